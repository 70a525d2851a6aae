/*
 * Swing pane for viewing, editing, saving and test-sending the SMTP notification settings. On
 * load, preExecute writes an audit-trail entry and execute fetches the stored configuration.
 * postExecute then copies that configuration into the form, keeps it in the config field, and
 * enables or disables the details panel to match the enable checkbox. The update and test actions
 * each read the form fields directly and build a fresh SMTPConfiguration. They also act as
 * validators: each StateController consults their validate() results, and so does enableRecursive,
 * to decide whether the update and test buttons are usable. isChangesInForm compares the form
 * against the config field, so the update button only becomes usable after a configuration has
 * been loaded and then edited.
 */
package com.cydavik.cc.ui.panes.setup.notification;

import com.cydavik.cc.bl.objects.dto.notification.SMTPConfiguration;
import com.cydavik.cc.bl.objects.persistable.user.User;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserPK;
import com.cydavik.cc.bl.reports.messagecodes.MessageCode;
import com.cydavik.cc.bl.util.IPv6Utils;
import com.cydavik.cc.bl.util.ValidationUtils;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.CCActionPane;
import com.cydavik.cc.ui.panes.actions.HideAction;
import com.cydavik.cc.ui.utils.GUIUtils;
import com.cydavik.cc.ui.utils.actions.CCProgressAction;
import com.cydavik.cc.ui.utils.component.InputDialog;
import com.cydavik.cc.ui.utils.component.IntTextField;
import com.cydavik.cc.ui.utils.component.LimitedLengthPasswordField;
import com.cydavik.cc.ui.utils.validation.InputDialogValidator;
import com.cydavik.cc.ui.utils.validation.StateController;
import com.cydavik.cc.ui.utils.validation.Validator;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

/**
 * The superclass's preExecute, execute and postExecute hooks load the data, and initComponents
 * builds the form into the inherited pnlContent.
 */
public class NotificationManagerPane extends CCActionPane {

    private JButton btnUpdateConfiguration;

    private JButton btnTest;

    private JButton btnCancel;

    private JCheckBox chkSMTP;

    private JPanel pnlSMTPNotificationDetails;

    private JLabel lblSMTPHost;

    private JTextField tfSMTPHost;

    private JLabel lblSMTPPort;

    private JTextField tfSMTPPort;

    private JLabel lblSMTPUser;

    private JTextField tfSMTPUser;

    private JLabel lblSMTPUserPassword;

    private LimitedLengthPasswordField tfSMTPUserPassword;

    private JLabel lblSMTPUserPasswordVerify;

    private LimitedLengthPasswordField tfSMTPUserPasswordVerify;

    private JLabel lblFrom;

    private JTextField tfFrom;

    private JLabel lblNumberRetries;

    private JTextField tfNumberRetries;

    private JLabel lblRetryInterval;

    private JTextField tfRetryInterval;

    private JCheckBox chkUseSSL;

    private JLabel lblReminderNote;

    /**
     * The update action is used both as the update button's action and as the validator behind
     * that button's StateController.
     */
    private UpdateSMTPNotificationHeavyAction updateHeavyAction;

    /**
     * The test action is also consulted by enableRecursive, and the test button's enabled state
     * follows whether its validate() returns a message.
     */
    private TestSMTPNotificationHeavyAction testHeavyAction;

    /**
     * Holds the last configuration given to postExecute. It stays null until an SMTPConfiguration
     * arrives. While it is null, isChangesInForm reports no changes, so the update validator
     * returns the invitation message.
     */
    private SMTPConfiguration config = null;

    public NotificationManagerPane(CCContext ctx) {
        super(ctx);
        // Each component carries a help_page client property. The pane points at the page root,
        // and the fields point at anchors within the same page.
        putClientProperty("help_page", "notification.html");
    }

