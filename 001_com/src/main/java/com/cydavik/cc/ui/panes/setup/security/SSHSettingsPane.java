/*
 * Builds a Swing pane for turning the SSH server on or off and editing its port, a
 * password-authentication check box and an authentication mode, and writes them back through
 * ConfigurationAccess. initComponents must run first because showPane fills the widgets it
 * creates. showPane loads the current values, copies them into the old* fields and takes a
 * snapshot of the form in stateController. The update button runs SSHSettingsHeavyAction: validate
 * checks the port, execute sends a new SshServerConfiguration only when a form value differs from
 * the old* fields, and postExecute takes a new snapshot after success.
 */
package com.cydavik.cc.ui.panes.setup.security;

import com.cydavik.cc.bl.reports.messagecodes.MessageCode;
import com.cydavik.cc.bl.util.ValidationUtils;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.connection.ConfigurationAccess;
import com.cydavik.cc.ui.panes.BaseInTabbedPane;
import com.cydavik.cc.ui.panes.CCPane;
import com.cydavik.cc.ui.utils.GUIUtils;
import com.cydavik.cc.ui.utils.actions.CCProgressAction;
import com.cydavik.cc.ui.utils.validation.DisableCustomValidator;
import com.cydavik.cc.ui.utils.validation.StateController;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

/**
 * Panel for SSH settings
 */
public class SSHSettingsPane extends BaseInTabbedPane implements ActionListener {
    private static final long serialVersionUID = 1L;

    public static final String ADMINISTRATOR_OVERLOAD = "ADMINISTRATOR_OVERLOAD";

    public static final String CMD_CHK_SSH_SERVER = "CMD_CHK_SSH_SERVER"; // enable/disable ssh server
    public static final String SSH_CONFIGURATION = "SSH_CONFIGURATION";
    /**
     * Labels shown in cmbSshAuth; convertSSHAuthString pairs each with the stored value declared
     * below, e.g. "Password and Key" with "keypass".
     */
    public static final String SSH_AUTH_PASS = "Password";
    public static final String SSH_AUTH_KEY = "Key";
    public static final String SSH_AUTH_KEYPASS = "Password and Key";
    /**
     * Stored forms of the authentication mode, as returned by getSshAuth and passed to setSshAuth.
     */
    public static final String SSH_DB_AUTH_PASS = "pass";
    public static final String SSH_DB_AUTH_KEY = "key";
    public static final String SSH_DB_AUTH_KEYPASS = "keypass";

    private JButton btnUpdate; // update button
    private JCheckBox chkSshServer; // check box for enable/disable ssh server
    private JTextField tfSshServerPort; // text field for ssh server port number
    private JCheckBox chkSshServerDPA; // check box for password authentication
    /**
     * The old* fields hold the values last loaded by showPane or last accepted by the server;
     * execute compares the form against them to decide whether an update call is needed.
     */
    private int oldSshServerPort;
    private boolean oldSshMode;
    private boolean oldSshServerDPA;
    /**
     * Kept in stored form (e.g. "keypass"), not as a combo label, so it compares directly with the
     * converted combo selection.
     */
    private String oldSshAuth = "";
    private JLabel lblSshAuth;
    private JComboBox cmbSshAuth;

    private String oldPortValue = "";

    private StringBuffer historyBuffer;

    /**
     * The update action; the OK/apply state controller built in initComponents also calls its
     * validate().
     */
    private SSHSettingsHeavyAction encrAction;
    /**
     * Holds the snapshot taken in showPane and postExecute; execute returns early when it reports
     * that no save is required.
     */
    private StateController stateController;

    public SSHSettingsPane(CCContext ctx, CCPane parent) {
        super(ctx, parent);

        stateController = new StateController(this, ctx);

        historyBuffer = new StringBuffer();
        historyBuffer.setLength(0);
    }

    /**
     * Converts in both directions: stored values are tested first, then labels, and the two sets
     * share no string, so "key" gives "Key" and "Key" gives "key". Any other string gives "", and
     * a null argument throws NullPointerException because equals is called on it.
     */
    private final String convertSSHAuthString(String sshStr) {
        if (sshStr.equals(SSH_DB_AUTH_KEY)) {
            return SSH_AUTH_KEY;
        } else if (sshStr.equals(SSH_DB_AUTH_KEYPASS)) {
            return SSH_AUTH_KEYPASS;
        } else if (sshStr.equals(SSH_DB_AUTH_PASS)) {
            return SSH_AUTH_PASS;
        } else if (sshStr.equals(SSH_AUTH_KEY)) {
            return SSH_DB_AUTH_KEY;
        } else if (sshStr.equals(SSH_AUTH_KEYPASS)) {
            return SSH_DB_AUTH_KEYPASS;
        } else if (sshStr.equals(SSH_AUTH_PASS)) {
            return SSH_DB_AUTH_PASS;
        } else {
            return "";
        }
    }

