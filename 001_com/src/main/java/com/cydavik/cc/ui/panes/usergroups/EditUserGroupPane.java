/*
 * Edits an existing user group: it loads the selected group's name, description, session limit,
 * command and event groups, permission policies and JAAS module associations into the inherited
 * form, then saves the changes through one user group access call. preExecute picks up the
 * selected group and the logged-on user's rights. execute fetches whatever lists the pane lacks,
 * and postExecute fills the fields and tables and locks some of them. The OK action validates the
 * form, copies the group only if its own fields changed, and sends it along with the chosen
 * groups, policies and modules. Cancel restores the loaded values through setInitialState.
 */
package com.cydavik.cc.ui.panes.usergroups;

import com.cydavik.cc.bl.objects.dto.usergroup.AAModulesForUserGroup;
import com.cydavik.cc.bl.objects.persistable.CCObject;
import com.cydavik.cc.bl.objects.persistable.command.CommandGroup;
import com.cydavik.cc.bl.objects.persistable.command.pk.CommandGroupPK;
import com.cydavik.cc.bl.objects.persistable.security.ADModule;
import com.cydavik.cc.bl.objects.persistable.security.JaasPolicyModule;
import com.cydavik.cc.bl.objects.persistable.security.pk.JaasPolicyModulePK;
import com.cydavik.cc.bl.objects.persistable.user.UserGroup;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserGroupPK;
import com.cydavik.cc.bl.util.ValidationUtils;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.utils.actions.CCProgressAction;
import com.cydavik.cc.ui.utils.localization.LocalizedMessages;
import com.cydavik.cc.ui.utils.validation.StateController;
import com.cydavik.cc.ui.utils.validation.Validator;
import com.cydavik.cc.ui.utils.validation.VerifyingValidator;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Objects;

import javax.swing.AbstractAction;

/**
 * Main panel to edit User Group.
 */

public class EditUserGroupPane extends UserGroupPane {

    private static final long serialVersionUID = -7903323281194695726L;
    /**
     * Catalogue of every command group, loaded once by execute and never reset by preExecute, so
     * it is kept for every group this pane later shows.
     */
    private Collection lstAllCommandGroups;
    /**
     * Per-group lists: preExecute sets them back to null whenever a group is selected, and execute
     * then reads them again for that group.
     */
    private Collection lstCommandGroupsForUser;
    private Collection lstEventGroupsForUser;

    /**
     * Like lstAllCommandGroups, fetched once and kept across uses; initTableModels scans it for an
     * ADModule.
     */
    private Collection allJaasModules;
    /**
     * Holds the group's associated and disassociated modules; a non-empty associated list marks
     * the group as imported.
     */
    private AAModulesForUserGroup jaasModulesForGroup;

    private UserGroup userGroup; // currently edited user group
    private UserGroupPK userGroupPK;
    /**
     * Set from exact, case-sensitive name matches in preExecute; when either of the first two is
     * true, the group's own fields and command-group tables are made read-only.
     */
    private boolean isSystemAdminsGroup = false;
    private boolean isSuperUserGroup = false;
    /**
     * Recomputed in postExecute and initTableModels; validate skips the normal name-length limit
     * when it is true.
     */
    private boolean isImportedGroup = false;
    private LocalizedMessages localizedMessages;
    
    //true if the logged on user has permissions to edit the user group
    private boolean hasPermissionsToEdit;

    /**
     * The help page name is stored as a client property under "help_page", where code elsewhere
     * can read it from this component.
     */
    public EditUserGroupPane(CCContext ctx) {
        super(ctx);
        localizedMessages = new LocalizedMessages(ctx.getLocale());
        this.putClientProperty("help_page", getHelpPage());
    }

    public void initComponents() {
        super.initComponents();

        // The controller attached to the OK button reports a save as needed only when the name is
        // non-empty, at least one policy is selected, at least one privilege is ticked in either
        // table, and the pane's own state controller sees a change.
        StateController objOKApplyStateController = new StateController(this,
                ctx) {
            @Override
            public boolean isSaveRequired() {
                String name = tfName.getText();

                return (!ValidationUtils.checkEmptyString(name)
                        && !editPermissionsPane.isEmptyTblSelectedPolicies()
                        && ((tblCommandGroupsModel.isSelectPrivilege() || tblNodeRelatedCommandGroupsModel
                                .isSelectPrivilege())) && EditUserGroupPane.this.getStateControler()
                        .isSaveRequired());
            }
        };

        btnAddUserGroup.putClientProperty("OK_APPLY_BUTTON",
                objOKApplyStateController);
    }

