/*
 * Lets the user edit one existing NOC configuration in a modal dialog: the fields are filled from
 * that configuration, the input is checked, and on OK the new values are written back and sent for
 * update. setEditConfig copies the configuration into the widgets that initComponents builds, so
 * it must run after them, and it shows or hides the synchronization and heartbeat panels by NOC
 * release (2 shows them, 1 hides them). EditNOCHeavyAction checks the input in validate, and the
 * OK button's StateController uses that result. In execute it compares old and new values to set
 * the update flags in NOCDataForUpdate, writes the new values into the shared editConfig, calls
 * the NOC access layer, hides the dialog and hands the reloaded NOC list to the parent
 * NOCConfigurationPane.
 */
package com.cydavik.cc.ui.panes.noc;

import com.cydavik.cc.bl.objects.dto.noc.NOCDataForUpdate;
import com.cydavik.cc.bl.objects.persistable.application.Application;
import com.cydavik.cc.bl.objects.persistable.noc.NOCConfiguration;
import com.cydavik.cc.bl.util.ValidationUtils;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.CCPane;
import com.cydavik.cc.ui.utils.GUIUtils;
import com.cydavik.cc.ui.utils.actions.CCProgressAction;
import com.cydavik.cc.ui.utils.component.BTextField;
import com.cydavik.cc.ui.utils.component.CCDialog;
import com.cydavik.cc.ui.utils.validation.StateController;
import com.cydavik.cc.ui.utils.validation.Validator;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Calendar;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.TitledBorder;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

/**
 * This dialog allows user to edit noc settings
 */

public class EditNOCDialog extends CCDialog implements ActionListener {

    /**
     * Longest NOC name validate accepts; a 51-character name gets the "name too long" message.
     */
    private static final int NOC_NAME_LENGTH = 50;

    /**
     * OK runs EditNOCHeavyAction; Cancel runs a HideAction on this dialog.
     */
    private JButton btnOk;
    private JButton btnCancel;
    /**
     * These text fields are created in initComponents and filled in setEditConfig. Only the name,
     * host and IP range fields are placed on the panels; the timing values are shown through the
     * spinners below.
     */
    private BTextField tfNOCHost;
    private BTextField tfNOCSyncronization;
    private BTextField tfIPRangeFrom;
    private BTextField tfIPRangeTo;
    private BTextField tfNOCName;
    private BTextField tfHeartBeatInterval;
    private BTextField tfHeartBeatFails;

    /**
     * Models behind the three spinners. The time model holds a full Date, but only its time of day
     * is shown and saved.
     */
    private SpinnerDateModel spnModelTaskStartTime;
    private SpinnerNumberModel spnModelHeartInterval;
    private SpinnerNumberModel spnModelHeartFails;

    private JSpinner spnStartTaskTime;
    private JSpinner spnHeartInterval;
    private JSpinner spnHeartFails;

    private JPanel mainConfigPane;
    private JPanel synchConfigPane;
    private JPanel heartConfigPane;

    /**
     * Configuration being edited. execute overwrites its fields in place before it sends the
     * update, so the caller's object holds the new values even if the update call fails.
     */
    private NOCConfiguration editConfig;
    /**
     * Parent pane that receives the reloaded NOC list through postExecute once execute is done.
     */
    private NOCConfigurationPane configurationPane;

    private EditNOCHeavyAction editNOCHeavyAction;
    /**
     * Existing NOC configurations, used only by checkIfNOCExists. It is null when the title
     * constructor is used, and then no duplicate is ever found.
     */
    private Collection nocs;
    /**
     * Host of the NOC when editing began. Keeping it lets the duplicate check accept the NOC's own
     * unchanged host.
     */
    private String currentNoc;

    /**
     * Default constructor
     *
     * @param ctx - CC application context
     * @param nocs - existing NOC configurations
     * @throws HeadlessException - if headless mode is on
     */