    /**
     * Lays the settings out in one column: SSH check box in row 0, port label and field in rows 1
     * and 2, the DPA check box in row 3, then the auth label and combo in rows 4 and 5. A spacer
     * with y weight 1.0 sits below them and pushes them to the top.
     */
    @Override
    public void initComponents() {
        JPanel pnlMain = new JPanel();
        pnlMain.setLayout(new GridBagLayout());

        JScrollPane jspMain = new JScrollPane(pnlMain);

        JPanel pnlSettings = new JPanel();
        pnlSettings.putClientProperty("help_page", "securityManager.html#Settings");
        pnlSettings.setLayout(new GridBagLayout());
        pnlSettings.setBorder(new TitledBorder(resource.getString("tlt_ssh_settings")));

        chkSshServer = new JCheckBox(resource.getString("chk_ssh_server"));
        GUIUtils.setIcons(ctx, this.chkSshServer);
        chkSshServer.setActionCommand(CMD_CHK_SSH_SERVER);
        // Toggling this box reaches actionPerformed, which enables or disables the port, DPA and
        // auth widgets to match it.
        chkSshServer.addActionListener(this);
        chkSshServer.putClientProperty("help_page", "securityManager.html#sshServer");
        pnlSettings.add(chkSshServer, new GridBagConstraints(0, // column
                0, // row
                1, // column span
                1, // row span
                1.0, // x weight
                0.0, // y weight
                GridBagConstraints.LINE_START, // anchor
                GridBagConstraints.NONE, // fill
                new Insets(2, 6, 2, 10), // insets: top, left, bottom, right
                0, 0)); // padx, pady

        pnlSettings.add(new JLabel(resource.getString("lbl_security_ssh_port_number")),
                new GridBagConstraints(0, // column
                        1, // row
                        1, // column span
                        1, // row span
                        1.0, // x weight
                        0.0, // y weight
                        GridBagConstraints.LINE_START, // anchor
                        GridBagConstraints.NONE, // fill
                        new Insets(2, 10, 0, 2), // insets: top, left, bottom, right
                        0, 0)); // padx, pady

        tfSshServerPort = new JTextField();
        tfSshServerPort.setColumns(5);
        tfSshServerPort.putClientProperty("help_page", "securityManager.html#sshServerPort");
        pnlSettings.add(tfSshServerPort, new GridBagConstraints(0, // column
                2, // row
                1, // column span
                1, // row span
                1.0, // x weight
                0.0, // y weight
                GridBagConstraints.LINE_START, // anchor
                GridBagConstraints.NONE, // fill
                new Insets(2, 10, 2, 2), // insets: top, left, bottom, right
                0, 0)); // padx, pady

        chkSshServerDPA = new JCheckBox(resource.getString("chk_ssh_server_dpa"));
        GUIUtils.setIcons(ctx, this.chkSshServerDPA);

        pnlSettings.add(chkSshServerDPA, new GridBagConstraints(0, // column
                3, // row
                1, // column span
                1, // row span
                1.0, // x weight
                0.0, // y weight
                GridBagConstraints.LINE_START, // anchor
                GridBagConstraints.NONE, // fill
                new Insets(2, 6, 2, 10), // insets: top, left, bottom, right
                0, 0)); // padx, pady

        lblSshAuth = new JLabel(resource.getString("lbl_ssh_server_auth"));
        pnlSettings.add(lblSshAuth, new GridBagConstraints(0, 4, 1, 1, 1.0, 0.0, GridBagConstraints.LINE_START,
                GridBagConstraints.NONE, new Insets(2, 6, 2, 10), 0, 0));
        cmbSshAuth = new JComboBox();
        cmbSshAuth.putClientProperty("help_page", "securityManager.html#sshAuth");
        // Sizes the combo from the longest label plus padding, so its width does not depend on the
        // items, which are only added in showPane.
        cmbSshAuth.setPrototypeDisplayValue("     Password and Key");
        pnlSettings.add(cmbSshAuth, new GridBagConstraints(0, // column
                5, // row
                1, // column span
                1, // row span
                1.0, // x weight
                0.0, // y weight
                GridBagConstraints.LINE_START, // anchor
                GridBagConstraints.NONE, // fill
                new Insets(2, 6, 2, 10), // insets: top, left, bottom, right
                0, 0)); // padx, pady

        pnlMain.add(pnlSettings, new GridBagConstraints(0, // column
                0, // row
                1, // column span
                1, // row span
                1.0, // x weight
                0.0, // y weight
                GridBagConstraints.WEST, // anchor
                GridBagConstraints.HORIZONTAL, // fill
                new Insets(2, 2, 2, 2), // insets: top, left, bottom, right
                0, 0)); // padx, pady

        JPanel spacerPanel = new JPanel();
        pnlMain.add(spacerPanel, new GridBagConstraints(0, // column
                9, // row
                1, // column span
                1, // row span
                1.0, // x weight
                1.0, // y weight
                GridBagConstraints.WEST, // anchor
                GridBagConstraints.BOTH, // fill
                new Insets(2, 2, 2, 2), // insets: top, left, bottom, right
                0, 0)); // padx, pady

        // The action is created before the button because the button takes its text and its
        // behaviour from it.
        encrAction = new SSHSettingsHeavyAction();

        btnUpdate = new JButton(encrAction);
        btnUpdate.putClientProperty("GUI_MANAGED_STATE_COMPONENTS", "");
        btnUpdate.putClientProperty("GUI_DONOT_SAVE_COMPONENTS_STATE", true);

        // Reports an apply as needed only when the action's validate finds no error and the pane's
        // own stateController sees a pending change; it is published under OK_APPLY_BUTTON below.
        StateController objStateController = new StateController(this, ctx) {
            @Override
            public boolean isSaveRequired() {
                return (encrAction.validate() == null && stateController.isSaveRequired());
            }
        };
        btnUpdate.putClientProperty("OK_APPLY_BUTTON", objStateController);
        btnUpdate.putClientProperty("help_page", "securityManager.html#updateButton");

        // Keeps the scroll pane's requested size small, while the fill BOTH and weights below let
        // it take the free space and scroll when the settings do not fit.
        jspMain.setPreferredSize(new Dimension(100, 100));

        add(jspMain, new GridBagConstraints(0, // column
                2, // row
                1, // column span
                1, // row span
                1.0, // x weight
                1.0, // y weight
                GridBagConstraints.WEST, // anchor
                GridBagConstraints.BOTH, // fill
                new Insets(2, 2, 2, 2), // insets: top, left, bottom, right
                0, 0)); // padx, pady

        add(btnUpdate, new GridBagConstraints(0, // column
                3, // row
                1, // column span
                1, // row span
                1.0, // x weight
                0.0, // y weight
                GridBagConstraints.EAST, // anchor
                GridBagConstraints.NONE, // fill
                new Insets(2, 2, 2, 2), // insets: top, left, bottom, right
                0, 0)); // padx, pady

    }