    public String getTitle() {
        return resource.getString("main_edit_user_group");
    }

    public int getColumnsCount() {
        return 2;
    }

    protected String getStatusMessage() {
        return resource.getString("stm_load_pane");
    }

    public void grabFocusDelegated() {
    }

    public void actionPerformed(ActionEvent ae) {
    }

    /**
     * Runs before execute, so the group and the rights flag are fixed before any data is loaded.
     */
    protected void preExecute() {
        super.preExecute();

        userGroup = pnlMain.getSelectedUserGroup();
        if (userGroup != null) {
            userGroupPK = (UserGroupPK) userGroup.getPrimaryKey();
            // The comparisons are exact, so a group with a differently cased name is treated as an
            // ordinary editable group.
            isSystemAdminsGroup = userGroup.getName().equals("System Administrators");
            isSuperUserGroup = userGroup.getName().equals("CC Super-User");
            // the pane is reused: the lists of the group shown before are read again
            lstCommandGroupsForUser = null;
            lstEventGroupsForUser = null;
            jaasModulesForGroup = null;
        }
        
        //determine if the logged on user has permission to edit a group
        Collection commandGroups = ctx.getUserContext().getCommandGroups();
        for (Iterator iter = commandGroups.iterator(); iter.hasNext();) {
            CommandGroup cmdGroup = (CommandGroup) iter.next();
            if ("User Management".equals(((CommandGroupPK)cmdGroup.getPrimaryKey()).getName()) || 
                    "Full Administrative Rights".equals(((CommandGroupPK)cmdGroup.getPrimaryKey()).getName()) || 
                    "CC Super-User".equals(((CommandGroupPK)cmdGroup.getPrimaryKey()).getName())){
                hasPermissionsToEdit = true;
                break;
            }
            hasPermissionsToEdit = false;
        }

    }

    /**
     * Always returns null. With no selected group nothing is loaded, and postExecute also returns
     * early.
     */
    protected Object execute() {
        if (userGroup == null) {
            return null;
        }

        // Command Groups and Event Groups
        if (lstAllCommandGroups == null) {
            lstAllCommandGroups = access.getFeauturesAccess()
                    .getAllCommandGroups();
        }
        if (lstCommandGroupsForUser == null) {
            // here we get command groups for specified user group (name)
            lstCommandGroupsForUser = access.getFeauturesAccess()
                    .getCommandGroupsForUserGroup(userGroupPK, false);
        }
        if (lstEventGroupsForUser == null) {
            lstEventGroupsForUser = access.getFeauturesAccess()
                    .getEventGroupsForUserGroup(userGroupPK);
        }

        if (jaasModulesForGroup == null) {
            jaasModulesForGroup = this.access.getUserAccess()
                    .getJaasModulesForGroup(userGroupPK);
        }
        if (allJaasModules == null) {
            allJaasModules = this.access.getSecurityConfigurationAccess()
                    .getAllModules();
        }
        // Permissions
        editPermissionsPane.loadPaneData();

        return null;
    }