    @Override
    public void initComponents() {
        chkSMTP = new JCheckBox(resource.getString("chk_enable_smtp"));
        // Ticking or clearing the checkbox enables or disables every control in the details panel
        // through enableRecursive.
        chkSMTP.addItemListener(new EnableSMTPNotificationItemLiestener());
        chkSMTP.putClientProperty("help_page","notification.html#enable");
        pnlSMTPNotificationDetails = new JPanel();
        // Disabling a JPanel does not disable its children in Swing. The children are switched by
        // enableRecursive, which postExecute and the checkbox listener call.
        pnlSMTPNotificationDetails.setEnabled(false);
        pnlSMTPNotificationDetails.setLayout(new GridBagLayout());
        pnlSMTPNotificationDetails.setBorder(new TitledBorder(resource
                .getString("tlt_notification_smtp")));

        // Grid layout of the details panel: labels sit in column 0 and fields span columns 1 and 2
        // with weightx 1.0, so the fields take up any extra width. Rows 0 to 7 hold host, port,
        // user, password, verify, from, retries and interval.
        lblSMTPHost = new JLabel(resource.getString("fld_notification_smtp_host"));
        pnlSMTPNotificationDetails.add(lblSMTPHost, new GridBagConstraints(0, 0, 1, 1, 0.0,
                0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(4,
                        4, 2, 0), 0, 0));
        tfSMTPHost = new JTextField();
        tfSMTPHost.putClientProperty("help_page","notification.html#host");
        pnlSMTPNotificationDetails.add(tfSMTPHost, new GridBagConstraints(1, 0, 2, 1, 1.0,
                0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(4,
                        0, 2, 2), 0, 0));

        lblSMTPPort = new JLabel(resource.getString("fld_notification_smtp_port"));
        pnlSMTPNotificationDetails.add(lblSMTPPort, new GridBagConstraints(0, 1, 1, 1, 0.0,
                0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(4,
                        4, 2, 2), 0, 0));
        // The port field is given the bounds 1 and 65535, the range of valid TCP port numbers.
        tfSMTPPort = new IntTextField(1, 65535);
        tfSMTPPort.putClientProperty("help_page","notification.html#port");
        pnlSMTPNotificationDetails.add(tfSMTPPort, new GridBagConstraints(1, 1, 2, 1, 1.0,
                0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(4,
                        0, 2, 2), 0, 0));

        lblSMTPUser = new JLabel(resource.getString("fld_notification_smtp_user"));
        pnlSMTPNotificationDetails.add(lblSMTPUser, new GridBagConstraints(0, 2, 1, 1, 0.0,
                0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(4,
                        2, 2, 0), 0, 0));
        tfSMTPUser = new JTextField();
        tfSMTPUser.putClientProperty("help_page","notification.html#user");
        pnlSMTPNotificationDetails.add(tfSMTPUser, new GridBagConstraints(1, 2, 2, 1, 1.0,
                0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(4,
                        0, 2, 4), 0, 0));

        lblSMTPUserPassword = new JLabel(resource
                .getString("fld_notification_smtp_password"));
        pnlSMTPNotificationDetails.add(lblSMTPUserPassword, new GridBagConstraints(0, 3, 1,
                1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets(4, 2, 2, 0), 0, 0));
        // Both password fields are built with a length limit of 64.
        tfSMTPUserPassword = new LimitedLengthPasswordField(64);
        tfSMTPUserPassword.putClientProperty("help_page","notification.html#password");
        pnlSMTPNotificationDetails.add(tfSMTPUserPassword, new GridBagConstraints(1, 3, 2,
                1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets(4, 0, 2, 4), 0, 0));
        lblSMTPUserPasswordVerify = new JLabel(resource
                .getString("fld_notification_smtp_password_veify"));
        pnlSMTPNotificationDetails.add(lblSMTPUserPasswordVerify,
                new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(
                                4, 2, 2, 0), 0, 0));
        tfSMTPUserPasswordVerify = new LimitedLengthPasswordField(64);
        tfSMTPUserPasswordVerify.putClientProperty("help_page","notification.html#verify");
        pnlSMTPNotificationDetails.add(tfSMTPUserPasswordVerify, new GridBagConstraints(1,
                4, 2, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets(4, 0, 2, 4), 0, 0));
        lblFrom = new JLabel(resource.getString("fld_notification_smtp_from"));
        pnlSMTPNotificationDetails.add(lblFrom, new GridBagConstraints(0, 5, 1, 1, 0.0,
                0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(4,
                        2, 2, 0), 0, 0));
        tfFrom = new JTextField();
        tfFrom.putClientProperty("help_page","notification.html#from");
        pnlSMTPNotificationDetails.add(tfFrom, new GridBagConstraints(1, 5, 2, 1, 1.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(4, 0, 2,
                        4), 0, 0));