    public EditNOCDialog(CCContext ctx,Collection nocs) throws HeadlessException {
        super(ctx);
        // Stored after super(ctx), so anything the superclass constructor does cannot read nocs
        // yet.
        this.nocs = nocs;
        ((JComponent) getContentPane()).putClientProperty("help_page", "editNocDialog.html");
        // pack sizes the dialog to its children, then centerDialog is given a fixed width of 300
        // with the packed height.
        pack();
        setResizable(false);
        setTitle(resource.getString("tlt_noc_edit"));
        centerDialog(300, getHeight());

    }

    /**
     * Delegating constructor.
     *
     * @param ctx       - CC application context
     * @param title     - Title for this dialog
     * @throws HeadlessException - if headless mode is on
     */

    public EditNOCDialog(CCContext ctx, String title)
            throws HeadlessException {
        // This constructor does not pack, center or set nocs, so the duplicate-host check always
        // passes.
        super(ctx, title);
        ((JComponent) getContentPane()).putClientProperty("help_page", "editNocDialog.html");
    }
    
    /**
     * set edit configuration
     *
     * @param editConfig    - edited config
     * @param configurationPane  - parent pane
     */
    
    public void setEditConfig(NOCConfiguration editConfig, NOCConfigurationPane configurationPane) {
        this.editConfig = editConfig;
        // Saved before any editing so checkIfNOCExists can tell the NOC's own host from another
        // NOC's.
        currentNoc = editConfig.getIpAddress();
        tfNOCName.setText(editConfig.getName());
        tfNOCHost.setText(editConfig.getIpAddress());
        // Release 2 fills and shows the synchronization and heartbeat panels. Release 1 hides
        // them. For any other release neither branch runs, so the panels keep their current
        // visibility.
        if (editConfig.getNocRelease().shortValue()==2){
            tfNOCSyncronization.setText(editConfig.getSynchronizationTime());
            tfIPRangeFrom.setText(editConfig.getSynchronizationIPRangeFrom());
            tfIPRangeTo.setText(editConfig.getSynchronizationIPRangeTo());
            tfHeartBeatInterval.setText(editConfig.getHeartbeatInterval().toString());
            tfHeartBeatFails.setText(editConfig.getHeartbeatFailedAttempts().toString());

            // The spinners show these values, and validate and execute read them back from the
            // spinners, not from the matching text fields.
            spnHeartFails.setValue(editConfig.getHeartbeatFailedAttempts());
            spnHeartInterval.setValue(editConfig.getHeartbeatInterval());

            // synchronization time is stored as "HH:mm:ss"
            int hours = Integer.parseInt(editConfig.getSynchronizationTime().substring(0, 2));
            // For "07:30:15" the three substrings give 7, 30 and 15. A shorter string makes
            // substring throw, and non-digits make parseInt throw, so setEditConfig stops early.
            int minutes = Integer.parseInt(editConfig.getSynchronizationTime().substring(3, 5));
            int seconds = Integer.parseInt(editConfig.getSynchronizationTime().substring(6, 8));

            // The calendar starts at the current date and time, and only the hour, minute and
            // second are replaced. The HH:mm:ss editor hides the rest.
            final Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, hours);
            calendar.set(Calendar.MINUTE, minutes);
            calendar.set(Calendar.SECOND, seconds);

            spnModelTaskStartTime.setValue(calendar.getTime());

            synchConfigPane.setVisible(true);
            heartConfigPane.setVisible(true);
        }
        // Runs after the release-2 block and is separate from it; release values cannot match both
        // tests.
        if (editConfig.getNocRelease().shortValue()==1){
            synchConfigPane.setVisible(false);
            heartConfigPane.setVisible(false);
        }