    protected void postExecute(Object obj) {
        if (userGroup == null) {
            return;
        }

        // Editable means neither the System Administrators nor the CC Super-User group. Imported
        // status is derived from the module associations just loaded, not from the name.
        boolean isGroupEditable = (!isSystemAdminsGroup && !isSuperUserGroup);
        isImportedGroup = jaasModulesForGroup != null && jaasModulesForGroup.getAssociatedModules() != null
                && !jaasModulesForGroup.getAssociatedModules().isEmpty();

        tfName.setText(userGroup.getName() != null ? userGroup.getName() : "");
        // An imported group's name is locked and gets the larger imported length limit, with the
        // full name repeated in the tooltip in case it does not fit.
        if (isImportedGroup) {
            tfName.setMaxLength(MAX_IMPORTED_USER_GROUP_NAME_LENGTH);
            tfName.setColumns(MAX_IMPORTED_USER_GROUP_NAME_LENGTH);
            tfName.setEditable(false);
            tfName.setToolTipText(tfName.getText());
        } else
            tfName.setEditable(isGroupEditable);
        // The name field is disabled whenever it is read-only, whichever branch above decided it.
        tfName.setEnabled(tfName.isEditable());
        tfDescription.setText((userGroup.getDescription() != null) ? userGroup
                .getDescription() : "");
        tfDescription.setEditable(isGroupEditable);
        
        // A null session-limit flag makes booleanValue throw, which is swallowed here. The spinner
        // update is then skipped as well and keeps its previous value.
        try {
            chkIsSessionLimited.setSelected(userGroup.getIsSessionLimited().booleanValue());
            spnSessionLimit.setValue(userGroup.getSessionLimit());
        } catch (Exception e){
            /*dont do anything*/
        }
        
        chkIsSessionLimited.setEnabled(isGroupEditable);
        spnSessionLimit.setEnabled(isGroupEditable);
        // For editable groups the spinner is usable only while the checkbox is ticked. For the two
        // built-in groups it stays disabled regardless.
        if (isGroupEditable) {
            spnSessionLimit.setEnabled(chkIsSessionLimited.isSelected());
        }
        
        // Editability is set on both table models before they are rebuilt below.
        tblCommandGroupsModel.editable = isGroupEditable;
        tblNodeRelatedCommandGroupsModel.editable = isGroupEditable;
        initTableModels();
        editPermissionsPane.initTables();

        shouldShowPanel = true; // ensure pane is come back once it was hidden
                                // on Cancel click
        super.postExecute(obj);
        // The super-user group skips this refresh; validate rejects any edit of that group first
        // anyway.
        if (!isSuperUserGroup) {
            editPermissionsPane.valueChanged(null); // the policy buttons follow the selections again
        }
        performValidation(); // to validate event groups and permissions
        
        // Registers this pane and its title in the main pane's history.
        ctx.getMainPane().setHistoryForLastSelectedPane(this, getTitle(),
                new Integer(2));
    }

    /**
     * Both tables are cleared and rebuilt, so selections not yet saved are lost each time this
     * runs. Each catalogue group becomes an unticked row in the node-related table or the general
     * table, depending on isNodeAccessCommandGroup.
     */
    private void initTableModels() {
        tblCommandGroupsModel.lstFeautures.clear();
        tblNodeRelatedCommandGroupsModel.lstFeautures.clear();
        // Without a catalogue the tables stay empty, and the selection, module and tab steps below
        // are skipped too.
        if (lstAllCommandGroups == null) {
            return;
        }
        for (Iterator allCommandGroupsIterator = lstAllCommandGroups.iterator(); allCommandGroupsIterator.hasNext();) {
            CommandGroup commandGroup = (CommandGroup)allCommandGroupsIterator.next();
            
            FeatureTableModel.FeatureRow row = new FeatureTableModel.FeatureRow();
            localizedMessages.setMessage(((CommandGroupPK)commandGroup.getPrimaryKey()).getName());
            // The row key is a new group named by the localized name, so every later lookup
            // against these rows must use localized names too.
            CommandGroup i18nCommandGroup = new CommandGroup(new CommandGroupPK(localizedMessages.getLocalizedMessageByNonLocalized(((CommandGroupPK)commandGroup.getPrimaryKey()).getName())));
            
            row.group = i18nCommandGroup;
            row.hasAccess = Boolean.FALSE;
                        
            if (commandGroup.isNodeAccessCommandGroup()) {
                tblNodeRelatedCommandGroupsModel.lstFeautures.add(row);
            } else {
                tblCommandGroupsModel.lstFeautures.add(row);
            }
        }

        // Each assigned group is marked in both tables because its row may sit in either one.
        // Names are localized first so they match the row keys built above.
        for (Iterator ite = lstCommandGroupsForUser.iterator(); ite.hasNext();) {
            CCObject obj = (CCObject) ite.next();
            tblCommandGroupsModel.setGroupSelected(new CommandGroup(new CommandGroupPK(localizedMessages.getLocalizedMessageByNonLocalized(((CommandGroupPK)obj.getPrimaryKey()).getName()))), true);
            tblNodeRelatedCommandGroupsModel.setGroupSelected(new CommandGroup(new CommandGroupPK(localizedMessages.getLocalizedMessageByNonLocalized(((CommandGroupPK)obj.getPrimaryKey()).getName()))), true);
        }

        // Event groups are passed as they are, with no name translation.
        for (Iterator ite = lstEventGroupsForUser.iterator(); ite.hasNext();) {
            CCObject obj = (CCObject) ite.next();
            tblCommandGroupsModel.setGroupSelected(obj, true);
            tblNodeRelatedCommandGroupsModel.setGroupSelected(obj, true);
        }
        
        boolean hasADModuleEnabled = false;
        for (Iterator iter = allJaasModules.iterator(); iter.hasNext();) {
            JaasPolicyModule module = (JaasPolicyModule)iter.next();
            if (module instanceof ADModule){
                hasADModuleEnabled = true;
                break;
            }
        }

        // Same derivation as in postExecute, repeated here because setInitialState calls this
        // method on its own.
        isImportedGroup = (jaasModulesForGroup.getAssociatedModules() != null)
                && (!jaasModulesForGroup.getAssociatedModules().isEmpty()) ? true
                : false;

        // The module table gets its own list copies of the associated and disassociated modules
        // and is then told to redraw.
        jaasModuleTableModel.setAllModules(new ArrayList<JaasPolicyModule>(
                jaasModulesForGroup.getAssociatedModules()),
                new ArrayList<JaasPolicyModule>(jaasModulesForGroup
                        .getDisassociatedModules()));
        jaasModuleTableModel.fireTableDataChanged();

        // The third tab is removed only when no configured module is an ADModule. The tab-count
        // check keeps a reused pane from removing a second tab.
        if (!hasADModuleEnabled && (userRightsTabbedPane.getTabCount()==3))
            userRightsTabbedPane.remove(2);
    }