    /**
     * Returns false without touching any widget when the user lacks permission for either
     * getConfiguration or setConfiguration. Otherwise it refills the widgets, derives the enabled
     * state from the SSH check box and saves the snapshot last, so the values just loaded count as
     * unchanged.
     */
    @Override
    public boolean showPane() {
        // If not have permission over the method, return false;
        if (!this.access.getConfigurationAccess().hasPermissionOverMethod("getConfiguration")
                || !this.access.getConfigurationAccess().hasPermissionOverMethod("setConfiguration")) {
            return false;
        }

        List lst = new ArrayList();
        lst.add(SSH_CONFIGURATION);

        ConfigurationAccess.SshServerConfiguration sshConf = this.access.getConfigurationAccess()
                .getSshServerConfiguration();

        // Clearing first keeps repeated calls from adding the three labels again. Adding to the
        // empty combo also selects "Password" as its first item.
        cmbSshAuth.removeAllItems();
        cmbSshAuth.addItem(SSH_AUTH_PASS);
        cmbSshAuth.addItem(SSH_AUTH_KEY);
        cmbSshAuth.addItem(SSH_AUTH_KEYPASS);

        // With no SSH configuration, the port, DPA and auth widgets and their old* fields keep
        // whatever earlier calls left in them.
        if (sshConf != null) {
            this.oldSshServerPort = sshConf.getPort();
            tfSshServerPort.setText(Integer.toString(sshConf.getPort()));
            this.oldSshServerDPA = sshConf.getSshDPA();
            chkSshServerDPA.setSelected(this.oldSshServerDPA);
            this.oldSshAuth = sshConf.getSshAuth();
            // An unknown stored value converts to "", which a non-editable JComboBox ignores, so
            // "Password" stays selected.
            cmbSshAuth.setSelectedItem(convertSSHAuthString(this.oldSshAuth));
        }

        Map config = this.access.getConfigurationAccess().getConfiguration(lst);

        // SSH counts as enabled when the configuration map has no entry for the key.
        this.oldSshMode = true;
        if (config.get(SSH_CONFIGURATION) != null) {
            // Boolean.valueOf accepts "true" in any case; "yes" or "1" give false. A non-String
            // value would throw ClassCastException.
            this.oldSshMode = Boolean.valueOf((String) config.get(SSH_CONFIGURATION));
        }
        chkSshServer.setSelected(this.oldSshMode);
        tfSshServerPort.setEnabled(chkSshServer.isSelected());
        chkSshServerDPA.setEnabled(chkSshServer.isSelected());
        cmbSshAuth.setEnabled(chkSshServer.isSelected());

        // The snapshot must follow the field updates, or the loaded values would look like unsaved
        // edits.
        stateController.saveState();
        validatorController.performValidation();
        return true;
    }