        lblNumberRetries = new JLabel(resource
                .getString("fld_notification_smtp_number_retries"));
        pnlSMTPNotificationDetails.add(lblNumberRetries, new GridBagConstraints(0, 6, 1, 1,
                0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets(4, 2, 2, 0), 0, 0));
        // The retry count field is given the bounds 0 and 5, so zero retries is an allowed value.
        tfNumberRetries = new IntTextField(0, 5);
        tfNumberRetries.putClientProperty("help_page","notification.html#numberRetries");
        pnlSMTPNotificationDetails.add(tfNumberRetries, new GridBagConstraints(1, 6, 2, 1,
                1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets(4, 0, 2, 4), 0, 0));

        lblRetryInterval = new JLabel(resource
                .getString("fld_notification_smtp_retry_interval"));
        pnlSMTPNotificationDetails.add(lblRetryInterval, new GridBagConstraints(0, 7, 1, 1,
                0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets(4, 2, 2, 0), 0, 0));
        // The retry interval field is given the bounds 1 and 60.
        tfRetryInterval = new IntTextField(1, 60);
        tfRetryInterval.putClientProperty("help_page","notification.html#retryInterval");
        pnlSMTPNotificationDetails.add(tfRetryInterval, new GridBagConstraints(1, 7, 2, 1,
                1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets(4, 0, 2, 4), 0, 0));
        
        // The SSL checkbox spans two columns in row 8 and gets its icons from GUIUtils.
        chkUseSSL = new JCheckBox(resource.getString("chk_use_smtp_ssl"));
        chkUseSSL.putClientProperty("help_page","notification.html#useSSL");
        GUIUtils.setIcons(ctx, chkUseSSL);
        pnlSMTPNotificationDetails.add(chkUseSSL, new GridBagConstraints(0, 8, 2, 1, 1.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(4, 2,
                        2, 0), 0, 0));

        // The reminder note in row 9 is anchored to the west and not stretched, unlike the fields
        // above it.
        lblReminderNote = new JLabel(resource.getString("fld_notification_smtp_from_note"));
        pnlSMTPNotificationDetails.add(lblReminderNote, new GridBagConstraints(0, 9, 2, 1,
                0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(4, 2, 2, 4), 0, 0));
        // The test button lives inside the details panel rather than the bottom button row. That
        // is why enableRecursive reaches it when the panel is toggled.
        testHeavyAction = new TestSMTPNotificationHeavyAction();
        btnTest = new JButton(testHeavyAction);
        btnTest.putClientProperty("help_page","notification.html#test");
        // The test button's controller reports that a save is required only when the test
        // validator has no complaint. Because the test validator returns the invitation message
        // whenever SMTP is unchecked, the test button is never considered ready while
        // notifications are disabled.
        StateController objTestSMTPStateController = new StateController(btnTest,ctx){
            public boolean isSaveRequired(){
                if(testHeavyAction != null && testHeavyAction.validate() != null){
                    return false;
                }
                
                return true;
            }
        };
        
        btnTest.putClientProperty("OK_APPLY_BUTTON", objTestSMTPStateController);
        pnlSMTPNotificationDetails.add(btnTest, new GridBagConstraints(1, 10, 1, 1, 1.0,
                0.0, GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE,
                new Insets(4, 2, 2, 4), 0, 0));

        // The update action is created before its StateController because the controller's
        // isSaveRequired reads updateHeavyAction each time it runs.
        updateHeavyAction = new UpdateSMTPNotificationHeavyAction();

        StateController objUpdateSMTPStateController = new StateController(btnUpdateConfiguration,ctx){
            
            // The validator returns a message for any invalid field, and also when nothing has
            // changed, so isSaveRequired is true only for a valid, edited form.
            public boolean isSaveRequired(){
                if(updateHeavyAction != null && updateHeavyAction.validate() != null){
                    return false;
                }
                
                return true;
            }
        };
        
        btnUpdateConfiguration = new JButton(updateHeavyAction);
        
        btnUpdateConfiguration.putClientProperty("help_page","notification.html#update");

        btnUpdateConfiguration.putClientProperty(
                "GUI_MANAGED_STATE_COMPONENTS", "");
        btnUpdateConfiguration.putClientProperty(
                "OK_APPLY_BUTTON", objUpdateSMTPStateController);
        btnUpdateConfiguration.putClientProperty("OK_BUTTON",
                Boolean.TRUE);
        // The close button runs a HideAction on this pane under the btn_close label.
        btnCancel = new JButton(new HideAction(this, resource
                .getString("btn_close")));
        btnCancel.putClientProperty("help_page","notification.html#closeButton");

