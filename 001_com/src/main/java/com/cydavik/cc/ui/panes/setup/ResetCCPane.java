/*
 * Builds a two-column pane where the user picks reset options from a checkbox table and two extra
 * checkboxes, enters their password, a delay in minutes and a broadcast message, and then triggers
 * a system reset. The OK button's ResetCCHeavyAction also serves as the validator, and a
 * StateController's isSaveRequired is tied to its validate result. On execute it verifies the
 * password, asks for confirmation, maps checked entries to flags by position in resetParams, and
 * sends the delay in seconds. A table-model listener couples table rows 0 and 3 to the two
 * checkboxes and refreshes the invitation header. setInitialState restores defaults after loading
 * and on Cancel.
 */
package com.cydavik.cc.ui.panes.setup;

import com.cydavik.cc.bl.objects.persistable.user.pk.UserPK;
import com.cydavik.cc.bl.util.ValidationUtils;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.CCActionPane;
import com.cydavik.cc.ui.utils.GUIUtils;
import com.cydavik.cc.ui.utils.actions.CCProgressAction;
import com.cydavik.cc.ui.utils.component.CCTable;
import com.cydavik.cc.ui.utils.component.CheckBoxTableCellEditor;
import com.cydavik.cc.ui.utils.component.IntTextField;
import com.cydavik.cc.ui.utils.component.LimitedLengthPasswordField;
import com.cydavik.cc.ui.utils.component.LimitedLengthTextArea;
import com.cydavik.cc.ui.utils.renderers.CheckBoxTableCellRenderer;
import com.cydavik.cc.ui.utils.validation.StateController;
import com.cydavik.cc.ui.utils.validation.Validator;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableColumn;

/**
 * Initiate the reset of the system;
 * presents the following values to the user:
 * - reset options
 * - password (obligatory)
 * - timeout in minutes after which the system
 *   should reset
 * - message to be broadcast to the users
 */
public class ResetCCPane extends CCActionPane {

    private JButton btnReset;
    private JButton btnCancel;
    private JTextArea taMessage;
    private JTextField tfClock;
    private JTable tblResetOptionTable;
    private ResetOptionTableModel resetOptionTableModel;
    private JCheckBox chkPersonalitySettings;
    private JCheckBox chkUploadFirmware;
    private LimitedLengthPasswordField pfPassword;
    /**
     * Seconds per minute: the minutes typed in tfClock are multiplied by this, so
     * resetCommandCenter receives seconds.
     */
    private static final int ONE_MINUTE = 60;

    /**
     * Flags are matched to options purely by position: flag i is sent when entry i of the combined
     * option list is checked. Table rows come first, then the personality-settings checkbox, then
     * the upload-firmware checkbox, so their order here must follow that list.
     */
    private final static String[] resetParams =
        {"--FULL_DB_RESET", "--NET_RESET", "--SNMP_RESET", "--FIRMWARE_RESET", "--DIAGCON_RESET", "--IP_ACL_TABLES", "--LICENSE_RESET", "--SOFT_DB_RESET", "--UPLOAD_FIRMWARE"};

    private ResetCCHeavyAction resetCCHeavyAction;

    /**
     * Read once in the constructor from the network configuration. Together with the second table
     * option being checked, it switches the invitation to the reboot wording.
     */
    private boolean v6Enabled;


    public ResetCCPane(final CCContext ctx) {
        super(ctx);

        v6Enabled = access.getConfigurationAccess().getNetworkConfiguration().isV6Enabled();

        this.putClientProperty("help_page", "resetCC.html");
    }

