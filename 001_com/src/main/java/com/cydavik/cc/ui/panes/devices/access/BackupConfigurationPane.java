/*
 * Shows a form for backing up the configuration of the device currently selected in the main pane.
 * showPaneDelegated captures that device and clears the backup name and description. A
 * StateController and the action's validate method both gate OK on a non-blank backup name.
 * Pressing OK runs BackupDeviceHeavyAction, which passes the device key and the two texts to the
 * appliance backup access; on success it logs the device name and shows the status pane. The
 * captured appliance field links showing the pane to running the backup, so showPaneDelegated must
 * succeed before OK can be used.
 */
package com.cydavik.cc.ui.panes.devices.access;

import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.util.ValidationUtils;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.CCPane;
import com.cydavik.cc.ui.panes.actions.HideAction;
import com.cydavik.cc.ui.utils.GUIUtils;
import com.cydavik.cc.ui.utils.actions.CCProgressAction;
import com.cydavik.cc.ui.utils.component.BTextField;
import com.cydavik.cc.ui.utils.component.LimitedLengthTextField;
import com.cydavik.cc.ui.utils.validation.StateController;
import com.cydavik.cc.ui.utils.validation.Validator;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The BackupConfigurationPane class will allow to the user to backup the configuration of a
 * device.
 *
 */
public class BackupConfigurationPane extends CCPane {
    static final long serialVersionUID = 0;

    /**
     * Backup device configuration button
     */
    private JButton btnBackupConfiguration;

    /**
     * Cancel button
     */
    private JButton btnCancel;

    /**
     * The device name label
     */
    private JLabel lblDeviceName;

    /**
     * The device name text field. Non editable.
     */
    private JTextField tfDeviceName;

    /**
     * The device backup name label.
     */
    private JLabel lblBackupName;

    /**
     * The backup name text field.
     */
    private JTextField tfBackupName;

    /**
     * The backup description label.
     */
    private JLabel lblBackupDescription;

    /**
     * The backup description text field.
     */
    private JTextField tfBackupDescription;

    /**
     * Device captured by showPaneDelegated. execute reads its primary key and name, so it must be
     * non-null before OK is pressed.
     */
    private Appliance appliance;

    /**
     * Constructor
     */
    public BackupConfigurationPane(CCContext ctx) {
        super(ctx);
        putClientProperty("help_page", "backupConfiguration.html");
    }

