/*
 * Edits an IP access control list for the security setup in a table, one row per entry with a
 * start IP, end IP, user group and action. showPane checks three access permissions, reloads the
 * group combo and the stored list into the table, and then saves state. Any table model change
 * triggers validatorController.performValidation(). The Update button runs ACLHeavyAction. Its
 * validate() runs the row checks below in a fixed order, and its execute() sends the table's
 * entries back through the security configuration access.
 */
package com.cydavik.cc.ui.panes.setup.security;

import com.cydavik.cc.bl.objects.dto.security.ACLEntry;
import com.cydavik.cc.bl.objects.dto.security.AccessControlList;
import com.cydavik.cc.bl.util.ValidationUtils;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.BaseInTabbedPane;
import com.cydavik.cc.ui.panes.CCPane;
import com.cydavik.cc.ui.panes.setup.security.table.ACLTable;
import com.cydavik.cc.ui.panes.setup.security.table.AddRemoveACLTableRowPane;
import com.cydavik.cc.ui.utils.GUIUtils;
import com.cydavik.cc.ui.utils.actions.CCProgressAction;
import com.cydavik.cc.ui.utils.validation.DisableCustomValidator;
import com.cydavik.cc.ui.utils.validation.StateController;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableCellEditor;

public class AccessControlListPane extends BaseInTabbedPane {

    private JButton btnUpdate;
    private ACLTable tblACL;
    private AddRemoveACLTableRowPane addRemoveTableRowsPane;
    /**
     * Tracks the whole pane; it is separate from the button-level controller built in
     * initComponents, which wraps this one.
     */
    private StateController stateController;
    private ACLHeavyAction aclAction;

    public AccessControlListPane(CCContext ctx, CCPane parent) {
        super(ctx, parent);

        putClientProperty("help_page", "securityManager.html#ipACL");
        this.stateController = new StateController(this, ctx);
    }

    @Override
    public void initComponents() {
        // The table gets the shared validatorController, and the model listener added at the end
        // of this method makes every cell edit re-run validation.
        tblACL = new ACLTable(ctx, validatorController);
        tblACL.putClientProperty("help_page", "addDevice.html#associations");
        tblACL.putClientProperty("GUI_SAVE_COMPONENT_STATE", Boolean.TRUE);

        addRemoveTableRowsPane = new AddRemoveACLTableRowPane(ctx, tblACL);

        aclAction = new ACLHeavyAction();

        btnUpdate = new JButton(aclAction);
        btnUpdate.putClientProperty("GUI_MANAGED_STATE_COMPONENTS", "");
        btnUpdate.putClientProperty("GUI_DONOT_SAVE_COMPONENTS_STATE", Boolean.TRUE);
        // Enables Update only when the rows pass every check and the pane has unsaved changes.
        // Because validate() returns null when nothing changed, isSaveRequired() must be tested
        // here as well.
        StateController objStateController = new StateController(btnUpdate, ctx) {
            @Override
            public boolean isSaveRequired() {
                return aclAction.validate() == null && stateController.isSaveRequired();
            }
        };

        btnUpdate.putClientProperty(
                "OK_APPLY_BUTTON",
                objStateController);
        btnUpdate.putClientProperty("help_page", "securityManager.html#UpdateButton");

        final JPanel pnlButtons = GUIUtils.constructButtonsPane(
                new Object[] {btnUpdate }, false);
        // The add/remove pane holds the table in grid row 0 and stretches both ways; the button
        // bar sits in row 1, right-aligned and not stretched.
        add(addRemoveTableRowsPane, new GridBagConstraints(0, 0, 1, 1, 1.0,
                .1, GridBagConstraints.NORTHWEST,
                GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));
        add(pnlButtons, new GridBagConstraints(0, 1, 1, 1, 0.0,
                0.0, GridBagConstraints.EAST,
                GridBagConstraints.NONE, new Insets(10, 2, 2, 2), 0, 0));
        tblACL.getModel().addTableModelListener(new TableModelListener() {

            @Override
            public void tableChanged(TableModelEvent e) {
                validatorController.performValidation();
            }
        });
    }

