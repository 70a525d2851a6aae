package com.cydavik.cc.bl.command.executor.impl.usergroup;

import com.cydavik.cc.bl.appliance.security.policy.PolicyManager;
import com.cydavik.cc.bl.appliance.security.policy.exceptions.PolicyException;
import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.command.objects.impl.usergroup.UpdateAllUserGroupSettingsCommand;
import com.cydavik.cc.bl.event.objects.appliancepolicy.AddAppliancePolicyToUserGroupEvent;
import com.cydavik.cc.bl.event.objects.appliancepolicy.RemoveAppliancePolicyFromUserGroupEvent;
import com.cydavik.cc.bl.event.objects.security.CCSecurityUpdatedEvent;
import com.cydavik.cc.bl.event.objects.usergroup.SetCommandGroupsToUserGroupEvent;
import com.cydavik.cc.bl.event.objects.usergroup.SetEventGroupsToUserGroupEvent;
import com.cydavik.cc.bl.event.objects.usergroup.UpdateUserGroupEvent;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePolicyPK;
import com.cydavik.cc.bl.objects.persistable.user.UserGroup;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserGroupPK;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserPK;
import com.cydavik.cc.bl.query.exceptions.QueryVetoException;
import com.cydavik.cc.bl.reports.messagecodes.AuditTrailMessage;
import com.cydavik.cc.bl.reports.messagecodes.MessageCode;
import com.cydavik.cc.bl.users.UserManager;
import com.cydavik.cc.bl.users.exceptions.UserManagerException;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Applies general settings, privilege groups, policy membership and AA modules for one user group
 * in a single user transaction. State is kept in fields, so an instance must not run two commands
 * at once.
 */