    /**
     * Initializes all components in the pane
     */
    @Override
    public void initComponents() {

        lblDeviceName = new JLabel(resource.getString("fld_device_name"));
        add(lblDeviceName,
                new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                        GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 0), 0, 0));

        tfDeviceName = new BTextField();
        tfDeviceName.putClientProperty("help_page", "backupConfiguration.html#deviceName");
        tfDeviceName.setEditable(false);
        add(tfDeviceName,
                new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
                        GridBagConstraints.HORIZONTAL, new Insets(2, 0, 2, 2), 0, 0));

        lblBackupName = new JLabel(resource.getString("fld_backup_name"));
        add(lblBackupName,
                new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                        GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 0), 0, 0));

        // The name and description fields are both built with a limit argument of 255.
        tfBackupName = new LimitedLengthTextField(255);
        tfBackupName.putClientProperty("help_page", "backupConfiguration.html#backupName");
        add(tfBackupName,
                new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
                        GridBagConstraints.HORIZONTAL, new Insets(2, 0, 2, 2), 0, 0));

        lblBackupDescription = new JLabel(resource.getString("fld_backup_description"));
        add(lblBackupDescription,
                new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                        GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 0), 0, 0));

        tfBackupDescription = new LimitedLengthTextField(255);
        tfBackupDescription.putClientProperty("help_page", "backupConfiguration.html#backupDescription");
        add(tfBackupDescription,
                new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
                        GridBagConstraints.HORIZONTAL, new Insets(2, 0, 2, 2), 0, 0));

        btnBackupConfiguration = new JButton(new BackupDeviceHeavyAction());
        btnBackupConfiguration.putClientProperty("GUI_MANAGED_STATE_COMPONENTS", "");
        // Ties OK to the backup name alone: saving counts as required exactly when
        // checkEmptyString returns false for the name text. The description plays no part.
        StateController objOkApplyStateController = new StateController(this, ctx) {

            @Override
            public boolean isSaveRequired() {
                String name = tfBackupName.getText();
                return !ValidationUtils.checkEmptyString(name);
            }

        };
        btnBackupConfiguration.putClientProperty("OK_APPLY_BUTTON", objOkApplyStateController);
        btnBackupConfiguration.putClientProperty("help_page", "backupConfiguration.html#okButton");
        // Enter runs the backup action, and Escape runs the hide action on btnCancel.
        setEnterButton(btnBackupConfiguration);

        btnCancel = new JButton(new HideAction(this, resource
                .getString("btn_cancel")));
        btnCancel.putClientProperty("help_page", "backupConfiguration.html#cancelButton");
        setEscapeButton(btnCancel);

        final JPanel pnlButtons = GUIUtils.constructButtonsPane(new Object[] {
                btnBackupConfiguration, btnCancel }, false);
        add(pnlButtons, new GridBagConstraints(0, 5, 2, 1, 1.0, 1.0,
                GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE,
                new Insets(0, 0, 4, 5), 0, 0));

    }

    @Override
    public String getTitle() {
        return resource.getString("main_device_backup_configuration");
    }

    /**
     * Returns 2 because the layout uses two grid columns: labels in column 0 and fields in column
     * 1.
     */
    public int getColumnsCount() {
        return 2;
    }

    @Override
    public boolean showPaneDelegated() {
        // Re-reads the selection each time the pane is shown, so the backup targets whichever
        // device is selected at that moment. With no selection it returns false and leaves the
        // fields as they were.
        appliance = pnlMain.getSelectedDevice();
        if (appliance == null) {
            return false;
        }

        tfDeviceName.setText(appliance.getName());
        // Clearing the name means the OK validation fails until the user types a new one, and an
        // earlier backup's name and description never carry over.
        tfBackupName.setText("");
        tfBackupDescription.setText("");
        return true;
    }

    @Override
    public void actionPerformed(ActionEvent ae) {

    }

    private class BackupDeviceHeavyAction extends CCProgressAction implements Validator {
        static final long serialVersionUID = 0;

        public BackupDeviceHeavyAction() {
            super(BackupConfigurationPane.this.ctx, resource.getString("btn_ok"));
        }

        @Override
        protected String getStatusMessage() {
            return resource.getString("stm_backup_device");
        }

        /**
         * Sends the current field texts to the backup access. The log entry and status pane update
         * happen only when it returns true; a false result is returned with nothing else done
         * here.
         */
        @Override
        protected Object execute() {
            boolean succ = access.getApplianceBackupAccess().backupConfiguration((AppliancePK)appliance.getPrimaryKey(), 
            		tfBackupName.getText(), tfBackupDescription.getText());
            if(succ) {
                ctx.getLog().logExec("logx_backup_device_configuration",
                                new Object [] {appliance.getName()});
                ctx.getStatusPane().setStatus( 
                        resource.getString("ssm_device") + appliance.getName(), 
                        resource.getString("ssm_backup_config") );
                ctx.getStatusPane().showPane();
            }
            return succ;
        }

        @Override
        public boolean shouldDisplayMessage() {
            return false;
        }

        @Override
        public String validate() {
            // Applies the same test as the StateController: an empty string when checkEmptyString
            // returns true for the name, otherwise null.
            if(ValidationUtils.checkEmptyString(tfBackupName.getText()))
                return "";
            return null;
        }
    }

    private void backupConfiguration() {
        boolean succ = access.getApplianceBackupAccess().backupConfiguration((AppliancePK)appliance.getPrimaryKey(), 
                tfBackupName.getText(), tfBackupDescription.getText());
        if(!succ) {
            GUIUtils.showServerErrorMessage(ctx);
            return;
        }else {
            ctx.getStatusPane().setStatus( 
                    resource.getString("ssm_device") + appliance.getName(), 
                    resource.getString("ssm_backup_config") );
            hidePane();
            ctx.getStatusPane().showPane();    
        }
    }

}