        // Assigned last, so if a parse step above throws, configurationPane keeps its earlier
        // value.
        this.configurationPane=configurationPane;
    }
    
    protected void initComponents() {
        initValidator();
        setInvitationMessageToContainer();
        getMainPanel().setLayout(new GridBagLayout());

        // One instance serves both as the OK button's action and as the validator that the state
        // controller calls.
        editNOCHeavyAction = new EditNOCHeavyAction();
        btnOk = new JButton(editNOCHeavyAction);
        btnOk.putClientProperty("help_page", "editNocDialog.html#okButton");

        // Reports that a save is needed only when validate returns null, that is, when every input
        // check passes.
        StateController objOKApplyStateController = new StateController(btnOk, ctx) {
            public boolean isSaveRequired()
            {

                if (editNOCHeavyAction.validate() != null)
                    return false;

                return true;

            }
        };
        // Attached as a client property so code reading the OK button can find its state
        // controller.
        btnOk.putClientProperty("OK_APPLY_BUTTON", objOKApplyStateController);

        // The button's label and HideAction's name are the same resource string that
        // actionPerformed compares against to recognise Cancel.
        btnCancel = new JButton (new HideAction(this, resource.getString("btn_noc_edit_cancel")));
        btnCancel.putClientProperty("help_page", "editNocDialog.html#cancelButton");

        mainConfigPane = new JPanel();
        synchConfigPane = new JPanel();
        heartConfigPane = new JPanel();

        // OK comes first, then Cancel.
        JPanel pnlButtons = GUIUtils.constructButtonsPane(new JButton[]{btnOk, btnCancel}, false);

        mainConfigPane.setLayout(new GridBagLayout());
        mainConfigPane.setBorder(new TitledBorder(resource.getString("tlt_noc_configuration_properties_main")));

        synchConfigPane.setLayout(new GridBagLayout());
        synchConfigPane.setBorder(new TitledBorder(resource.getString("tlt_noc_configuration_properties_synchronization")));

        heartConfigPane.setLayout(new GridBagLayout());
        heartConfigPane.setBorder(new TitledBorder(resource.getString("tlt_noc_configuration_properties_heartbeat")));


        JLabel lblNOCHost = new JLabel(resource.getString("lbl_noc_cc_noc_host"));
        JLabel lblNOCSyncronization = new JLabel(resource.getString("lbl_noc_cc_noc_synchronization"));
        JLabel lblIPRangeFrom = new JLabel(resource.getString("lbl_noc_cc_noc_range_from"));
        JLabel lblIPRangeTo = new JLabel(resource.getString("lbl_noc_cc_noc_range_to"));
        JLabel lblNOCName = new JLabel(resource.getString("lbl_noc_cc_noc_name"));
        JLabel lblHeartBeatInterval = new JLabel(resource.getString("lbl_noc_cc_noc_heartbeat_interval"));
        JLabel lblHeartBeatFails = new JLabel(resource.getString("lbl_noc_cc_noc_heartbeat_failed_edit"));


        tfNOCHost = new BTextField();
        tfNOCHost.putClientProperty("help_page", "editNocDialog.html#NOCHost");
        tfNOCSyncronization = new BTextField();
        tfNOCSyncronization.putClientProperty("help_page", "editNocDialog.html#NOCSyncronization");
        tfIPRangeFrom = new BTextField();
        tfIPRangeFrom.putClientProperty("help_page", "editNocDialog.html#IPRangeFrom");
        tfIPRangeTo = new BTextField();
        tfIPRangeTo.putClientProperty("help_page", "editNocDialog.html#IPRangeTo");
        tfNOCName = new BTextField();
        tfNOCName.putClientProperty("help_page", "editNocDialog.html#NOCName");
        tfHeartBeatInterval = new BTextField();
        tfHeartBeatInterval.putClientProperty("help_page", "editNocDialog.html#heartBeatInterval");
        tfHeartBeatFails = new BTextField();
        tfHeartBeatFails.putClientProperty("help_page", "editNocDialog.html#heartBeatFails");

        spnModelTaskStartTime = new SpinnerDateModel();
        spnStartTaskTime = new JSpinner(spnModelTaskStartTime);
        // The HH:mm:ss pattern makes the editor text the same string that execute compares with
        // and stores as the synchronization time.
        JSpinner.DateEditor spnStartTaskTimeEditor = new JSpinner.DateEditor(spnStartTaskTime, "HH:mm:ss");
        // With a non-lenient format, out-of-range text such as "25:00:00" is rejected rather than
        // rolled over into the next day.
        spnStartTaskTimeEditor.getFormat().setLenient(false);
        spnStartTaskTime.setEditor(spnStartTaskTimeEditor);
        ((JSpinner.DefaultEditor) spnStartTaskTime.getEditor()).getTextField().putClientProperty("help_page", "editNocDialog.html#startTaskTime");

        // The no-argument SpinnerNumberModel has no minimum or maximum. The limits of 120 to 1800
        // for the interval and 2 to 4 for failed attempts are enforced only in validate.
        spnModelHeartInterval = new SpinnerNumberModel();
        spnModelHeartInterval.setValue(new Integer(600));
        spnModelHeartInterval.setStepSize(new Integer(1));
        spnHeartInterval = new JSpinner(spnModelHeartInterval);
        // The "#" pattern shows the interval as a plain integer with no grouping separators, so
        // its text parses as an int.
        final JSpinner.NumberEditor editor = new JSpinner.NumberEditor(spnHeartInterval, "#");
        spnHeartInterval.setEditor(editor);
        ((JSpinner.DefaultEditor) spnHeartInterval.getEditor()).getTextField().putClientProperty("help_page", "editNocDialog.html#heartInterval");

        spnModelHeartFails = new SpinnerNumberModel();
        spnModelHeartFails.setValue(new Integer(2));
        spnModelHeartFails.setStepSize(new Integer(1));
        spnHeartFails = new JSpinner(spnModelHeartFails);
        ((JSpinner.DefaultEditor) spnHeartFails.getEditor()).getTextField().putClientProperty("help_page", "editNocDialog.html#heartFails");

        // Every panel uses the same grid: labels in column 0 with no extra width, fields in column
        // 1 spanning two cells with weightx 1, so fields take all extra width.
        mainConfigPane.add(lblNOCName, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(4, 4, 2, 0), 0, 0));
        mainConfigPane.add(tfNOCName, new GridBagConstraints(1, 0, 2, 1, 1, 0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(4, 0, 2, 2), 0, 0));
        mainConfigPane.add(lblNOCHost, new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(4, 4, 2, 0), 0, 0));
        mainConfigPane.add(tfNOCHost, new GridBagConstraints(1, 1, 2, 1, 1, 0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(4, 0, 2, 2), 0, 0));


        synchConfigPane.add(lblIPRangeFrom, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(4, 4, 2, 0), 0, 0));
        synchConfigPane.add(tfIPRangeFrom, new GridBagConstraints(1, 0, 2, 1, 1, 0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(4, 0, 2, 2), 0, 0));
        synchConfigPane.add(lblIPRangeTo, new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(4, 4, 2, 0), 0, 0));
        synchConfigPane.add(tfIPRangeTo, new GridBagConstraints(1, 1, 2, 1, 1, 0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(4, 0, 2, 2), 0, 0));
        synchConfigPane.add(lblNOCSyncronization, new GridBagConstraints(0, 2, 1, 1, 0, 0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(4, 4, 2, 0), 0, 0));
        synchConfigPane.add(spnStartTaskTime, new GridBagConstraints(1, 2, 2, 1, 1, 0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(4, 0, 2, 2), 0, 0));

        heartConfigPane.add(lblHeartBeatInterval, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(4, 4, 2, 0), 0, 0));
        heartConfigPane.add(spnHeartInterval, new GridBagConstraints(1, 0, 2, 1, 1, 0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(4, 0, 2, 2), 0, 0));
        heartConfigPane.add(lblHeartBeatFails, new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(4, 4, 2, 0), 0, 0));
        heartConfigPane.add(spnHeartFails, new GridBagConstraints(1, 1, 2, 1, 1, 0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(4, 0, 2, 2), 0, 0));

        // Only the spacer has weighty 1, so it takes all spare height and keeps the three panels
        // at the top and the buttons at the bottom.
        JPanel pnlSpacer = new JPanel();
        getMainPanel().add(mainConfigPane,
                new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 5, 10), 0, 0));
        getMainPanel().add(synchConfigPane,
                new GridBagConstraints(0, 1, 1, 1, 1, 0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 10), 0, 0));
        getMainPanel().add(heartConfigPane,
                new GridBagConstraints(0, 2, 1, 1, 1, 0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 10, 10), 0, 0));
        getMainPanel().add(pnlSpacer,
                new GridBagConstraints(0, 3, 1, 1, 1, 1, GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(5, 5, 10, 10), 0, 0));
        // The buttons panel is anchored EAST with no fill, which keeps it right-aligned at its
        // preferred size.
        getMainPanel().add(pnlButtons,
                new GridBagConstraints(0, 4, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 10, 10, 10), 0, 0));

        // Moves focus to the name field, the first field in the layout.
        tfNOCName.grabFocus();
        setModal(true);
    }

    /**
     * @return - dialog's title
     */
    public String getTitle() {
        // Always returns the edit title from resources, whatever was passed to setTitle or the
        // constructor.
        return resource.getString("tlt_noc_edit");
    }


    /**
     * Shows the wait cursor on the option component for the duration of the handler. Only an
     * action command equal to the Cancel label hides the dialog; any other command just resets the
     * cursor.
     */
    public void actionPerformed(ActionEvent ae) {
        ctx.getOptionComponent().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        String cmd = ae.getActionCommand();
        if (cmd.equals(resource.getString("btn_noc_edit_cancel")))
            hide();
        ctx.getOptionComponent().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

    /**
     * Used to hide CCPane or dialog
     */

    public class HideAction extends AbstractAction {
        /**
         * Target to hide. Any type other than CCPane or JDialog is ignored by actionPerformed.
         */
        protected Component component;

        public HideAction(Component component, String name) {
            super(name);
            this.component = component;
        }

        public void actionPerformed(ActionEvent ae) {
            // CCPane is tested first, so a component that is both a CCPane and a JDialog is closed
            // with hidePane.
            if (component instanceof CCPane) {
                ((CCPane) component).hidePane();
            } else if (component instanceof JDialog) {
                (( JDialog ) component).hide();
            }
        }
    }

    /**
     * Progress action behind OK. validate checks the input, and execute compares the input with
     * editConfig, applies it and sends the update. opt and toDelete are not read anywhere in this
     * class.
     */
    private class EditNOCHeavyAction
            extends CCProgressAction
            implements Validator {
        int opt;
        /**
         * Starts true and every failing branch of validate sets it to true, so
         * shouldDisplayMessage returns true in each case shown here.
         */
        boolean display=true;
        Application toDelete;

        public EditNOCHeavyAction() {
            super(EditNOCDialog.this.ctx, EditNOCDialog.this.resource.getString("btn_noc_edit_ok"));
        }

        /**
         * Returns the first failing check's message, or null when all pass. The checks run in
         * order: name empty, name length, host empty, host format, duplicate host, range from,
         * range to, range order, heartbeat interval, heartbeat fails. The range and heartbeat
         * checks apply only to release 2.
         */
        public String validate() {
            String name = tfNOCName.getText();
            String ip = tfNOCHost.getText();
            String rangeFrom = tfIPRangeFrom.getText();
            String rangeTo = tfIPRangeTo.getText();

            // The spinner values are read as raw editor text, not from the model, so text typed
            // but not yet committed is also checked. If the document read fails, the value stays
            // "" and the range check fails for release 2.
            Document documentInterval = ((JSpinner.DefaultEditor)spnHeartInterval.getEditor()).getTextField().getDocument();
            String spinnerValInterval="";
            try {
                spinnerValInterval = documentInterval.getText(0, documentInterval.getLength());
            } catch (BadLocationException e) {
                e.printStackTrace();
            }

            Document documentFails = ((JSpinner.DefaultEditor)spnHeartFails.getEditor()).getTextField().getDocument();
            String spinnerValFails="";
            try {
                spinnerValFails = documentFails.getText(0, documentFails.getLength());
            } catch (BadLocationException e) {
                e.printStackTrace();
            }

            // An empty name returns "name empty" before the length check runs.
            if (ValidationUtils.checkEmptyString(name)) {
                display = true;
                return resource.getString("msg_noc_validation_name_empty");
            }

            if (ValidationUtils.isLengthBiggerThan(name, NOC_NAME_LENGTH)) {
                display = true;
                return resource.getString("msg_noc_validation_name_long");
            }

            if (ValidationUtils.checkEmptyString(ip)) {
                display = true;
                return resource.getString("msg_noc_validation_host_empty");
            }

            // Whether a host name is accepted, and not only a numeric address, depends on the
            // login session's DNS setting.
            if (!ValidationUtils.validateAddress(ip, ctx.getAccess().getLoginSession().getDnsEnabled())) {
                display = true;
                return resource.getString("msg_noc_validation_host_invalid");
            }

            // Runs only after the host has passed the format check.
            if (checkIfNOCExists()) {
                display = true;
                return resource.getString("msg_noc_validation_noc_exists");
            }

            // The release is tested in the same condition, so on release 1 the range fields may be
            // left blank.
            if ((!ValidationUtils.validateIPAddress(rangeFrom)) && (editConfig.getNocRelease().shortValue() == 2)) {
                display = true;
                return resource.getString("msg_noc_validation_invalid_range_from");
            }

            if ((!ValidationUtils.validateIPAddress(rangeTo)) && (editConfig.getNocRelease().shortValue() == 2)) {
                display = true;
                return resource.getString("msg_noc_validation_invalid_range_to");
            }

            if ((!ValidationUtils.checkIPRange(rangeFrom, rangeTo)) && (editConfig.getNocRelease().shortValue() == 2)) {
                display = true;
                return resource.getString("msg_noc_validation_invalid_range");
            }

            // Example: typing 90 in the interval spinner fails here with the heartbeat interval
            // message, and 600, the default, passes.
            if (( !ValidationUtils.validateIntInRange(spinnerValInterval, 120, 1800) ) && (editConfig.getNocRelease().shortValue() == 2)) {
                display = true;
                return resource.getString("msg_noc_validation_invalid_heartbeat_interval");
            }

            if (( !ValidationUtils.validateIntInRange(spinnerValFails, 2, 4) ) && (editConfig.getNocRelease().shortValue() == 2)) {
                display = true;
                return resource.getString("msg_noc_validation_invalid_heartbeat_fails");
            }


            // A null result means every check passed. The state controller treats this as "save
            // required".
            return null;
        }

        public boolean shouldDisplayMessage() {
            return display;
        }

        protected String getStatusMessage() {
            return resource.getString("stm_noc_configuration_updating");
        }

        /**
         * Returns null when it finishes, whether or not the update or the reload failed. It
         * returns a message only if the host cannot be resolved, before any state changes.
         */
        protected Object execute() {

            // Each flag in this object marks one group of properties as changed. Flags that are
            // never set here stay at their default.
            NOCDataForUpdate dataForUpdate = new NOCDataForUpdate();

            // The host is resolved before any value is written into editConfig, so an
            // unresolvable host returns an error message while editConfig keeps its old values.
            try {
                InetAddress.getByName(tfNOCHost.getText());
            } catch (UnknownHostException uhe) {
                return resource.getString("msg_noc_add_ip_error");
            }

            if (editConfig.getNocRelease().shortValue()==2) {
                // The main flag is raised by a change in name, host, IP range or failed-attempts
                // count. The new text is trimmed before comparison, so adding only spaces raises
                // no flag.
                if ((!editConfig.getName().equals(tfNOCName.getText().trim())) || (!editConfig.getIpAddress().equals(tfNOCHost.getText().trim())) ||
                        (!editConfig.getSynchronizationIPRangeFrom().equals(tfIPRangeFrom.getText().trim())) ||
                        (!editConfig.getSynchronizationIPRangeTo().equals(tfIPRangeTo.getText().trim())) ||
                        (!editConfig.getHeartbeatFailedAttempts().equals(
                                new Short(spnHeartFails.getValue().toString())
                        ))
                        ) {
                    dataForUpdate.setMainPropertiesForUpdate(new Boolean(true));
                }

                // Only the heartbeat interval raises the heartbeat flag. A changed failed-attempts
                // count is covered by the main flag above.
                if (!editConfig.getHeartbeatInterval().equals(
                        new Integer(spnHeartInterval.getValue().toString())
                )
                        ) {
                    dataForUpdate.setHearrtbeatPropertiesForUpdate(new Boolean(true));
                }

                JComponent editor = spnStartTaskTime.getEditor();
                // Compares the stored time string with the editor text, for example "07:30:15"
                // against "07:30:15", so only a changed time of day raises the synchronization
                // flag.
                if (!editConfig.getSynchronizationTime().equals(((JSpinner.DefaultEditor) editor).getTextField().getText())) {
                    dataForUpdate.setSynchPropertiesForUpdate(new Boolean(true));
                }

                // The new values are written untrimmed, as typed, although the comparisons above
                // used trimmed text. They are written whether or not a flag was raised.
                editConfig.setName(tfNOCName.getText());
                editConfig.setIpAddress(tfNOCHost.getText());
                editConfig.setSynchronizationIPRangeFrom(tfIPRangeFrom.getText());
                editConfig.setSynchronizationIPRangeTo(tfIPRangeTo.getText());
                editConfig.setHeartbeatInterval(new Integer(spnHeartInterval.getValue().toString())
                );
                editConfig.setHeartbeatFailedAttempts(new Short(spnHeartFails.getValue().toString())
                );
                editor = spnStartTaskTime.getEditor();
                editConfig.setSynchronizationTime(((JSpinner.DefaultEditor) editor).getTextField().getText());
            } else if (editConfig.getNocRelease().shortValue() == 1){
                if ((!editConfig.getName().equals(tfNOCName.getText().trim())) || (!editConfig.getIpAddress().equals(tfNOCHost.getText().trim()))) {
                    dataForUpdate.setMainPropertiesForUpdate(new Boolean(true));
                }
                editConfig.setName(tfNOCName.getText());
                editConfig.setIpAddress(tfNOCHost.getText());
            }

            // The update is sent only when at least one flag is set. If nothing changed,
            // editConfig is still overwritten but no update call is made.
            if (dataForUpdate.getHearrtbeatPropertiesForUpdate() ||
                    dataForUpdate.getMainPropertiesForUpdate() ||
                    dataForUpdate.getSynchPropertiesForUpdate()
                    ) {
                // A failed update shows an error dialog, but execution continues: the dialog is
                // hidden and the list is reloaded anyway.
                try {
                    ctx.getAccess().getNOCAccess().updateNOCConfiguration(editConfig,dataForUpdate);
                }
                catch (Exception e) {
                    JOptionPane.showMessageDialog(ctx.getOptionComponent(), resource.getString("msg_noc_update_error"), resource.getString("msg_error"), JOptionPane.ERROR_MESSAGE);
                }
            }
            // Hidden before the reload, so the dialog closes even when reloading fails.
            EditNOCDialog.this.setVisible(false);
            try {
                Collection allNocs = ctx.getAccess().getNOCAccess().getAllNOCConfigurations();
                // With a null list the parent pane is not refreshed and no error is shown. An
                // exception shows the "get all" error instead.
                if(allNocs != null)
                    configurationPane.postExecute(allNocs);
            }
            catch (Exception e) {
                JOptionPane.showMessageDialog(ctx.getOptionComponent(), resource.getString("msg_noc_get_all_error"), resource.getString("msg_error"), JOptionPane.ERROR_MESSAGE);
            }
            return null;
        }
    }

    public String getInvitationMessage() {
        return resource.getString("msg_noc_validation_invitation_edit");
    }

    /**
     * Returns true when another configuration in nocs has the trimmed host typed into the host
     * field. Example: while editing the NOC on host A, typing A again passes, because it equals
     * currentNoc. Typing host B that another NOC already uses returns true.
     */
    public boolean checkIfNOCExists() {
        // A null or empty nocs collection means no duplicate can exist.
        if(nocs != null && !nocs.isEmpty()){
            Iterator grIter = nocs.iterator();
            while(grIter.hasNext()){
                NOCConfiguration data = (NOCConfiguration)grIter.next();
                // Each element is cast to NOCConfiguration, so any other element type throws
                // ClassCastException. The stored address is compared exactly, while the typed text
                // is trimmed.
                if(data.getIpAddress().toString().equals(tfNOCHost.getText().toString().trim()) && ! tfNOCHost.getText().toString().trim().equals(currentNoc) )
                    return true;
            }
        }
        return false;
    }
}