    @Override
    public void initComponents() {

        JScrollPane scroll;
        final TableColumn tc;

        resetOptionTableModel = new ResetOptionTableModel(ctx);
        // The listener is attached before any other setup, so every model change reaches
        // CheckOptionModelListener, which at least refreshes the invitation header.
        resetOptionTableModel.addTableModelListener(new CheckOptionModelListener());
        tblResetOptionTable = new CCTable();
        tblResetOptionTable.setModel(resetOptionTableModel);
        scroll = new JScrollPane(tblResetOptionTable);
        // The height is the table's preferred height plus 20 pixels so the rows show without
        // scrolling. The width is small because the horizontal fill stretches the scroll pane.
        scroll.setPreferredSize(new Dimension(30, tblResetOptionTable.getPreferredSize().height + 20));
        tblResetOptionTable.putClientProperty("help_page", "resetCC.html#resetOptionTable");
        // Giving the table a cell selection on focus lets keyboard users toggle a checkbox
        // straight away.
        tblResetOptionTable.addFocusListener(new CheckboxTableFocusAdaptes(tblResetOptionTable));
        // Column 0 holds the Boolean check values; it gets a checkbox editor and renderer and is
        // capped at 60 pixels.
        tc = tblResetOptionTable.getColumnModel().getColumn(0);
        tc.setMaxWidth(60);
        tc.setCellEditor(new CheckBoxTableCellEditor());
        // Single selection matters because CheckOptionModelListener uses the selected row to tell
        // which option was toggled.
        tblResetOptionTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        CheckBoxTableCellRenderer chkRenderer = new CheckBoxTableCellRenderer();
        tc.setCellRenderer(chkRenderer);

        // The table spans grid rows 2 and 3 in column 0, level with the two checkboxes placed in
        // column 1.
        this.add(scroll,
                  new GridBagConstraints(0, 2, 1, 2, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                                         new Insets(4, 2, 2, 2), 0, 0));

        // Starts selected. The listener clears and disables it whenever table row 0 is unchecked.
        chkPersonalitySettings = new JCheckBox(resource.getString("chk_save_personality_settings"));
        chkPersonalitySettings.setSelected(true);
        chkPersonalitySettings.putClientProperty("help_page", "resetCC.html#personalitySettings");
        this.add(chkPersonalitySettings,
                new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                       new Insets(20, 2, 0, 2), 0, 0));

