/*
 * Builds a comma-separated export of user groups and users and writes it to a file the user picks.
 * The pane supplies the title, the invitation text and a help-page property, and
 * createExportAction returns an ExportUsersHeavyAction whose execute method does the work. execute
 * gets a file name, appends a commented header that describes the columns, and walks the group
 * data from the access layer, writing a group row followed by its permission, policy, AD module
 * and member rows. It then appends one row per user, saves the whole text with saveDataToFile, and
 * logs an audit trail entry. Every data row starts with ADD and one of the tag constants.
 */
package com.cydavik.cc.ui.panes.setup.exportdata;

import com.cydavik.cc.bl.command.objects.impl.report.result.GetUserGroupsDataReportCommandResult;
import com.cydavik.cc.bl.objects.dto.user.UserData;
import com.cydavik.cc.bl.objects.dto.usergroup.AAModulesForUserGroup;
import com.cydavik.cc.bl.objects.persistable.appliance.AppliancePolicy;
import com.cydavik.cc.bl.objects.persistable.command.CommandGroup;
import com.cydavik.cc.bl.objects.persistable.command.pk.CommandGroupPK;
import com.cydavik.cc.bl.objects.persistable.event.EventGroup;
import com.cydavik.cc.bl.objects.persistable.event.pk.EventGroupPK;
import com.cydavik.cc.bl.objects.persistable.security.JaasPolicyModule;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserGroupPK;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserPK;
import com.cydavik.cc.bl.reports.messagecodes.MessageCode;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.utils.ManageReportsUtil;
import com.cydavik.cc.ui.utils.actions.CCProgressAction;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.AbstractAction;

public class ExportUsersPane extends ExportPane {

    /**
     * USERS and USERGROUPS are the two arguments filled into the title and invitation messages.
     */
    private static final String USERS = "Users";
    private static final String USERGROUPS = "User Groups";
    /**
     * The tag constants are written as the second column of each data row, after the ADD command.
     */
    private static final String USERGROUPTAG = "USERGROUP";
    private static final String PERMISSIONTAG = "USERGROUP-PERMISSIONS";
    private static final String POLICYTAG = "USERGROUP-POLICY";
    private static final String ADMODULETAG = "USERGROUP-ADMODULE";
    private static final String GROUPMEMBERTAG = "USERGROUP-MEMBER";
    private static final String USERTAG = "USER";

    //resource constants
    private static final String MSG_EXPORT_USER_TITLE = "# This file contains all the Users and User Groups in CC-SG";
    /**
     * These header lines describe the column layout, so they must stay in step with the order in
     * which execute appends fields; a column added to a row without updating its line here leaves
     * the header describing the wrong layout.
     */
    private static final String MSG_EXPORT_USER_LINE_1 = "# Column 2* = TAG (User, UserGroup, UserGroup-Permissions, UserGroup-ADModule, UserGroup-Member)";
    private static final String MSG_EXPORT_USER_LINE_2 = "# If TAG = UserGroup, USERGROUP, Col 3* = User Group Name, Col 4 = Description, Col 5 = Is KVM Session Limited, Col 6 = KVM Session Limit";
    private static final String MSG_EXPORT_USER_LINE_3 = "# If TAG = UserGroup-Permissions, USERGROUP-PERMISSIONS, Col 3* = User Group Name, Col 4 = CC Setup and Control, Col 5 = Device Configuration Upgrade Management, Col 6 = Device Port Node Management, Col 7 = User Management, Col 8 = User Security Management, Col 9 = Node OOB [TRUE], Col 10 = Node IBA [TRUE], Col 11 = Node Power";
    private static final String MSG_EXPORT_USER_LINE_4 = "# If TAG = UserGroup-Policy, USERGROUP-POLICY, Col 3* = User Group Name, Col 4* = Policy Name";
    private static final String MSG_EXPORT_USER_LINE_5 = "# If TAG = UserGroup-ADModule, USERGROUP-ADMODULE, Col 3* = User Group Name, Col 4* = AD Module Name";
    private static final String MSG_EXPORT_USER_LINE_6 = "# If TAG = UserGroup-Member, USERGROUP-MEMBER, Col 3* = User Group Name, Col 4* = User Name";
    private static final String MSG_EXPORT_USER_LINE_7 = "# If TAG = User, USER, Col 3* = User Group Name, Col 4* = Username, Col 5* = Password, Col 6 = Users Full Name, Col 7 = E-mail Address, Col 8 = Telephone Number, Col 9 = Login Enabled [TRUE], Col 10 = Remote Authentication, Col 11 = Force Change Password Periodically, Col 12 = Expiration Period";