    public String getInvitationMessage() {
        return resource.getString("hdr_edit_user_group");
    }

    protected AbstractAction createApplyAction() {
        return null; // no apply button for edit-pane - only OK and Cancel
    }

    protected AbstractAction createOkAction() {
        return new EditUserGroupHeavyAction();
    }

    @Override
    protected String getHelpPage() {
        return "editUserGroup.html";
    }

    public void performValidation() {
        validatorController.performValidation(); // to validate event groups and
                                                 // permissions
    }

    /**
     * The OK button's action. It runs the save as a progress action and also supplies the form's
     * validation and verification messages.
     */
    private class EditUserGroupHeavyAction extends CCProgressAction implements
            Validator, VerifyingValidator {

        private static final long serialVersionUID = 5408511216366081083L;

        public EditUserGroupHeavyAction() {
            super(EditUserGroupPane.this.ctx, EditUserGroupPane.this.resource.getString("btn_ok")); // context, name
        }

        @Override
        protected String getStatusMessage() {
            return resource.getString("stm_edit_user_group");
        }

        @Override
        protected Object execute() {
            // Refreshes are collected from here and applied once by refreshIfNeeded after a
            // successful save.
            ctx.getMainPane().setCollectRefreshes();

            // The group row counts as changed if any one field differs. A null session flag
            // compares as false, and Objects.equals allows a null session limit. For example, an
            // unchanged name with description "a" edited to "b" gives true.
            boolean userGroupMustBeUpdated = (!tfName.getText().equals(
                    userGroup.getName()))
                    || (!tfDescription.getText().equals(
                            userGroup.getDescription()))
                    || (chkIsSessionLimited.isSelected() != Boolean.TRUE.equals(userGroup.getIsSessionLimited()))
                    || (!Objects.equals(spnSessionLimit.getValue(), userGroup.getSessionLimit()));

            UserGroup userGroupToBeUpdated = null;
            String newUserGroupName = tfName.getText();
            if (userGroupMustBeUpdated) {
                // Changes go onto a copy, so userGroup still holds the old name used in the log
                // message and by Cancel.
                userGroupToBeUpdated = new UserGroup(); // new entity
                userGroupToBeUpdated.copyValuesFrom(userGroup, userGroup
                        .getCopyNullValues());

                // updating
                userGroupToBeUpdated.setName(newUserGroupName);
                userGroupToBeUpdated.setDescription(tfDescription.getText());
                userGroupToBeUpdated.setIsSessionLimited(chkIsSessionLimited.isSelected());
                userGroupToBeUpdated.setSessionLimit((Integer)spnSessionLimit.getValue());

            } else {
                // With no field change the loaded object itself is passed, so setAssociations
                // below writes onto it directly.
                userGroupToBeUpdated = userGroup;
            }

            // update command groups, event groups, policies
            java.util.Collection lstPoliciesToAdd = editPermissionsPane
                    .getPoliciesToAdd();
            java.util.Collection lstPoliciesToRemove = editPermissionsPane
                    .getPoliciesToRemove();

            // Selections from both tables are merged into the collection returned by the first
            // table.
            Collection lstEventGroups = tblCommandGroupsModel
                    .getSelectedEventGroupsPK();
            lstEventGroups.addAll(tblNodeRelatedCommandGroupsModel
                    .getSelectedEventGroupsPK());

            Collection lstCommandGroups = tblCommandGroupsModel
                    .getSelectedCommandGroupsPK();
            lstCommandGroups.addAll(tblNodeRelatedCommandGroupsModel
                    .getSelectedCommandGroupsPK());

            // Table rows carry localized names, so each selected command group is translated back
            // to its non-localized name before saving.
            Collection lstOriginalCommandGroupsNames = new ArrayList();
            for (Iterator i = lstCommandGroups.iterator(); i.hasNext();){
                String commandGroup = ((CommandGroupPK)i.next()).getName();
                lstOriginalCommandGroupsNames.add(new CommandGroupPK("" + localizedMessages.getNonLocalizedMessageByLocalized(commandGroup)));
            }

            Collection jassModulePKs = jaasModuleTableModel
                    .getSelectedModulesPKs();

            // Builds a comma-separated list of module IDs with no leading comma. For example, IDs
            // 3 and 7 give "3,7", and no selection gives "".
            Iterator iter = jassModulePKs.iterator();
            String associations = "";
            int i = 0;
            while (iter.hasNext()) {
                JaasPolicyModulePK modulePK = (JaasPolicyModulePK) iter.next();
                if (i == 0)
                    associations += modulePK.getModuleID();
                else
                    associations += "," + modulePK.getModuleID();
                i++;
            }
            userGroupToBeUpdated.setAssociations(associations);

            // One call saves everything. The flag tells it whether the group row itself needs
            // updating.
            boolean success = ctx.getAccess().getUserGroupAccess()
                    .updateAllUserGroupSettings(userGroupMustBeUpdated,
                            userGroupToBeUpdated, lstPoliciesToAdd,
                            lstPoliciesToRemove, lstEventGroups,
                            lstOriginalCommandGroupsNames, jassModulePKs);

            // null is returned after a successful save and Boolean.FALSE after a failed one, with
            // no logging or status change in the failed case.
            if (success) {
                if (userGroupMustBeUpdated) {
                    // log info
                    ctx.getLog().logExec(
                            "logx_update_user_group",
                            new Object[] { userGroup.getName(), newUserGroupName });
                }

                // Permissions are logged only when at least one policy was added or removed.
                if (lstPoliciesToAdd.size() > 0
                        || lstPoliciesToRemove.size() > 0) {
                    // log info
                    ctx.getLog().logExec(
                            "logx_update_user_group_permissions",
                            new Object[] { userGroup.getName() });
                }

                // The status line shows the group's name as loaded, not the newly typed one.
                String userGroupName = userGroup.getName();
                ctx.getStatusPane().setStatus(
                        resource.getString("ssm_group") + userGroupName,
                        resource.getString("ssm_edit_usergroup"));
                ctx.getStatusPane().showPane();

                ctx.getMainPane().refreshIfNeeded(); // update memu tree if
                                                     // needed
                return null;

            } else { // update failed
                return Boolean.FALSE;
            }
        }

        /**
         * Returns the first failing check's message, or null when the form may be saved. The
         * checks run in a fixed order: super-user group, editing rights, empty name, name length
         * (not for imported groups), description length, no privilege, no policy.
         */
        public String validate() {
            String name = tfName.getText();
            String description = tfDescription.getText();
            
            if (isSuperUserGroup) {
                return resource.getString("hdr_cant_edit_super_user_group");
            }
            
            if (!hasPermissionsToEdit) {
                return resource.getString("hdr_edit_usergroup_permissions_miss");
            }

            if (ValidationUtils.checkEmptyString(name)) {
                return resource.getString("hdr_edit_usergroup_name_miss");
            }

            if (!isImportedGroup && ValidationUtils.isLengthBiggerThan(name, MAX_USER_GROUP_NAME_LENGTH)) {
                return resource.getString("hdr_edit_usergroup_name_long");
            }

            if (ValidationUtils.isLengthBiggerThan(description, MAX_USER_GROUP_DESCRIPTION_LENGTH)) {
                return resource.getString("hdr_edit_usergroup_description_long");
            }

            if (!tblCommandGroupsModel.isSelectPrivilege()
                    && !tblNodeRelatedCommandGroupsModel.isSelectPrivilege()) {
                return resource.getString("hdr_add_user_group_miss_privilege");
            }

            if (editPermissionsPane != null) {
                if (editPermissionsPane.isEmptyTblSelectedPolicies()) {
                    return resource.getString("hdr_add_user_group_miss_policy");
                }
            }

            // Every earlier check has passed by this point, so this returns null only when the
            // state controller sees an unsaved change. An unchanged form gets the general edit
            // header message instead.
            return (!ValidationUtils.checkEmptyString(name)
                    && (!editPermissionsPane.isEmptyTblSelectedPolicies())
                    && (tblCommandGroupsModel.isSelectPrivilege() || tblNodeRelatedCommandGroupsModel
                            .isSelectPrivilege()) && (getStateControler()
                    .isSaveRequired())) ? null : resource
                    .getString("hdr_edit_user_group");
        }

        public boolean shouldDisplayMessage() {
            return true;
        }

        /**
         * Adds a message for the System Administrators group and returns null for every other
         * group.
         */
        public String verify() {
            if (isSystemAdminsGroup) {
                String result = resource
                        .getString("hdr_edit_only_policies_admin_group");
                return result;
            }
            return null;
        }

        public boolean shouldDisableComponent() {
            return false;
        }

    }