        // The bottom button row holds only update and close. The content grid places the checkbox
        // in row 1, the details panel in row 3 and the buttons in row 4.
        JPanel pnlButtons = GUIUtils.constructButtonsPane(new Object[] {
                btnUpdateConfiguration, btnCancel }, false);
        pnlContent.add(chkSMTP, new GridBagConstraints(0, 1, 3, 1, 1.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets(0, 0, 2, 0), 0, 0));
        pnlContent.add(pnlSMTPNotificationDetails, new GridBagConstraints(0, 3, 2, 1, 1.0,
                1.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
                new Insets(4, 4, 4, 4), 0, 0));
        pnlContent.add(pnlButtons, new GridBagConstraints(0, 4, 1, 1, 1.0, 1.0,
                GridBagConstraints.SOUTHEAST,
                GridBagConstraints.NONE, new Insets(4, 2, 2, 4), 0, 0));
        
        stateController.setButtonAware(false);
    }

    @Override
    protected String getStatusMessage() {
        return resource.getString("stm_load_pane");
    }

    @Override
    protected void preExecute() {
        shouldShowPanel = true;
        super.preExecute();
        // An audit-trail entry is written with NOTIFICATION_MANAGER_INVOKED each time this pane's
        // preExecute runs, before any data is fetched.
        access.getSystemAccess().logAuditTrailMessage(MessageCode.NOTIFICATION_MANAGER_INVOKED, null);
    }

    @Override
    protected Object execute() {
        // Fetches the stored SMTP configuration. postExecute checks the type of what it receives
        // before using it.
        return ctx.getAccess().getConfigurationAccess().getSMTPConfig();
    }

    @Override
    protected void postExecute(Object obj) {
        // A null or non-SMTPConfiguration object skips the fill entirely. In that case the fields
        // and the config field keep whatever they held before, but the panel's enabled state is
        // still synchronised below.
        if (obj instanceof SMTPConfiguration) {
            config = (SMTPConfiguration) obj;
            // The stored enabled flag is null-guarded like the SSL flag below, so a missing
            // value leaves the checkbox cleared.
            chkSMTP.setSelected(config.getEnabled() != null && config.getEnabled());
            tfSMTPHost.setText(config.getHost());
            tfSMTPUser.setText(config.getUser());
            // Both password fields get the stored password, so the verify check in validate()
            // passes until the user edits one of them.
            tfSMTPUserPassword.setText(config.getPassword());
            tfSMTPUserPasswordVerify.setText(config.getPassword());
            tfFrom.setText(config.getFrom());
            // Null numeric values become empty text. isChangesInForm treats a null stored value
            // with an empty field as unchanged.
            tfSMTPPort.setText(config.getPort() == null ? "" : config.getPort().toString());
            tfNumberRetries.setText(config.getNumberRetries() == null ? "" : config
                    .getNumberRetries().toString());
            tfRetryInterval.setText(config.getRetryInterval() == null ? "" : config
                    .getRetryInterval().toString());
            chkUseSSL.setSelected(config.getUseSSL() != null && config.getUseSSL());
        }
        // setSelected fires the item listener only when the selection actually changes. If the
        // loaded flag equals the current state, no event occurs, so this explicit call keeps the
        // panel's enabled state consistent with the checkbox.
        enableRecursive(pnlSMTPNotificationDetails, chkSMTP.isSelected());
        super.postExecute(obj);
    }

    @Override
    public String getTitle() {
        return resource.getString("main_notification_management");
    }

    /**
     * Listener on the enable checkbox. It passes true for SELECTED and false otherwise to
     * enableRecursive over the details panel.
     */
    private class EnableSMTPNotificationItemLiestener implements ItemListener {
        public void itemStateChanged(ItemEvent e) {
            String.valueOf(tfSMTPUserPassword.getPassword());
            enableRecursive(pnlSMTPNotificationDetails,
                    (e.getStateChange() == ItemEvent.SELECTED) ? true : false);
        }
    }

    /**
     * Walks the component tree depth first: a container's children are handled before the
     * container itself. Tables get a light grey background when disabled and a white one when
     * enabled. Buttons ignore the enabled argument and follow the test validator instead. For
     * example, after SMTP is unchecked the listener runs with isSelected() already false, so
     * validate() returns the invitation message and the test button is disabled. With SMTP checked
     * and every required field valid, validate() returns null and the button is enabled.
     */
    public void enableRecursive(Component component, boolean enabled) {
        if (component instanceof Container) {
            Container cmp = (Container) component;
            Component[] all = cmp.getComponents();
            for (int i = 0; i < all.length; i++) {
                enableRecursive(all[i], enabled);
            }
        }
        if (component instanceof JTable) {
            if(!enabled)
                ((JTable)component).setBackground(Color.LIGHT_GRAY);
            else
                ((JTable)component).setBackground(Color.WHITE);
        }
        // buttons follow the validity of the test action rather than the checkbox
        if(component instanceof JButton){
            if(testHeavyAction.validate() != null){
                component.setEnabled(false);
            }
            else{
                component.setEnabled(true);
            
            }
        }
        else{
        component.setEnabled(enabled);
        }
        
    }

    /**
     * Always returns zero.
     */
    public int getColumnsCount() {
        return 0;
    }

    @Override
    public void actionPerformed(ActionEvent ae) {
    }

    /**
     * Saves the form as the SMTP configuration and doubles as the update button's validator.
     */
    private class UpdateSMTPNotificationHeavyAction extends CCProgressAction implements
            Validator {

        private static final long serialVersionUID = 3257007648527431472L;

        public UpdateSMTPNotificationHeavyAction() {
            super(NotificationManagerPane.this.ctx, resource.getString("btn_update_configuration"));
        }

        @Override
        protected String getStatusMessage() {
            return resource.getString("stm_update_smtp_config");
        }

        /**
         * Builds a new local configuration from the form. This local shadows the pane's config
         * field, so the loaded copy is not touched here. The host goes through
         * IPv6Utils.uncompress before it is stored. A numeric field that is empty or
         * whitespace-only becomes null; any other text is parsed as an Integer.
         */
        @Override
        protected Object execute() {
            SMTPConfiguration config = new SMTPConfiguration();
            config.setHost(IPv6Utils.uncompress(tfSMTPHost.getText()));
            config.setUser(tfSMTPUser.getText());
            config.setFrom(tfFrom.getText());
            config.setPassword(new String(tfSMTPUserPassword.getPassword()));
            
            config.setUseSSL(new Boolean(chkUseSSL.isSelected()));
            
            config.setPort((tfSMTPPort.getText() != null &&
                    !tfSMTPPort.getText().trim().equals("")) ? new Integer(
                    tfSMTPPort.getText()) : null);
            config
                    .setRetryInterval((tfRetryInterval.getText() != null &&
                            !tfRetryInterval.getText().trim().equals("")) ? new 
                            Integer(tfRetryInterval.getText()) : null);
            config.setNumberRetries((tfNumberRetries.getText() != null &&
                    !tfNumberRetries.getText().trim().equals("")) ? new 
                            Integer(tfNumberRetries.getText()) : null);
            // The enabled flag is sent as a separate argument from the configuration. The returned
            // Boolean is unboxed by the if test below.
            Boolean success = ctx.getAccess().getNotificationAccess()
                    .updateSMTPNotificationDetails(new Boolean(chkSMTP.isSelected()), config);
            // On success the local configuration is refilled from the form and an information
            // dialog is shown. Otherwise the generic server error message is displayed. The action
            // returns null either way.
            if (success) {
                config.setEnabled(new Boolean(chkSMTP.isSelected()));
                  config.setHost(IPv6Utils.uncompress(tfSMTPHost.getText()));
                  config.setUser(tfSMTPUser.getText());
                  config.setPassword(new String(tfSMTPUserPassword.getPassword()));
                  config.setPassword(new String(tfSMTPUserPasswordVerify.getPassword()));
                  config.setFrom(tfFrom.getText());
                  config.setUseSSL(new Boolean(chkUseSSL.isSelected()));
                  config.setPort((tfSMTPPort.getText() != null &&
                          !tfSMTPPort.getText().trim().equals("")) ? new Integer(
                          tfSMTPPort.getText()) : null);
                  config
                          .setRetryInterval((tfRetryInterval.getText() != null &&
                                  !tfRetryInterval.getText().trim().equals("")) ? new 
                                  Integer(tfRetryInterval.getText()) : null);
                  config.setNumberRetries((tfNumberRetries.getText() != null &&
                          !tfNumberRetries.getText().trim().equals("")) ? new 
                                  Integer(tfNumberRetries.getText()) : null);
                JOptionPane.showMessageDialog(ctx.getOptionComponent(), resource
                        .getString("msg_smtp_config_update"),
                                              resource.getString("msg_info"), JOptionPane.INFORMATION_MESSAGE);
            }
            else{
                GUIUtils.showServerErrorMessage(ctx);
            }
            
            
            return null;
        }

        /**
         * Field checks run only while SMTP is checked, in a fixed order, and the first failure's
         * message is returned. The order is: host empty; host passes validateNetworkAddress, is
         * not IPv6, and the session has DNS disabled; host fails validateAddress; port empty;
         * password without verify; password mismatch; from empty or not a single mail; retries
         * empty; interval empty. With SMTP unchecked, none of these apply, so saving a disabled
         * configuration only needs a change in the form.
         */
        public String validate() {
            String host = tfSMTPHost.getText();
            String port = tfSMTPPort.getText();
            String password = String.valueOf(tfSMTPUserPassword.getPassword());
            String passwordVerify = String.valueOf(tfSMTPUserPasswordVerify.getPassword());
            String from = tfFrom.getText();
            String numRetries = tfNumberRetries.getText();
            String retryInterval = tfRetryInterval.getText();

            if (chkSMTP.isSelected()) {
                if (ValidationUtils.checkEmptyString(host)) {
                    return resource.getString("hdr_edit_smtp_host_invalid");
                }
                //if FQND, check that DNS servers are actually configured
                if (ValidationUtils.validateNetworkAddress(host) && !IPv6Utils.isValidIPV6Address(host)) {
                    if (ctx.getAccess().getLoginSession().getDnsEnabled() == false) {
                        return resource.getString("hdr_dns_not_configured");
                    }
                }
                if (!ValidationUtils.checkEmptyString(host) &&
                        !ValidationUtils.validateAddress(host, ctx.getAccess().getLoginSession().getDnsEnabled())) {
                    return resource.getString("hdr_invalid_ip_address");
                }
                if (ValidationUtils.checkEmptyString(port)) {
                    return resource.getString("hdr_edit_smtp_port_miss");
                }
                if (!ValidationUtils.checkEmptyString(password)
                        && ValidationUtils.checkEmptyString(passwordVerify)) {
                    // The verify field is enabled before the message is returned, so the user can
                    // fill it in.
                    tfSMTPUserPasswordVerify.setEnabled(true);
                    return resource
                            .getString("hdr_edit_smtp_user_password_verify_miss");
                }
                // This check compares the two fields in both directions, so a verify value entered
                // without a password is also reported as a mismatch.
                if (!password.equals(passwordVerify)) {
                    return resource.getString("hdr_edit_smtp_user_password_verify_wrong");
                }
                if (ValidationUtils.checkEmptyString(from)) {
                    return resource.getString("hdr_edit_smtp_from_miss");
                }
                if (!ValidationUtils.validateSingleMail(from)) {
                    return resource.getString("hdr_edit_smtp_from_invalid");
                }
                if (ValidationUtils.checkEmptyString(numRetries)) {
                    return resource.getString("hdr_edit_smtp_number_retries_miss");
                }
                if (ValidationUtils.checkEmptyString(retryInterval)) {
                    return resource.getString("hdr_edit_smtp_retry_interval_miss");
                }
            }
            // A valid but unchanged form still returns a message, the invitation text, which keeps
            // the update button's isSaveRequired false.
            if (!isChangesInForm()) {
                return getInvitationMessage();
            }
            return null;
        }

        /**
         * Returns true if any field differs from the loaded config, and false when config is null.
         * In the first condition && binds tighter than ||, so each pair reads as "stored value
         * null and field non-empty". After that, stored flags and strings are compared only when
         * non-null. A stored number counts as changed when its field is empty or parses to a
         * different Integer. For example, a stored port of 25 with the field "25" is unchanged,
         * while an empty field is changed. Only the main password field is compared, not the
         * verify field.
         */
        private boolean isChangesInForm() {
            if (config != null) {
                if (config.getHost() == null
                        && !tfSMTPHost.getText().equals("")
                        || config.getPort() == null
                        && !tfSMTPPort.getText().equals("")
                        || config.getUser() == null
                        && !tfSMTPUser.getText().equals("")
                        || config.getPassword() == null
                        && tfSMTPUserPassword.getPassword().length > 0
                        || config.getFrom() == null
                        && !tfFrom.getText().equals("")
                        || config.getNumberRetries() == null
                        && !tfNumberRetries.getText().equals("")
                        || config.getRetryInterval() == null
                        && !tfRetryInterval.getText().equals(""))

                    return true;
                // A null stored enabled or SSL flag never counts as a change here, whatever the
                // checkbox shows.
                if (config.getEnabled() != null
                        && config.getEnabled().booleanValue() != chkSMTP.isSelected())
                    return true;
                if (config.getUseSSL() != null
                        && config.getUseSSL().booleanValue() != chkUseSSL.isSelected())
                    return true;
                if (config.getHost() != null
                        && !config.getHost().equals(tfSMTPHost.getText()))
                    return true;
                if (config.getPort() != null
                        && tfSMTPPort.getText().equals("")||
                        config.getPort() != null
                        && !config.getPort().equals(new Integer(tfSMTPPort.getText())))
                    return true;
                if (config.getUser() != null
                        && !config.getUser().equals(tfSMTPUser.getText()))
                    return true;
                if (config.getPassword() != null
                        && !config.getPassword().equals(
                                new String(tfSMTPUserPassword.getPassword())))
                    return true;
                if (config.getFrom() != null
                        && !config.getFrom().equals(tfFrom.getText()))
                    return true;
                if (config.getNumberRetries() != null
                        && tfNumberRetries.getText().equals("") ||
                        config.getNumberRetries() != null
                        && !config.getNumberRetries().equals(
                                new Integer(tfNumberRetries.getText())))
                    return true;
                if (config.getRetryInterval() != null
                        && tfRetryInterval.getText().equals("") ||
                        config.getRetryInterval() != null
                        && !config.getRetryInterval().equals(
                                new Integer(tfRetryInterval.getText())))
                    return true;
            }
            return false;
        }

        /**
         * Both validators return true here, so their messages are always meant to be displayed.
         */
        public boolean shouldDisplayMessage() {
            return true;
        }
    }

    /**
     * The invitation text is shared: the update validator returns it for an unchanged form, and
     * the test validator returns it when SMTP is unchecked.
     */
    @Override
    public String getInvitationMessage() {
        return resource.getString("hdr_edit_smtp_invitation");
    }

    /**
     * Sends a test email using the current form values without saving them, and serves as the test
     * button's validator.
     */
    private class TestSMTPNotificationHeavyAction extends CCProgressAction implements
            Validator {

        private static final long serialVersionUID = 3257571702270669877L;

        /**
         * Both fields are written on every execute, so they only reflect the most recent run.
         */
        private String testEmail;

        private boolean isEnabled;

        public TestSMTPNotificationHeavyAction() {
            super(NotificationManagerPane.this.ctx, resource.getString("btn_test_configuration"));
        }

        @Override
        protected String getStatusMessage() {
            return resource.getString("stm_test_smtp_config");
        }

        /**
         * With SMTP checked, it looks up the logged-in user by username and offers that user's
         * email address as the default in an input dialog checked by TestEmailValidator. It then
         * builds a configuration from the host, port, user, from, password and SSL fields, leaving
         * retries, interval and the enabled flag unset. With SMTP unchecked, it shows an error
         * dialog and sends nothing.
         */
        @Override
        protected Object execute() {
            isEnabled = chkSMTP.isSelected();
            if (isEnabled) {
                User user = ctx.getAccess().getUserAccess().getUser(
                        new UserPK(ctx.getAccess().getLoginID().getUsername()));
                testEmail = InputDialog.showInputDialog(ctx, resource
                        .getString("msg_smtp_config_test_email"), resource
                        .getString("msg_smtp_config_test"), user.getEmailAddress(),
                        new TestEmailValidator());
                SMTPConfiguration config = new SMTPConfiguration();
                config.setHost(IPv6Utils.uncompress(tfSMTPHost.getText()));
                config.setPort(new Integer(tfSMTPPort.getText()));
                config.setUser(tfSMTPUser.getText());
                config.setFrom(tfFrom.getText());
                config.setPassword(new String(tfSMTPUserPassword.getPassword()));                
                config.setUseSSL(new Boolean(chkUseSSL.isSelected()));
                
                // When the dialog yields null, no test is sent and the action returns null. A
                // failed test returns the Boolean false instead of showing a dialog.
                if (testEmail != null) {
                    // The test goes to exactly one recipient, the address entered in the dialog.
                    config.setRecepients(Arrays.asList(new String[]{testEmail}));
                    Boolean success = ctx.getAccess().getNotificationAccess()
                            .testSMTPNotificationDetails(config);
                    if (success) {
                        JOptionPane.showMessageDialog(ctx.getOptionComponent(), resource
                                .getString("msg_smtp_config_test_ok"),
                                resource.getString("msg_info"),
                                JOptionPane.INFORMATION_MESSAGE);

                    }
                    else 
                    {
                        return success;    
                    }
                }
            }
            else {
                JOptionPane.showMessageDialog(ctx.getOptionComponent(), resource
                        .getString("msg_smtp_notification_disabled_error"), resource
                        .getString("msg_error"), JOptionPane.ERROR_MESSAGE);
            }
            return null;
        }

        public boolean shouldDisplayMessage() {
            return true;
        }

        /**
         * Applies the same host, port, password and from checks as the update validator, but not
         * the retries or interval checks and no change check, so an unchanged form can still be
         * tested. Unchecked SMTP returns the invitation message, which disables the test button.
         */
        public String validate() {
            if (chkSMTP.isSelected()) {
                String host = tfSMTPHost.getText();
                String port = tfSMTPPort.getText();
                String from = tfFrom.getText();
                String password = String.valueOf(tfSMTPUserPassword.getPassword());
                String passwordVerify = String.valueOf(tfSMTPUserPasswordVerify
                        .getPassword());

                if (ValidationUtils.checkEmptyString(host)) {
                    return resource.getString("hdr_edit_smtp_host_invalid");
                }
                //if FQND, check that DNS servers are actually configured
               if (ValidationUtils.validateNetworkAddress(host) && !IPv6Utils.isValidIPV6Address(host)
                       && ctx.getAccess().getLoginSession().getDnsEnabled() == false) {
                   return resource.getString("hdr_dns_not_configured");
               }
               if (!ValidationUtils.checkEmptyString(host) && !ValidationUtils.validateAddress(host, ctx.getAccess().getLoginSession().getDnsEnabled())) {
                   return resource.getString("hdr_invalid_ip_address");
               }
                if (ValidationUtils.checkEmptyString(port))
                    return resource.getString("hdr_edit_smtp_port_miss");
                if (!ValidationUtils.checkEmptyString(password)
                        && ValidationUtils.checkEmptyString(passwordVerify))
                    return resource
                            .getString("hdr_edit_smtp_user_password_verify_miss");
                if (!password.equals(passwordVerify))
                    return resource.getString("hdr_edit_smtp_user_password_verify_wrong");
                if (ValidationUtils.checkEmptyString(from))
                    return resource.getString("hdr_edit_smtp_from_miss");
                if (!ValidationUtils.validateSingleMail(from))
                    return resource.getString("hdr_edit_smtp_from_invalid");

                return null;
            }
            return getInvitationMessage();
        }
    }

    /**
     * Validates the address typed into the test dialog. Empty text and anything that fails
     * validateSingleMail get the same invalid-email message.
     */
    private class TestEmailValidator implements InputDialogValidator {

        public String validate(String text) {
            if (ValidationUtils.checkEmptyString(text)
                    || !ValidationUtils.validateSingleMail(text)) {
                return resource.getString("msg_smtp_config_test_email_invalid");
            }
            return null;
        }

        public boolean shouldDisplayMessage() {
            return true;
        }

        @Override
        public String getInvitationMessage() {
            return resource.getString("msg_smtp_config_test_email_invite");
        }
    }

    private String parseRecepients(String text) {
        if (text.indexOf(';') != -1) {
            String[] emails = text.split(";");
            for (int i = 0; i < emails.length; i++) {
                boolean isValidEmail = ValidationUtils.validateMail(emails[i]);
                if (isValidEmail == false) {
                    return resource.getMessage("msg_smtp_invalid_email",
                            new String[] { emails[i] });
                }
            }

        }
        else {
            boolean isValidEmail = ValidationUtils.validateMail(text);
            if (isValidEmail == false) {
                return resource.getMessage("msg_smtp_invalid_email", new String[] { text });
            }
        }
        return null;
    }

}