        // While table row 3 is checked, this box is forced on and disabled; it is editable only
        // otherwise.
        chkUploadFirmware = new JCheckBox(resource.getString("chk_upload_firmware_to_db_after_reset"));
        chkUploadFirmware.setSelected(true);
        chkUploadFirmware.putClientProperty("help_page", "resetCC.html#uploadFirmWare");
        this.add(chkUploadFirmware,
                new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
                                       new Insets(0, 2, 2, 2), 0, 0));

        final JLabel lblPassword = new JLabel(resource.getString("fld_password_required"));
        this.add(lblPassword,
                  new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                                         new Insets(4, 2, 2, 2), 0, 0));

        // The password is limited to 64 characters, and validate treats it as required.
        pfPassword = new LimitedLengthPasswordField(64);
        pfPassword.putClientProperty("help_page", "resetCC.html#password");
        this.add(pfPassword,
                  new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                                         new Insets(2, 2, 2, 40), 0, 0));

        final JLabel lblClock = new JLabel(resource.getString("fld_reset_after"));
        this.add(lblClock,
                  new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                                         new Insets(4, 2, 2, 0), 0, 0));

        // The delay is in minutes. execute parses it with Long.parseLong and uses 0 when the field
        // is empty.
        tfClock = new IntTextField(0, 720);
        tfClock.setHorizontalAlignment(JTextField.RIGHT);
        tfClock.putClientProperty("help_page", "restartCC.html#clock");
        this.add(tfClock,
                  new GridBagConstraints(1, 5, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                                         new Insets(2, 2, 2, 2), 30, 0));

        final JLabel lblMessage = new JLabel(resource.getString("fld_broadcast_message"));
        this.add(lblMessage,
                  new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                                         new Insets(4, 2, 2, 2), 0, 0));

        // The broadcast message is capped at 255 characters and word-wrapped across both grid
        // columns.
        taMessage = new LimitedLengthTextArea(255);
        taMessage.setColumns(75);
        taMessage.setOpaque(true);
        taMessage.setWrapStyleWord(true);
        taMessage.setLineWrap(true);
        taMessage.putClientProperty("help_page", "resetCC.html#message");
        this.add(taMessage,
                  new GridBagConstraints(0, 7, 2, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                                         new Insets(2, 2, 2, 2), 0, 20));

        // add the buttons
        resetCCHeavyAction = new ResetCCHeavyAction();
        btnReset = new JButton(resetCCHeavyAction);
        this.btnReset.putClientProperty("help_page", "resetCC.html#okButton");

        btnReset.putClientProperty("GUI_MANAGED_STATE_COMPONENTS", "");
        // isSaveRequired returns true only when the heavy action's validate returns no message,
        // that is, when every required input is present.
        StateController objOkApplyStateController = new StateController(btnReset, ctx) {
            public boolean isSaveRequired() {
                if (resetCCHeavyAction.validate() != null) {
                    return false;
                } else {
                    return true;
                }
            } // isSaveRequired
        };
        btnReset.putClientProperty("OK_APPLY_BUTTON", objOkApplyStateController);

        setEnterButton(btnReset);

        // Cancel does not close the pane; ClearAction only restores the default values.
        btnCancel = new JButton(new ClearAction(resource.getString("btn_cancel")));
        this.btnCancel.putClientProperty("help_page", "resetCC.html#cancelButton");
        final JPanel pnlButtons = GUIUtils.constructButtonsPane(new Object[] { btnReset, btnCancel }, false);
        this.add(pnlButtons,
                  new GridBagConstraints(0, 8, 2, 1, 1.0, 1.0, GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE, new Insets(0, 0, 4,
                                                                                                                              5), 0,
                                         0));

        getStateControler().setStateControllerEnabled(false);
    }

    @Override
    public String getTitle() {

        return (resource.getString("main_reset_command_center"));
    }

    public int getColumnsCount() {

        return 2;
    }

    @Override
    public void actionPerformed(final ActionEvent ae) {
    }

    /**
    * Gives the focus to the password field
    */
    @Override
    public void grabFocusDelegated() {

        pfPassword.grabFocus();
    }

    /**
     * Loading needs no server data; postExecute then resets the inputs and requests display.
     */
    @Override
    protected Object execute() {

        return null;
    }

    @Override
    protected void postExecute(Object obj) {

        this.shouldShowPanel = true;
        // Running setInitialState on every load means a reopened pane starts from defaults rather
        // than from the previous input.
        setInitialState();
        super.postExecute(obj);
    }

    @Override
    protected String getStatusMessage() {

        return (resource.getString("stm_load_pane"));
    }

    /**
     * FocusAdapter that selects a cell of the table when it gains focus,
     * the first one if nothing is selected.
     */
    public static class TableFocusAdaptes extends FocusAdapter {
        private JTable table;
        public TableFocusAdaptes(JTable table) {
            this.table = table;
        }

        @Override
		public void focusGained(final FocusEvent e) {
            if (table.getModel().getRowCount() > 0){// check if table has some selectable items
                int selectedRow = table.getSelectedRow();
                int selectedColumn = table.getSelectedColumn();
                // A value of -1 means nothing is selected. For example, (-1,-1) on a fresh table
                // becomes cell (0,0), while an existing selection is kept.
                selectedRow = (selectedRow == -1) ? 0 : selectedRow;
                selectedColumn = (selectedColumn == -1) ? 0 : selectedColumn;
                // Toggle is true here, so the cell's selection state flips, unlike
                // CheckboxTableFocusAdaptes, which passes false.
                table.changeSelection(selectedRow, selectedColumn, true, false);
            }
        }
    }

    /**
     * FocusAdapter that selects a cell of the check box table when it gains focus,
     * the first one if nothing is selected.
     */
    public class CheckboxTableFocusAdaptes extends FocusAdapter {
        private JTable table;
        public CheckboxTableFocusAdaptes(JTable table) {
            this.table = table;
        }

        public void focusGained(final FocusEvent e) {
            // On an empty table the adapter does nothing, since there would be no row 0 to select.
            if (table.getModel().getRowCount() > 0){// check if table has some selectable items
                int selectedRow = table.getSelectedRow();
                int selectedColumn = table.getSelectedColumn();
                selectedRow = (selectedRow == -1) ? 0 : selectedRow;
                selectedColumn = (selectedColumn == -1) ? 0 : selectedColumn;
                // With toggle and extend both false, the cell becomes the only selection instead
                // of being toggled off when it is already selected.
                table.changeSelection(selectedRow, selectedColumn, false, false);
            }
        }
    }

    /**
     * Serves both as the OK button's action and as the Validator whose message explains what input
     * is missing.
     */
    private class ResetCCHeavyAction extends CCProgressAction implements Validator {

        /**
         * Tells shouldDisplayMessage callers whether the last validate message should be shown. A
         * missing password sets it to false; the other failures set it to true.
         */
        private boolean showMessage = true;

        public ResetCCHeavyAction() {
            super(ResetCCPane.this.ctx, resource.getString("btn_ok"));
        }

        @Override
        protected String getStatusMessage() {

            return null;
        }

        @Override
        protected Object execute() {

            List<Object[]> resetOptionsList = new ArrayList<Object[]>();
            List<String> resetOptions;
            int status;
            boolean succ;
            String message, resetTimeoutStr;
            long resetTimeout = 0;

            // The combined list is ordered as table rows, then the personality checkbox, then the
            // upload-firmware checkbox, matching positions in resetParams.
            resetOptionsList.addAll(resetOptionTableModel.getLstOptions());
            resetOptionsList.add(new Object[]{ chkPersonalitySettings.isSelected(), resource.getString("chk_save_personality_settings")});
            resetOptionsList.add(new Object[]{ chkUploadFirmware.isSelected(), resource.getString("chk_upload_firmware_to_db_after_reset")});

            resetOptions = getResetOptionAsParams(resetOptionsList);

            // Status 1 and status 2 each stop the reset below; any other value lets it continue.
            status = access.getUserAccess().verifyUserPassword(new UserPK(getUsername()),
                                                               getPassword());

            // wrong password
            if (status == 1) {
                // Focusing and selecting the field lets the user retype the password immediately.
                pfPassword.requestFocus();
                pfPassword.selectAll();
                return (resource.getString("msg_password_wrong"));
            }

            // other problem while verifying the password
            if (status == 2) {
                // Disables the reset action and returns null without attempting the reset.
                btnReset.getAction().setEnabled(false);
                return null;
            }

            resetTimeoutStr = tfClock.getText().trim();

            // An empty delay leaves resetTimeout at 0.
            if (!ValidationUtils.checkEmptyString(resetTimeoutStr)) {
                resetTimeout = Long.parseLong(resetTimeoutStr);
            }

            message = taMessage.getText().trim();

            // An empty message or the untouched default text is replaced by
            // msg_reset_default_minutes filled with the typed minutes string, for example "10" for
            // a 10-minute delay.
            if (ValidationUtils.checkEmptyString(message) || message.equals(resource.getString("msg_reset_default"))) {
                message = resource.getMessage("msg_reset_default_minutes", new String[] { resetTimeoutStr });
            }
            int userAnswer = 0;
                // OK_OPTION is 0, so any other answer, including closing the dialog, aborts with
                // null before anything is sent to the server.
                userAnswer = JOptionPane.showConfirmDialog(ctx.getOptionComponent(), resource.getString("msg_reset_warning"), resource.getString("msg_warning"), JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
                if (userAnswer != 0)
                return null;

            // The delay is converted from minutes to seconds: 5 minutes gives 300.
            succ = access.getSystemAccess().resetCommandCenter(message, resetTimeout * ONE_MINUTE,
                                                               resetOptions);

            if (succ) {
                ctx.getLog().logExec("logx_reset_cc");
                // The pane is hidden only after a successful request; on failure it stays open
                // with the user's input.
                hidePane();
            }

            return succ;
        }


        protected void postExecute(Object obj) {
            super.postExecute(obj);

            // After the base handling, a null result puts a cancelled message in the status bar.
            if (obj == null) {
                ctx.getMainPane().getStatusBar().setText(resource.getString("msg_cancelled"));
            }
        }

        /**
         * Checks the password first, then that at least one table option is checked, then the
         * message. The first failure's text is returned, and null means the input is complete.
         */
        public String validate() {

            if (ValidationUtils.checkEmptyString(getPassword())) {
                showMessage = false;
                return (resource.getString("hdr_restart_cc_password_missing"));
            }

            if (!checkSelectedOption()) {
                showMessage = true;
                return (resource.getString("hdr_reset_cc_select_option_missing"));
            }

            if (ValidationUtils.checkEmptyString(taMessage.getText())) {
                showMessage = true;
            	return (resource.getString("hdr_restart_cc_message_missing"));
            }
            return null;
        }

        public boolean shouldDisplayMessage() {
            return this.showMessage;
        }

    }

    /**
     * Retrieve the password specified by user
     * and make it available to the caller
     */
    private String getPassword() {

        // Builds a new String from the field's char array on each call.
        return new String(pfPassword.getPassword());
    }
    
    /**
     * True when the table model counts at least one checked option; the two checkboxes outside the
     * table do not count.
     */
    private boolean checkSelectedOption(){
        if (((ResetOptionTableModel) tblResetOptionTable.getModel()).getSelectedOptions() > 0){
            return true;
        }else{
            return false;
        }
    }
    

    private String getUsername() {

        return access.getLoginID().getUsername();
    }

    /**
     * Walks the list by index and adds resetParams[i] for each checked entry; for example, checked
     * entries 0 and 3 give --FULL_DB_RESET and --FIRMWARE_RESET. The list must not be longer than
     * resetParams.
     */
    private List<String> getResetOptionAsParams(List<Object[]> optList) {

        List<String> params = new ArrayList<String>();

        for (int i = 0; i < optList.size(); i++) {
            if ((Boolean)optList.get(i)[0]) {
                params.add(resetParams[i]);
            }
        }

        return params;
    }

    @Override
    public String getInvitationMessage() {
        // Reads row 1, column 0, so the model needs at least two rows. The reboot wording is used
        // only when that option is checked and IPv6 is enabled.
        if ((Boolean) tblResetOptionTable.getModel().getValueAt(1, 0) && v6Enabled) {
            return resource.getString("fld_reset_message_reboot");
        } else {
            return resource.getString("fld_reset_message");
        }
    }

    /**
     * Clear any information that the user has
     * specified
     */
    private class ClearAction extends AbstractAction {

        private static final long serialVersionUID = 8638461776276889793L;

        public ClearAction(final String name) {

            super(name);
        }

        // reset the input fields
        @Override
        public void actionPerformed(final ActionEvent e) {

            setInitialState();
        }
    }
    
    //check box table listener
    private class CheckOptionModelListener implements TableModelListener {
        public void tableChanged(TableModelEvent e) {
            // The toggled option is identified by the table's selected row, not by the event's
            // row. Events covering all columns (column -1), such as fireTableDataChanged, skip
            // both branches.
            if (e.getColumn() == 0 && tblResetOptionTable.getSelectedRow() == 0){//full database
                boolean selected = (Boolean) tblResetOptionTable.getModel().getValueAt(0, 0);
                if (selected) {
                    chkPersonalitySettings.setEnabled(true);
                }else{
                    // Unchecking row 0 clears and locks personality settings; checking it again
                    // re-enables the box but leaves it unselected.
                    chkPersonalitySettings.setSelected(false);
                    chkPersonalitySettings.setEnabled(false);
                }
            }  else if (e.getColumn() == 0 && tblResetOptionTable.getSelectedRow() == 3){//firmware
                boolean selected = (Boolean) tblResetOptionTable.getModel().getValueAt(3, 0);
                if (selected) {
                    // Checking row 3 forces firmware upload on and locks it; unchecking only
                    // unlocks it and keeps the current selection.
                    chkUploadFirmware.setSelected(true);
                    chkUploadFirmware.setEnabled(false);
                }else{
                    chkUploadFirmware.setEnabled(true);
                }
            }
            // Runs for every model event, so the header follows the row 1 check state.
            setInvitationMessageToContainer();
        }
    }
    
    /**
     * Set initial state for all UI elements
     *
     */
    private void setInitialState() {
        pfPassword.setText("");
        tfClock.setText("5");
        taMessage.setText(resource.getString("msg_reset_default"));
        resetOptionTableModel.setDefaultSelectedOptions();
        // This notifies the listeners, so the header is refreshed. The checkboxes are set directly
        // afterwards because this event skips the listener's row branches.
        resetOptionTableModel.fireTableDataChanged();
        chkPersonalitySettings.setSelected(true);
        chkUploadFirmware.setSelected(true);
        // Firmware upload starts selected and locked, the same state the listener sets while row 3
        // is checked.
        chkUploadFirmware.setEnabled(false);
    }
}