    @Override
    public boolean showPane() {
        // All three permissions are required; without any one of them the pane reports false and
        // nothing is loaded or cleared.
        if (!(this.access.getSecurityConfigurationAccess().hasPermissionOverMethod( "getAccessControlList")
                && this.access.getSecurityConfigurationAccess().hasPermissionOverMethod( "setAccessControlList")
                && this.access.getUserGroupAccess().hasPermissionOverMethod( "getAllUserGroups"))) {
            return false;
        }
        // Any open cell editor is stopped before the rows are cleared, so the editor is not left
        // on a row that no longer exists.
        TableCellEditor tblCellEditor = tblACL.getCellEditor();
        if (tblCellEditor != null) {
            tblCellEditor.stopCellEditing();
        }
        tblACL.clear();

        final Collection groups = ctx.getAccess().getUserGroupAccess().getAllUserGroups();

        // The group combo is refreshed before the stored entries are added, so every loaded row's
        // group is among the choices.
        tblACL.updateUserGroupsCMB(groups);
        AccessControlList acl = this.access.getSecurityConfigurationAccess().
                getAccessControlList();

        if (acl != null && acl.getEntries() != null) {
            tblACL.addAll(acl);
        }

        // A missing or empty stored list still yields one blank row to type into. That blank row
        // fails isIncorectRows only once something has changed, because validate() returns null
        // when no save is required.
        if (acl == null || acl.getEntries() == null || acl.getEntries().size() == 0) {
            //add empty line for data
            addRemoveTableRowsPane.addRowAction();
        }
        // Saving state after the load means isSaveRequired() is judged against the data just
        // fetched, not against edits from a previous visit.
        this.stateController.saveState();
        this.validatorController.performValidation();

        return true;
    }

    @Override
    public void hidePane() {
    }


    /**
     * checks if there two or more rows with like parameters
     * @return >-1 error found
     *         -1 no error
     */
    private int checkForSameRow() {
        // problemInRow holds the inner loop's 0-based position and is reset for each outer row.
        // checkStatus counts matches, including the row's match with itself. The second match
        // marks a duplicate, and the extra increment turns it into a 1-based row number. Example:
        // rows A, B, A. For outer A, inner 0 matches (1), inner 1 does not, inner 2 matches (2),
        // so 2+1 = 3 is returned.
        int problemInRow = -1;
        int checkStatus = 0;
        Collection tableDataComare1 = tblACL.getEntries(false);
        Collection tableDataComare2 = tblACL.getEntries(false);
        for (Iterator i1 = tableDataComare1.iterator(); i1.hasNext();) {
            ACLEntry entry1 = (ACLEntry) i1.next();
            RowData rd1 = new RowData();
            rd1.startingIp = entry1.getStartingIp();
            rd1.endingIp = entry1.getEndingIp();
            rd1.groupName = entry1.getGroupName();
            rd1.actionName = entry1.getActionName();

            for (Iterator i2 = tableDataComare2.iterator(); i2.hasNext();) {
                problemInRow++;
                ACLEntry entry2 = (ACLEntry) i2.next();
                RowData rd2 = new RowData();
                rd2.startingIp = entry2.getStartingIp();
                rd2.endingIp = entry2.getEndingIp();
                rd2.groupName = entry2.getGroupName();
                rd2.actionName = entry2.getActionName();

                // A row with a null start IP, end IP or group never equals anything, not even
                // itself, so such rows cannot be reported as duplicates.
                if (rd1.equals(rd2)) {
                    checkStatus++;
                    if (checkStatus >= 2) {
                        problemInRow++;
                        return problemInRow;
                    }
                }
            }
            checkStatus = 0;
            problemInRow = -1;
        }
        return -1;
    }

    /**
     * checks if Action is undefined or an IP address is empty
     * @return >-1 error found
     *         -1 no error
     */
    private int isIncorectRows() {
        // Scans from the last row up, so when several rows are bad the highest 1-based row number
        // is reported; e.g. with bad rows 1 and 3 of three, 3 is returned.
        List tableData = tblACL.getEntries(false);
        for (int i = tableData.size() - 1; i >= 0; i--) {
            ACLEntry element = (ACLEntry) tableData.get(i);
            // A null action fails both equalsIgnoreCase tests, so a row counts as incorrect unless
            // its action is ALLOW or DENY in any letter case.
            if (isEmpty(element.getStartingIp())
                    || isEmpty(element.getEndingIp())
                    || (!"ALLOW".equalsIgnoreCase(element.getAclAction()) && !"DENY".equalsIgnoreCase(element.getAclAction()))) {
                return i + 1;
            }
        }
        return -1;
    }