    protected AbstractAction createCancelAction() {
        return new ReturnInitialStateAction(ctx, resource.getString("btn_cancel"));
    }

    /**
     * The Cancel action puts back the values loaded for the current group.
     */
    private class ReturnInitialStateAction extends AbstractAction implements
            Validator {

        private CCContext ctx;

        public ReturnInitialStateAction(CCContext ctx, String name) {
            super(name);
            this.ctx = ctx;
        }

        /**
         * Saving state right after the restore makes the controller treat the restored values as
         * the baseline, and revalidating then updates the form.
         */
        public void actionPerformed(ActionEvent e) {
            setInitialState();
            getStateControler().saveState();
            validatorController.performValidation();
            ctx.getMainPane().setStatus(resource.getString("msg_cancelled"));
        }

        public boolean shouldDisplayMessage() {
            return false;
        }

        /**
         * Gives an empty, never-displayed message while there is nothing to revert, and null once
         * changes are pending.
         */
        public String validate() {
            return (!getStateControler().isSaveRequired()) ? "" : null;
        }

    }

    /**
     * Puts the loaded group's values back into the form and rebuilds the tables from the lists
     * execute loaded, so all unsaved edits are lost.
     */
    public void setInitialState() {
        tfName.setText(userGroup.getName());
        tfDescription.setText(userGroup.getDescription());
        chkIsSessionLimited.setSelected(Boolean.TRUE.equals(userGroup.getIsSessionLimited()));
        // When the group has no session limit, the spinner keeps its current value.
        if (userGroup.getSessionLimit() != null) {
            spnSessionLimit.setValue(userGroup.getSessionLimit());
        }
        // Same rule as postExecute: the spinner follows the checkbox only for editable groups.
        if (!isSystemAdminsGroup && !isSuperUserGroup) {
            spnSessionLimit.setEnabled(chkIsSessionLimited.isSelected());
        }
        initTableModels();
        editPermissionsPane.initTables();
        repaint();
    }

}