public class UpdateAllUserGroupSettingsCommandExecutor extends
        AbstractCommandExecutor {

    private UserManager userManager;
    private UserGroup userGroup;
    private Boolean userGroupMustBeUpdated;
    private Collection userNamesToNotify;
    private PolicyManager policyManager;
	private UserGroupPK userGroupPK;

    @Override
    public CommandResult executeImpl(Command command) throws Exception {

    	UpdateAllUserGroupSettingsCommand cmd = (UpdateAllUserGroupSettingsCommand) command;

        userGroup = cmd.getUserGroup();
    	userGroupPK = (UserGroupPK) userGroup.getPrimaryKey();
        userGroupMustBeUpdated = cmd.getUserGroupMustBeUpdated();

    	Collection policiesToBeAdded = cmd.getPoliciesToBeAdded();
    	Collection policiesToBeRemoved = cmd.getPoliciesToBeRemoved();

        
        Collection eventGroups = cmd.getEventGroups();
        Collection commandGroups = cmd.getCommandGroups();
        
        Collection jaasModulePKs = cmd.getJaasModules();
        
        userManager = BeanHelper.getUserManager();
    	policyManager = BeanHelper.getPolicyManager();

        // System groups keep their basic info, event groups and command groups unchanged, but
        // still get policy and AA module changes below.
        final boolean isSystemGroup = userManager.isSystemUserGroup(ctx, userGroupPK);

        //get names of all users who are members of group
        Collection userPKs = userManager.getAllUserPrimaryKeysInGroup(userGroupPK, false);
        // Member names are collected before the transaction begins, so the notified users are
        // those in the group at that moment.
        userNamesToNotify = getUserNamesByUserPKs( userPKs );
        try {
            // Everything up to commit is one unit: any failure rolls back group, policy and module
            // changes together.
            getContext().getEJBSessionContext().getUserTransaction().begin();
            
            if(!isSystemGroup) {
                this.updateUserGroup();
                setPrivilegesGroupsForCommandGroup(eventGroups, commandGroups);
            }
            
            // Note that policies are added/removed for system groups too.
            this.addPoliciesToGroup(policiesToBeAdded);
            this.removePoliciesFromGroup(policiesToBeRemoved);

            // Both policy collections must be non-null here; an empty pair changes nothing and
            // writes no audit entry.
            if(policiesToBeAdded.size() > 0 || policiesToBeRemoved.size() > 0) {
            	auditTrailLogger.info(new AuditTrailMessage(
                        MessageCode.USERGROUP_POLICIES_CHANGED, 
                        new Object[] {userGroup.getName()}
                ));

            }
            
            // Runs for system groups too, and replaces the group's AA modules with the given
            // collection.
            setAAModulesForCommandGroup(jaasModulePKs);
            
            //send the policy update event to all the users who are members of this user group
            CCSecurityUpdatedEvent securityEvent = new CCSecurityUpdatedEvent(userNamesToNotify, true);
            sendEvent(securityEvent);
            
            // The update event is sent after commit and re-reads the group, so it carries the
            // stored name rather than the requested one.
            getContext().getEJBSessionContext().getUserTransaction().commit();
            
            //Send the update user group event
            UserGroup userGroupToUpdate = userManager.getUserGroup(getContext(), userGroupPK);
            UpdateUserGroupEvent event = new UpdateUserGroupEvent( userGroupPK, userGroupToUpdate.getName(), ctx.getLoggedUserName() );
            sendEvent( event );

        } catch(Exception e) {
            // Rollback covers failures after commit as well, including the re-read and the update
            // event.
            getContext().getEJBSessionContext().getUserTransaction().rollback();
            throw e;
        }
        
        return new SuccessCommandResult();
    }

    /**
     * Update the basic user group info
     */
    private boolean updateUserGroup() throws UserManagerException {
        // A null flag is treated as false, leaving the basic group info untouched.
        if( userGroupMustBeUpdated != null && userGroupMustBeUpdated.booleanValue() == true ) {
            UserGroup userGroupToUpdate = userManager.getUserGroup( getContext(), userGroupPK);
            // The existing group is loaded and only selected values are copied onto it, so fields
            // not sent in the command keep their stored values.
            userGroupToUpdate.copyValuesFrom(userGroup, userGroup.getCopyNullValues()); //copy only values that need to be updated
            userManager.updateUserGroup( getContext(), userGroupToUpdate);
        }

        // Always returns true; failures surface only as exceptions.
        return true;
    }

    /**
     * Add the user group to the specified policies
     * @param policiesToAdd Collection of AppliancePolicyPKs to which the user group will be added
     */
    private boolean addPoliciesToGroup(Collection policiesToAdd) throws PolicyException {
    	// One add event per policy, each listing every member name so their sessions can refresh.
    	Iterator iterator = policiesToAdd.iterator();
    	while (iterator.hasNext()) {
        	AppliancePolicyPK appliancePolicyPK = (AppliancePolicyPK) iterator.next();
            policyManager.addPolicyToUserGroup( getContext(), appliancePolicyPK, userGroupPK);
            
            //Send the policy update event
            sendEvent(new AddAppliancePolicyToUserGroupEvent(appliancePolicyPK, userGroupPK, (String[])userNamesToNotify.toArray(new String[0])));
        }
        return true;
    }

    /**
     * Remove the user group from the specified policies
     * @param policiesToRemove Collection of AppliancePolicyPKs from which the user group will be removed
     */
    private boolean removePoliciesFromGroup(Collection policiesToRemove) throws PolicyException {
    	// Mirrors addPoliciesToGroup: one remove event per policy, naming all members.
    	Iterator iterator = policiesToRemove.iterator();
    	while (iterator.hasNext()) {
        	AppliancePolicyPK appliancePolicyPK = (AppliancePolicyPK) iterator.next();
            policyManager.removePolicyFromUserGroup( getContext(), appliancePolicyPK, userGroupPK);
            
            //Send the policy update event
            sendEvent(new RemoveAppliancePolicyFromUserGroupEvent(appliancePolicyPK, userGroupPK, (String[])userNamesToNotify.toArray(new String[0])));
        }
        return true;
    }

    /**
     * Sets the event groups and command groups for the user group
     * 
     * @param eventGroups event groups to set
     * @param commandGroups command groups to set
     */
    private boolean setPrivilegesGroupsForCommandGroup(
    		Collection eventGroups, Collection commandGroups) throws Exception {

        //set event groups for a single user group
		userManager.setEventGroupsForUserGroup( getContext(), userGroupPK, eventGroups );
		
        //set command groups for a single user group
		userManager.setCommandGroupsForUserGroup( getContext(), userGroupPK, commandGroups );

        //Send a SetEventGroupsToUserGroup event
        final SetEventGroupsToUserGroupEvent setEventGroupsToUserGroupEvent = new SetEventGroupsToUserGroupEvent(userGroupPK, eventGroups);
        // Events are sent only after both sets succeed; an exception from either set call sends
        // neither event.
        sendEvent( setEventGroupsToUserGroupEvent );
        
        //Send a SetCommandGroupsToUserGroup event
        final SetCommandGroupsToUserGroupEvent setCommandGroupsToUserGroupEvent = new SetCommandGroupsToUserGroupEvent(userGroupPK, commandGroups);
        sendEvent( setCommandGroupsToUserGroupEvent );
		
		return true;
	}    

    /**
     * Replaces the AA (JAAS) modules linked to the group.
     */
    private boolean setAAModulesForCommandGroup(
            Collection jassModulePKs) throws Exception {

        try {
            UserManager userManager = BeanHelper.getUserManager();
            userManager.setAAModulesForUserGroup(userGroupPK, jassModulePKs);
            return true;        
        } catch (UserManagerException ume) {
            Throwable cause = ume.getCause();
            // A veto from the query layer is rethrown as is, so its own message reaches the
            // caller; other causes are wrapped with a generic message.
            if (cause instanceof QueryVetoException) {
                throw (Exception) cause;
            } else {
                throw new Exception(
                        CommandCenterCoreMessages.getString(
                        "com.cydavik.cc.bl.command.executor.impl.usergroup.SetAAModulesForUserGroupCommandExecutor.PROBLEMS_SETTING_AA_MODULES"),
                        ume);
            }
        }

    }

    /**
     * This method will return a Collection of Usernames contained in the
     * specified Collection of UserPKs.
     *
     * @param userPks Collection of UserPKs
     * @return The Collection of usernames.
     */
    private Collection getUserNamesByUserPKs( Collection userPks ) {
        // Returns the uid of each key in iteration order; an empty input gives an empty list.
        List lst = new ArrayList();
        Iterator ite = userPks.iterator();
        while( ite.hasNext() ) {
            UserPK userPk = (UserPK)ite.next();
            lst.add( userPk.getUid() );
        }
        return lst;
    }

}