    /**
     * checks if the starting IP address is invalid
     * @return >-1 error found
     *         -1 no error
     */
    private int isIncorectStartIp() {
        // Runs after isIncorectRows in validate(), so only non-blank start addresses reach the
        // format check; same backward scan and 1-based result.
        List tableData = tblACL.getEntries(false);
        for (int i = tableData.size() - 1; i >= 0; i--) {
            ACLEntry element = (ACLEntry) tableData.get(i);
            if (!ValidationUtils.validateIPAddress(element.getStartingIp())) {
                return i + 1;
            }
        }
        return -1;
    }

    /**
     * checks if the ending IP address is invalid
     * @return >-1 error found
     *         -1 no error
     */
    private int isIncorectEndIp() {
        // Mirrors isIncorectStartIp for the end address.
        List tableData = tblACL.getEntries(false);
        for (int i = tableData.size() - 1; i >= 0; i--) {
            ACLEntry element = (ACLEntry) tableData.get(i);
            if (!ValidationUtils.validateIPAddress(element.getEndingIp())) {
                return i + 1;
            }
        }
        return -1;
    }

    /**
     * checks if starting and ending IP addresses are of different types
     * @return >-1 error found
     *         -1 no error
     */
    private int isStartIpSameTypeAsEndIp() {
        // Called only after both addresses passed the format checks, so it compares two
        // well-formed addresses for matching family.
        List tableData = tblACL.getEntries(false);
        for (int i = tableData.size() - 1; i >= 0; i--) {
            ACLEntry element = (ACLEntry) tableData.get(i);
            if (!ValidationUtils.checkSameIPType(element.getStartingIp(), element.getEndingIp())) {
                return i + 1;
            }
        }
        return -1;
    }

    /**
     * checks if starting and ending IP addresses form an invalid range
     * @return >-1 error found
     *         -1 no error
     */
    private int isStartIpGreaterEndIp() {
        // Called last among the address checks, so each range it tests has valid, same-type
        // endpoints.
        List tableData = tblACL.getEntries(false);
        for (int i = tableData.size() - 1; i >= 0; i--) {
            ACLEntry element = (ACLEntry) tableData.get(i);
            if (!ValidationUtils.checkIPRange(element.getStartingIp(), element.getEndingIp())) {
                return i + 1;
            }
        }
        return -1;
    }

    /**
     * Treats null and whitespace-only text alike as empty.
     */
    private boolean isEmpty(String s) {
        boolean result = false;
        if (s == null || "".equals(s.trim())) {
            result = true;
        }
        return result;
    }

    /**
     * Checks if system group has IPv6 address.
     * @return index of the row		
     */
    private int isSystemGroupSupported() {
        // Flags a row whose group is exactly "System" (case-sensitive) and whose start address is
        // IPv6; the end address is not tested here.
        List tableData = tblACL.getEntries(false);
        for (int i = tableData.size() - 1; i >= 0; i--) {
            ACLEntry element = (ACLEntry) tableData.get(i);
            if (element.getGroupName() != null && element.getGroupName().equals("System")) {
            	if (ValidationUtils.isIpv6Address(element.getStartingIp()))
            		return i + 1;
            }
        }
        return -1;
    }

    /**
     * Holds one row's fields only for the duplicate comparison in checkForSameRow.
     */
    private static class RowData {

        private String startingIp;
        private String endingIp;
        private String groupName;
        private String actionName;

        /**
         * Equality compares start IP, end IP and group name only; actionName is copied in but not
         * compared, so two rows that differ only in action count as the same.
         */
        @Override
        public boolean equals(Object obj) {
            if (!(obj instanceof RowData)) {
                return false;
            }
            RowData row = (RowData) obj;
            if (startingIp == null
                    || row.startingIp == null
                    || endingIp == null
                    || row.endingIp == null
                    || groupName == null
                    || row.groupName == null) {
                return false;
            }
            return startingIp.equals(row.startingIp) && endingIp.equals(row.endingIp) && groupName.equals(row.groupName);
        }
    }