    /**
     * Runs the export as a CCProgressAction; all of the file content is built inside execute.
     */
    protected class ExportUsersHeavyAction extends CCProgressAction {

        public ExportUsersHeavyAction() {
            // The button label comes from the resource key btn_export of the enclosing pane.
            super(ExportUsersPane.this.ctx, ExportUsersPane.this.resource.getString("btn_export"));
        }

        /**
         * Returns null on every path, so the file written and the audit entry are the only
         * results.
         */
        protected Object execute() {
            String fileName = ManageReportsUtil.getFileName(ctx);
            // Without a file name, nothing is built or written and no audit entry is logged.
            if (fileName == null) {
                return null;
            }

            // The whole file is collected in memory and written with a single call at the end.
            StringBuffer result = new StringBuffer();
            
            // create header
            result.append(MSG_EXPORT_USER_TITLE).append("\n"); 
            result.append("# All Values in brackets [] are defaults").append("\n");
            result.append("# All Columns marked with an asterisk are required fields").append("\n"); 
            result.append("# Column 1* = COMMAND (ADD)").append("\n");
            result.append(MSG_EXPORT_USER_LINE_1).append("\n"); 
            result.append(MSG_EXPORT_USER_LINE_2).append("\n");
            result.append(MSG_EXPORT_USER_LINE_3).append("\n");
            
            result.append(MSG_EXPORT_USER_LINE_4).append("\n");
            result.append(MSG_EXPORT_USER_LINE_5).append("\n");
            result.append(MSG_EXPORT_USER_LINE_6).append("\n");
            result.append(MSG_EXPORT_USER_LINE_7).append("\n");
            // A blank line separates the commented header from the data rows.
            result.append("\n");
            
            StringBuffer tmpText;
            
            // create export data for usergroups and user group permissions
            Collection groupColl = access.getUserGroupAccess().getUserGroupsData();
            Iterator grIter = groupColl.iterator();
            while (grIter.hasNext() == true) {
                GetUserGroupsDataReportCommandResult.UserGroupData ug = (GetUserGroupsDataReportCommandResult.UserGroupData) grIter.next();
                
                // Null entries are skipped, and so is the group whose name equals the localized
                // CC_Super-User string, which gets no rows at all, not even policy or member rows.
                if (ug != null && !ug.getUserGroup().getName().equals(resource.getString("CC_Super-User"))) {
                    result.append("ADD").append(',').append(USERGROUPTAG);
                    
                    // Free-text values such as names are passed to handleSpecialCharacter with the
                    // comma and double-quote characters before they are appended, and the same
                    // call is repeated for every field of this kind below.
                    tmpText = ManageReportsUtil.handleSpecialCharacter(ug.getUserGroup().getName(), ',', '\"', true);
                    result.append(',').append(tmpText);
                    
                    // A null description still appends a comma, so the column stays in place for
                    // the session-limit fields after it.
                    if (ug.getUserGroup().getDescription() != null) {
                        tmpText = ManageReportsUtil.handleSpecialCharacter(ug.getUserGroup().getDescription(), ',', '\"', true);
                        result.append(',').append(tmpText);
                    } else
                        result.append(',');
                    
                    // The session-limit columns are written only when the flag is not null, and
                    // the limit only when the flag is present as well. For example, a flag of true
                    // with a limit of 5 ends the row with ",true,5", while a null flag ends it
                    // right after the description.
                    if (ug.getUserGroup().getIsSessionLimited() != null) {
                        result.append(',').append(ug.getUserGroup().getIsSessionLimited());
                        if (ug.getUserGroup().getSessionLimit() != null) {
                            result.append(',').append(ug.getUserGroup().getSessionLimit());
                        }
                    }
                    
                    result.append("\n");
                    //user group permissions
                    if (!ug.getUserGroup().getName().equals(resource.getString("System_Administrators"))) {
                        result.append("ADD").append(',').append(PERMISSIONTAG);
                        
                        tmpText = ManageReportsUtil.handleSpecialCharacter(ug.getUserGroup().getName(), ',', '\"', true);
                        result.append(',').append(tmpText);
                        
                        Collection priviColl = ug.getPrivileges();
                        // The eight slots map in order to header columns 4 to 11, from CC Setup
                        // and Control through Node Power.
                        boolean[] priviArray = {false, false, false, false, false, false, false, false};
                        String privilegeName = null;
                        Iterator priviIter = priviColl.iterator();
                        while (priviIter.hasNext() == true) {
                            Object privilege = priviIter.next();
                            if (privilege instanceof CommandGroup) {
                                CommandGroup commandPrivilege = (CommandGroup) privilege;
                                privilegeName = ((CommandGroupPK)commandPrivilege.getPrimaryKey()).getName();
                            } else if (privilege instanceof EventGroup) {
                                EventGroup eventPrivilege = (EventGroup) privilege;
                                privilegeName = ((EventGroupPK)eventPrivilege.getPrimaryKey()).getName();
                            }
                            if (privilegeName != null) {
                                // Matching is by substring, and the first branch that matches
                                // wins. A name such as "Node Power Control" sets only slot 7, and
                                // a name containing two of these phrases sets only the slot tested
                                // earlier.
                                if (privilegeName.contains("CC Setup And Control")) {
                                    priviArray[0] = true;
                                } else if (privilegeName.contains("Device Configuration And Upgrade Management")) {
                                    priviArray[1] = true;
                                } else if (privilegeName.contains("Device, Port and Node Management")) {
                                    priviArray[2] = true;
                                } else if (privilegeName.contains("User Management")) {
                                    priviArray[3] = true;
                                } else if (privilegeName.contains("User Security Management")) {
                                    priviArray[4] = true;
                                } else if (privilegeName.contains("Node Out-of-band Access")) {
                                    priviArray[5] = true;
                                } else if (privilegeName.contains("Node In-band Access")) {
                                    priviArray[6] = true;
                                } else if (privilegeName.contains("Node Power Control")) {
                                    priviArray[7] = true;
                                }
                            }
                        }
                        // All eight flags are written as true or false. A group holding only the
                        // User Management privilege therefore gets
                        // ",false,false,false,true,false,false,false,false".
                        for (int i = 0; i < priviArray.length; i++) {
                            result.append(',').append(priviArray[i]);
                        }
                        result.append("\n");
                    }
           
                    //user group policies
                    Collection policColl = ug.getPolicies();
                    Iterator policIter = policColl.iterator();
                    while (policIter.hasNext() == true) {
                        result.append("ADD").append(',').append(POLICYTAG);
                        
                        tmpText = ManageReportsUtil.handleSpecialCharacter(ug.getUserGroup().getName(), ',', '\"', true);
                        result.append(',').append(tmpText);
                    
                        // Each element is cast to AppliancePolicy, so a collection holding any
                        // other type fails here with a ClassCastException.
                        AppliancePolicy policy = (AppliancePolicy) policIter.next();
                        String policyName = policy.getPolicyName();
                        tmpText = ManageReportsUtil.handleSpecialCharacter(policyName, ',', '\"', true);
                        result.append(',').append(tmpText).append("\n");
                    }
                    
                    
                    //user group ad modules
                    AAModulesForUserGroup jaasModulesForGroup = access.getUserAccess().getJaasModulesForGroup((UserGroupPK) ug.getUserGroup().getPrimaryKey());
                    if (jaasModulesForGroup != null) {
                        // The cast requires getAssociatedModules to return an ArrayList; any other
                        // collection type throws a ClassCastException here.
                        ArrayList associatedModules = (ArrayList) jaasModulesForGroup.getAssociatedModules();
                        Iterator adIter = associatedModules.iterator();
                        while (adIter.hasNext() == true) {
                            result.append("ADD").append(',').append(ADMODULETAG);
                            
                            tmpText = ManageReportsUtil.handleSpecialCharacter(ug.getUserGroup().getName(), ',', '\"', true);
                            result.append(',').append(tmpText);
                        
                            JaasPolicyModule module = (JaasPolicyModule) adIter.next();
                            tmpText = ManageReportsUtil.handleSpecialCharacter(module.getModuleName(), ',', '\"', true);
                            result.append(',').append(tmpText).append("\n");
                        }
                    }
                    
                    //user group members
                    Collection userColl = ug.getUsers();
                    Iterator userIter = userColl.iterator();
                    while (userIter.hasNext() == true) {
                    	UserPK userPK = (UserPK) userIter.next();
                        result.append("ADD").append(',').append(GROUPMEMBERTAG);
                        tmpText = ManageReportsUtil.handleSpecialCharacter(ug.getUserGroup().getName(), ',', '\"', true);
                        result.append(',').append(tmpText);
                        
                        tmpText = ManageReportsUtil.handleSpecialCharacter(userPK.getUid(), ',', '\"', true);
                        result.append(',').append(tmpText);
                    
                        result.append("\n");
                    }
                }
            }
            
            // create export data for users
            Collection userData = access.getUserAccess().getAllUsersData(true);
            Iterator userIter = userData.iterator();
            while (userIter.hasNext() == true) {
                UserData user = (UserData) userIter.next();
                
                // The super user is left out by comparing each name with the super-user name from
                // the access layer.
                if (user.getName().equals(access.getUserAccess().getSuperUserName())) {
                	continue;
                }
                
                result.append("ADD").append(',').append(USERTAG);
                
                // Only the first entry of the user's group list is written. Further memberships
                // appear only through the member rows above, and an empty list leaves the column
                // blank.
                Iterator userGroups = user.getUserGroupList().iterator();
                if (userGroups.hasNext()) {
                	tmpText = ManageReportsUtil.handleSpecialCharacter((String)userGroups.next(), ',', '\"', true);
                	result.append(',').append(tmpText);
                } else {
                	result.append(',');
                }
                
                tmpText = ManageReportsUtil.handleSpecialCharacter(user.getName(), ',', '\"', true);
                result.append(',').append(tmpText);
                
                // The password column is always written empty, even though the header marks it as
                // required.
                result.append(',').append("");
                
                // A null full name, e-mail address or phone number each still appends a comma,
                // which keeps the later columns aligned.
                if (user.getFullName() != null) {
                    tmpText = ManageReportsUtil.handleSpecialCharacter(user.getFullName(), ',', '\"', true);
                    result.append(',').append(tmpText);
                } else
                    result.append(',');
                
                if (user.getEmailAddress() != null) {
                    tmpText = ManageReportsUtil.handleSpecialCharacter(user.getEmailAddress(), ',', '\"', true);
                    result.append(',').append(tmpText);
                } else
                    result.append(',');
                
                if (user.getPhoneNumber() != null) {
                    tmpText = ManageReportsUtil.handleSpecialCharacter(user.getPhoneNumber(), ',', '\"', true);
                    result.append(',').append(tmpText);
                } else
                    result.append(',');
                
                // The enabled and remote values are appended as returned, with no null check.
                result.append(',').append(user.getEnabled());
                
                result.append(',').append(user.isRemote());
                
                // A null password-change flag is written as false, and a null expiration period
                // below is written as 0, so these two columns are never empty.
                if (user.isChangeUserPasswordPeriodically() != null) {
                    result.append(',').append(user.isChangeUserPasswordPeriodically());
                } else
                    result.append(',').append("false");
                
                if (user.getPasswordExpirationPeriod() != null) {
                    result.append(',').append(user.getPasswordExpirationPeriod());
                } else
                    result.append(',').append("0");
                
                result.append("\n");
            }
            
            // The file is written only after every row has been built, so an exception while
            // building leaves no file written.
            saveDataToFile(ctx, fileName, result.toString());

            // Log User Audit Trail
            ctx.getAccess().getSystemAccess().logAuditTrailMessage(MessageCode.EXPORT_CSVFILE, new Object[] { resource.getString("th_user") });
            return null;
        }

        /**
         * The action returns no status text, and shouldDisplayMessage below returns false, so it
         * asks for no message to be shown.
         */
        protected String getStatusMessage() {
            return null;
        }

        public boolean shouldDisplayMessage() {
            return false;
        }

    }

    /**
     * The help_page client property names the help page for this pane.
     */
    public ExportUsersPane(CCContext ctx) {
        super(ctx);
        putClientProperty("help_page", "exportUsers.html");
    }

    /**
     * The invitation and the title both format their messages with the USERS and USERGROUPS
     * strings.
     */
    public String getInvitationMessage() {
        return resource.getMessage("hdr_export_invitation", new String[] {USERS, USERGROUPS });
    }

    public String getTitle() {
        return resource.getMessage("main_export", new String[] {USERS, USERGROUPS });
    }

    /**
     * Each call creates a new action instance, which keeps no state between runs.
     */
    protected AbstractAction createExportAction() {
        return new ExportUsersHeavyAction();
    }

}
