/*
 * Collects what the guided setup wizard gathers as it runs (added devices, users by group, groups
 * with policies and user groups with policies and permissions), keeping each under a string key in
 * the map this class inherits. Each collection is created the first time something is added and
 * stored so that later reads see it. Navigation, printing and progress calls are passed on to the
 * owning GuidedSetupPane. Groups flagged as new are also tracked by primary key, so a later step
 * can tell them apart from groups that already existed.
 */
package com.cydavik.cc.ui.panes.guidedsetup;

import com.cydavik.cc.bl.objects.persistable.appliance.AppliancePolicy;
import com.cydavik.cc.bl.objects.persistable.user.UserGroup;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserGroupPK;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.main.CommandCenterStatusBar;
import com.cydavik.cc.ui.resources.CCResourceBundle;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class GuidedContext extends HashMap {

    
    public static final String USER_GROUPS_WITH_POLICIES_AND_PERMISSIONS = "USER_GROUPS_WITH_POLICIES_AND_PERMISSIONS";

    public static final String KEY_USERS_AND_GROUPS = "USERS_AND_GROUPS";

    public static final String KEY_ADDED_DEVICES = "ADDED_DEVICES";
    
    public static final String KEY_ADDED_GROUPS = "ADDED_GROUPS";
    
    private CCResourceBundle resource;

    private CCContext ctx;

    private GuidedSetupPane guidedSetup;

    /**
     * Holds the primary keys of user groups that were added with isNew set to true; isGroupNew
     * looks them up by equals.
     */
    private List lstNewGroups;
    
    private CommandCenterStatusBar  statusBar;
    private GuidedSetupDialog optionComponent; 
    
    public GuidedContext(GuidedSetupPane guidedSetup,  CCContext ctx) {
        this.guidedSetup = guidedSetup;
        this.ctx = ctx;
        lstNewGroups = new ArrayList();
        resource = ctx.getResourceBundle();
    }

    public void gotoNext() {
        guidedSetup.gotoNextStep();
    }
    
    public void gotoUserSummaryStep() {
        guidedSetup.selectUserSummaryStep();
    }

    public void gotoDeviceSummaryStep() {
        guidedSetup.selectDeviceSummaryStep();
    }

    public void gotoGroupsSummaryStep() {
        guidedSetup.selectGroupsSummaryStep();
    }

    public void print() {
        guidedSetup.print();
    }
    
    public void startProgressing(String msg) {
        guidedSetup.startProgressing(msg);
    }
    
    public void stopProgressing() {
        guidedSetup.stopProgressing();
    }
    
    /**
     * Redraws the current step by showing the pane that is already active again.
     */
    public void refresh() {
        guidedSetup.showPane(guidedSetup.getActivePane());
    }

    /**
     * Removes the wizard window through the windows manager, which finds it by the dialog class
     * rather than by an instance.
     */
    public void close() {
        ctx.getWindowsManager().destroyWindow(GuidedSetupDialog.class);
    }
    
    
    public void addDeviceProperties(DeviceProperties deviceProperties) {
        // The list is created and stored on first use, so repeated calls append to the same list.
        List lstAddedDevices = (List)get(KEY_ADDED_DEVICES);
        if (lstAddedDevices == null) {
            lstAddedDevices = new ArrayList();
            put(KEY_ADDED_DEVICES, lstAddedDevices);
        }
        lstAddedDevices.add(deviceProperties);
    }
    
    /**
     * Returns null until a device has been added, unlike getAddedGroups, which returns an empty
     * list instead.
     */
    public List getAddedDevices() {
        return (List)get(KEY_ADDED_DEVICES);
    }

    
    /**
     * Stores a username and its group. Multiple users can be added to the
     * same group.
     *
     * @param username Username
     * @param group Group
     */
    public void addUser(String username, String group) {
        Map mapUsersAndGroups = (Map)get(KEY_USERS_AND_GROUPS);
        if (mapUsersAndGroups == null) {
            mapUsersAndGroups = new HashMap();
            put(KEY_USERS_AND_GROUPS, mapUsersAndGroups);
        }
        // Users are grouped by group name, and duplicates are kept. For example, addUser("a","g1")
        // then addUser("b","g1") stores {"g1": ["a","b"]}.
        List lstUsers = (List)mapUsersAndGroups.get(group);
        if (lstUsers == null) {
            lstUsers = new ArrayList();
            mapUsersAndGroups.put(group, lstUsers);
        }
        lstUsers.add(username);
    }
    
    /**
     * Adds a group together with its policy.
     *
     * @param group the group
     * @param policy the AppliancePolicy of the group
     */
    public void addGroupWithPolicy(Object group, AppliancePolicy policy) {
        List lstGroups = (List)get(KEY_ADDED_GROUPS);
        if (lstGroups == null) {
            lstGroups = new ArrayList();
            put(KEY_ADDED_GROUPS, lstGroups);
        }
        // Each group is wrapped with its policy, so the stored list holds GroupWithPolicy entries,
        // not the raw group objects.
        lstGroups.add(new GroupWithPolicy(group, policy));
    }
    
    public List getAddedUsersForGroup(String group) {
        Map mapUsersAndGroups = (Map)get(KEY_USERS_AND_GROUPS);
        if (mapUsersAndGroups == null) {
            // The shared empty list cannot be changed, so callers must not add to the result.
            return Collections.EMPTY_LIST;
        }
        List lstUsers = (List)mapUsersAndGroups.get(group);
        if (lstUsers == null) {
            return Collections.EMPTY_LIST;
        }
        // This is the live stored list, so changes made to it by a caller also change the context.
        return lstUsers;
    }
    
    
    
    public void addUserGroupWithPoliciesAndPermissons(UserGroupWithPoliciesAndPermissions userGroupWithPoliciesAndPermissions, boolean isNew) {
        Collection collUserGroupsWithPoliciesAndPermissions = null;
        // The lookup is assigned and null-checked in one step, and a list is created only the
        // first time.
        if ((collUserGroupsWithPoliciesAndPermissions = (Collection)get(USER_GROUPS_WITH_POLICIES_AND_PERMISSIONS)) == null) {
            collUserGroupsWithPoliciesAndPermissions = new ArrayList();
            put(USER_GROUPS_WITH_POLICIES_AND_PERMISSIONS, collUserGroupsWithPoliciesAndPermissions);
        }
        
        collUserGroupsWithPoliciesAndPermissions.add(userGroupWithPoliciesAndPermissions);
        if (isNew) {
            // Only the primary key is kept, and only for new groups, which is how isGroupNew later
            // separates wizard-created groups from existing ones.
            lstNewGroups.add(userGroupWithPoliciesAndPermissions.getUserGroup().getPrimaryKey());
        }
    }
    
    /**
     * Is group already added in the context
     * 
     * @param userGroup
     * @return isAlreadyAdded
     */
    public boolean isGroupAlreadyAddedInContext(UserGroup userGroup) {
        // The group's primary key must be a UserGroupPK, or this cast throws ClassCastException.
        UserGroupPK userGroupPK = (UserGroupPK)userGroup.getPrimaryKey();
        Collection collUserGroupsWithPoliciesAndPermissions = null;
        if ((collUserGroupsWithPoliciesAndPermissions = (Collection)get(USER_GROUPS_WITH_POLICIES_AND_PERMISSIONS)) == null) {
            return false;
        }

        // Linear scan that matches on primary key equality, not on object identity, so a
        // separately loaded copy of the same group counts as already added.
        for (Iterator iter=collUserGroupsWithPoliciesAndPermissions.iterator(); iter.hasNext(); ) {
            UserGroupWithPoliciesAndPermissions userGroupWithPoliciesAndPermissions = (UserGroupWithPoliciesAndPermissions)iter.next();
            UserGroupPK tmpUserGroupPK = (UserGroupPK)userGroupWithPoliciesAndPermissions.getUserGroup().getPrimaryKey();
            if (tmpUserGroupPK.equals(userGroupPK)) {
                return true;
            }
        }
        
        return false;
    }

    /**
     * Was the group added by the Guided Setup wizard or it already existed in the DB?
     * 
     * @param userGroupPK
     */
    public boolean isGroupNew(UserGroupPK userGroupPK) {
        return lstNewGroups.contains(userGroupPK);
    }
    
    public List getAddedGroups(){
        List lstResult = (List)get(KEY_ADDED_GROUPS);
        if (lstResult == null) {
            // A caller gets an empty, unmodifiable list when no group has been added, and never
            // null.
            lstResult = Collections.EMPTY_LIST;
        }
        return lstResult;
    }

    /**
     * @return the ctx
     */
    public CCContext getCtx() {
        return ctx;
    }

    /**
     * @param ctx the ctx to set
     */
    public void setCtx(CCContext ctx) {
        this.ctx = ctx;
    }

    /**
     * @return the statusBar
     */
    public CommandCenterStatusBar getStatusBar() {
        return statusBar;
    }

    /**
     * @param statusBar the statusBar to set
     */
    public void setStatusBar(CommandCenterStatusBar statusBar) {
        this.statusBar = statusBar;
    }

    /**
     * @return the optionComponent
     */
    public GuidedSetupDialog getOptionComponent() {
        return optionComponent;
    }

    /**
     * @param optionComponent the optionComponent to set
     */
    public void setOptionComponent(GuidedSetupDialog optionComponent) {
        this.optionComponent = optionComponent;
    }
    
}