    /**
     * Bound to the Update button. validate() gates it, and execute() returns "" when there is
     * nothing to save, Boolean.FALSE when the store call fails, or null on success.
     */
    private class ACLHeavyAction extends CCProgressAction implements DisableCustomValidator {

        private boolean showMessage = true;

        public ACLHeavyAction() {
            super(AccessControlListPane.this.ctx, resource.getString("btn_update"));
        }

        @Override
        protected String getStatusMessage() {
            return resource.getString("stm_update_acl_config");
        }

        /**
         * The "" result for an unchanged pane is neither null nor a Boolean, so postExecute skips
         * the state reset and status message.
         */
        @Override
        protected Object execute() {
            if (!stateController.isSaveRequired()) {
                return "";
            }
            AccessControlList acl = new AccessControlList();
            // Builds a fresh list object from the table rows and hands it to the security
            // configuration access in one call.
            acl.setEntries(tblACL.getEntries(true));
            boolean succGeneral = access.getSecurityConfigurationAccess().
                    setAccessControlList(acl);
             // The execution log entry is written only when the store call succeeded.
             if (succGeneral) {
                    ctx.getLog().logExec("logx_acl_configuration");
             }
            if (!succGeneral) {
                return Boolean.FALSE;
            }
            return null;
        }

        @Override
        protected void postExecute(Object obj) {
            super.postExecute(obj);
            if ((obj == null) || ((obj instanceof Boolean) && (Boolean) obj)) {
                stateController.saveState();
                parent.getStateControler().saveState();
                validatorController.performValidation();
                ctx.getMainPane().setStatus(resource.getString("ssm_access_control_list"));
            }
        }

        @Override
        public boolean shouldDisplayMessage() {
            return showMessage;
        }

        /**
         * Returns the first failing check's message with its 1-based row number, or null when
         * nothing needs saving or every row passes. The order matters, because later checks assume
         * earlier ones passed, e.g. format before type before range.
         */
        @Override
        public String validate() {
            showMessage = true;
            // An unchanged pane is never reported as invalid, even if it shows the blank
            // placeholder row.
            if (!stateController.isSaveRequired()) {
                return null;
            }

            int problemInRow = isIncorectRows();
            if (problemInRow > -1) {
                return resource.getMessage("dem_incorect_row_data", new Object[]{problemInRow + ""});
            }

            // Duplicates are checked after the blank and action test, so rows with missing fields
            // are reported as incorrect rather than compared.
            problemInRow = checkForSameRow();
            if (problemInRow > -1) {
                return resource.getMessage("dem_same_rows", new Object[]{problemInRow + ""});
            }

            problemInRow = isIncorectStartIp();
            if (problemInRow > -1) {
                return resource.getMessage("hdr_acl_security_starting_ip_address_wrong", new Object[]{problemInRow + ""});
            }

            problemInRow = isIncorectEndIp();
            if (problemInRow > -1) {
                return resource.getMessage("hdr_acl_security_ending_ip_address_wrong", new Object[]{problemInRow + ""});
            }

            problemInRow = isStartIpSameTypeAsEndIp();
            if (problemInRow > -1) {
                return resource.getMessage("hdr_acl_security_ip_type_wrong", new Object[]{problemInRow + ""});
            }

            problemInRow = isStartIpGreaterEndIp();
            if (problemInRow > -1) {
                return resource.getMessage("hdr_acl_security_ip_range_wrong", new Object[]{problemInRow + ""});
            }

            // The System-group IPv6 rule is checked last, after the address has been confirmed
            // valid.
            problemInRow = isSystemGroupSupported();
            if (problemInRow > -1) {
                return resource.getMessage("hdr_acl_security_system_level_not_support", new Object[]{problemInRow + ""});
            }
            return null;
        }
    }

	/**
	 * Text shown as this pane's prompt, taken from the resource bundle key for the ACL invitation.
	 */
	@Override
	public String getInvitationMessage() {
		return resource.getString("hdr_acl_security_invitation");
	}
}