    @Override
    public void hidePane() {
    }

    @Override
    public void actionPerformed(ActionEvent ae) {
        // Only the SSH check box command changes anything; for any other command the cursor is
        // just switched to wait and back.
        ctx.getOptionComponent().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        String cmd = ae.getActionCommand();
        if (cmd.equals(CMD_CHK_SSH_SERVER)) {
            this.tfSshServerPort.setEnabled(this.chkSshServer.isSelected());
            this.chkSshServerDPA.setEnabled(this.chkSshServer.isSelected());
            cmbSshAuth.setEnabled(chkSshServer.isSelected());
        }
        ctx.getOptionComponent().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

    /**
     * validate() checks the port before an update. execute() returns null on success or an error
     * text. postExecute() treats only null or Boolean.TRUE as success.
     */
    private class SSHSettingsHeavyAction extends CCProgressAction implements DisableCustomValidator {
        private static final long serialVersionUID = 1L;

        private boolean proceed = true;
        private boolean restartNowToUpdateConfigurarions = false;

        private boolean shouldShow = true;

        public SSHSettingsHeavyAction() {
            super(SSHSettingsPane.this.ctx, SSHSettingsPane.this.resource.getString("btn_update"));
        }

        @Override
        protected String getStatusMessage() {
            return SSHSettingsPane.this.resource.getString("stm_update_encryption_security_config");
        }

        @Override
        protected Object execute() {
            // With nothing to save it returns "", which is neither null nor a Boolean, so
            // postExecute sets no status and takes no new snapshot.
            if (!SSHSettingsPane.this.stateController.isSaveRequired()) {
                return "";
            }

            this.proceed = true;
            this.restartNowToUpdateConfigurarions = false;

            // save ssh settings
            int newPort = 0;
            try {
                // Text that does not parse leaves newPort at 0, and that value is compared and
                // sent as the port.
                newPort = Integer.parseInt(tfSshServerPort.getText());
            } catch (NumberFormatException e) {
            }

            // Converts the selected label to its stored form so it can be compared with oldSshAuth
            // and sent to the server.
            String newSshAuth = convertSSHAuthString((String) SSHSettingsPane.this.cmbSshAuth.getSelectedItem());

            // A difference in any one of the four values sends the full configuration. When none
            // differs, no server call is made, but the log, audit and success steps below still
            // run.
            if ((oldSshServerPort != newPort) || (oldSshMode != (chkSshServer.isSelected()))
                    || (oldSshServerDPA != chkSshServerDPA.isSelected())
                    || (!newSshAuth.equals(oldSshAuth))) {

                ConfigurationAccess.SshServerConfiguration conf = new ConfigurationAccess.SshServerConfiguration();
                conf.setPort(newPort);
                conf.setSshMode(SSHSettingsPane.this.chkSshServer.isSelected());
                conf.setSshDPA(SSHSettingsPane.this.chkSshServerDPA.isSelected());
                conf.setSshAuth(newSshAuth);
                boolean succSsh = SSHSettingsPane.this.access.getConfigurationAccess().updateSshServerConfiguration(
                        conf);
                if (!succSsh) {
                    // The access object's last error message becomes the action's result.
                    return handleUpdateSecurityResult(false, SSHSettingsPane.this.access.getLastErrorMessage());
                }

                // The old* fields change only after the server accepts the update, so a failed
                // call leaves them as they were and the next run compares against the same values.
                oldSshServerPort = newPort;
                oldSshMode = SSHSettingsPane.this.chkSshServer.isSelected();
                oldSshServerDPA = SSHSettingsPane.this.chkSshServerDPA.isSelected();
                oldSshAuth = newSshAuth;
            }

            // The execution log and the audit trail are written whenever stateController reported
            // a save as required, even if no value differed from the old* fields.
            ctx.getLog().logExec("logx_security_configuration");
            SSHSettingsPane.this.access.getSystemAccess().logAuditTrailMessage(MessageCode.SECURITY_CONFIGURATION_CHANGED,
                    null);

            return handleUpdateSecurityResult(true,
                    SSHSettingsPane.this.resource.getString("ssm_encryption_configuration"));
        }

        /**
         * Maps the outcome to the action's result: null on success, after either setting the
         * status line or, when the restart flag is set, saving the parent's state and clicking the
         * restart menu item; on failure the given message is returned.
         */
        private Object handleUpdateSecurityResult(boolean success, String message) {
            this.proceed = true;
            if (success) {
                if (this.restartNowToUpdateConfigurarions) {
                    SSHSettingsPane.this.parent.getStateControler().saveState();
                    ctx.getMenu().getMenuItem("mi_restart_command_center").doClick();
                } else {
                    ctx.getMainPane().setStatus(SSHSettingsPane.this.resource.getString("ssm_encryption_configuration"));
                }
                return null; // No message means we are OK here
            } else {
                return message;
            }
        }

        @Override
        protected void postExecute(Object obj) {
            super.postExecute(obj);

            // Success is a null result, or Boolean.TRUE, while proceed is set; a message string
            // skips this block.
            if ((obj == null || (obj instanceof Boolean && (Boolean) obj)) && this.proceed) {
                // Success
                ctx.getMainPane().setStatus(SSHSettingsPane.this.resource.getString("ssm_encryption_configuration"));

                // Takes new snapshots of this pane and of the parent, so the saved values no
                // longer count as pending changes, then validates again.
                SSHSettingsPane.this.stateController.saveState();
                SSHSettingsPane.this.parent.getStateControler().saveState();
                SSHSettingsPane.this.validatorController.performValidation();
            }
        }

        @Override
        public boolean shouldDisplayMessage() {
            return this.shouldShow;
        }

        /**
         * Returns null when the port is acceptable, else a message. Text that does not parse, such
         * as " 22", leaves port at 0 for validatePort. A value that passes is then checked against
         * the reserved list, so "8080" returns the port-used message.
         */
        @Override
        public String validate() {
            this.shouldShow = true;
            // First check syntax

            int port = 0;
            String portSsh =   tfSshServerPort.getText();
            try {
                port = Integer.parseInt(portSsh);
            } catch (NumberFormatException e) {
            }

            if (!ValidationUtils.validatePort(port)) {
                return SSHSettingsPane.this.resource.getString("hdr_security_invalid_ssh_port_number");
            }

            // check that ports are used in cc
            String retVal = checkPorts(portSsh);
            if (retVal != null) {
                return retVal;
            }
            return null;
        }

        /**
         * Compares the raw field text for exact equality with each entry of the fixed list. A
         * match returns the port-used message with the port filled in, and no match returns null.
         */
        private String checkPorts(String port) {
            String[] portArray = { "5432", "8080", "80", "443", "8732", "9990", "9443", "2222" };
            for (int i = 0; i < portArray.length; i++) {
                if (port.equals(portArray[i])) {
                    return SSHSettingsPane.this.resource.getMessage("hdr_security_port_used_by_cc",
                            new String[] { port });
                }
            }
            return null;
        }
    }
    
    @Override
    public String getInvitationMessage() {
        return resource.getString("hdr_ssh_settings_invitation");
    }
}
