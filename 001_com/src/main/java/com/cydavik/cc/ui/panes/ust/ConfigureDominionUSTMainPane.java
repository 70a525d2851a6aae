/*
 * Provides the form used to add or edit a user station: device name, host, user name, password and
 * description, plus read-only firmware and serial fields that appear only for an existing station.
 * setDominionUSTData loads a station into the form and records it in userStation.
 * getDominionUSTData builds a new DominionUST from the form, laid over that station's values. The
 * inner action checks the entries in a fixed order before any save, and subclasses such as
 * AddDominionUSTMainPane supply the concrete OK action and title.
 */
package com.cydavik.cc.ui.panes.ust;

import com.cydavik.cc.bl.objects.persistable.appliance.DominionUST;
import com.cydavik.cc.bl.util.ValidationUtils;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.utils.component.LimitedLengthPasswordField;
import com.cydavik.cc.ui.utils.component.LimitedLengthTextArea;
import com.cydavik.cc.ui.utils.component.LimitedLengthTextField;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.UIManager;

public abstract class ConfigureDominionUSTMainPane extends DominionUSTMainPane {

    protected JLabel lblFirmware;
    protected JTextField tfFirmware;
    protected JLabel lblSerial;
    protected JTextField tfSerial;
    protected LimitedLengthTextField tfClientName;
    protected LimitedLengthTextField tfHostName;
    protected LimitedLengthTextField tfUserName;
    protected LimitedLengthPasswordField pfPassword;
    protected LimitedLengthTextArea taDescription;

    public ConfigureDominionUSTMainPane(final CCContext ctx,
            final ConfigureDominionUSTContext usContext,
            final DominionUST us) {

        super(ctx, usContext, us);

        // This uses the labels and fields built in createComponentsPane, so they must already
        // exist when the constructor reaches this call. A null station leaves the form blank and
        // hides firmware and serial.
        setDominionUSTData(us);
    }

    @Override
    protected JPanel createComponentsPane() {

        // assemble components pane
        final JPanel pnlTop = new JPanel(new GridBagLayout());

        // Rows come in label and field pairs: rows 0 and 1 hold name and host, 2 and 3 user name
        // and password, 4 and 5 firmware and serial, and row 6 the description panel.
        int currentLine = 0;

        // lbl device name and host IP address
        final JLabel lblClientName = new JLabel(ctx.getResourceBundle().getString("lbl_user_station_device_name"));
        pnlTop.add(lblClientName, new GridBagConstraints(0, currentLine, 1, 1, 0.2, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(0, 2, 1, 2), 0, 0));
        final JLabel lblHostName = new JLabel(ctx.getResourceBundle().getString("lbl_host_name"));
        pnlTop.add(lblHostName, new GridBagConstraints(1, currentLine, 1, 1, 0.2, 0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(0, 10, 1, 2), 0, 0));
        currentLine++;

        // tf device name and host IP address
        tfClientName = new LimitedLengthTextField(64);
        // Only editable inputs go into tabComponents, in on-screen order; firmware and serial are
        // left out.
        tabComponents.add(tfClientName);
        tfClientName.setColumns(20);
        pnlTop.add(tfClientName, new GridBagConstraints(0, currentLine, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(0, 2, 2, 2), 0, 0));
        tfHostName = new LimitedLengthTextField(255);
        tabComponents.add(tfHostName);
        tfHostName.setColumns(15);
        pnlTop.add(tfHostName, new GridBagConstraints(1, currentLine, 1, 1, 0.0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(0, 10, 2, 2), 0, 0));
        currentLine++;

        // lbl user name and password
        final JLabel lblUserName = new JLabel(ctx.getResourceBundle().getString("fld_user_name_required"));
        pnlTop.add(lblUserName, new GridBagConstraints(0, currentLine, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(0, 2, 1, 2), 0, 0));
        final JLabel lblPassword = new JLabel(ctx.getResourceBundle().getString("fld_password_required"));
        pnlTop.add(lblPassword, new GridBagConstraints(1, currentLine, 1, 1, 0.0, 0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(0, 10, 1, 2), 0, 0));
        currentLine++;

        // tf user name and password
        tfUserName = new LimitedLengthTextField(255);
        tabComponents.add(tfUserName);
        tfUserName.setColumns(20);
        pnlTop.add(tfUserName, new GridBagConstraints(0, currentLine, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(0, 2, 2, 2), 0, 0));
        pfPassword = new LimitedLengthPasswordField(64);
        tabComponents.add(pfPassword);
        pfPassword.setColumns(20);
        pnlTop.add(pfPassword, new GridBagConstraints(1, currentLine, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(0, 10, 2, 2), 0, 0));
        currentLine++;

        // lbl firmware and serial number
        lblFirmware = new JLabel(ctx.getResourceBundle().getString("fld_device_firmware_version"));
        pnlTop.add(lblFirmware, new GridBagConstraints(0, currentLine, 1, 1, 0.2, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(0, 2, 1, 2), 0, 0));
        lblSerial = new JLabel(ctx.getResourceBundle().getString("fld_serial_number"));
        pnlTop.add(lblSerial, new GridBagConstraints(1, currentLine, 1, 1, 0.2, 0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(0, 10, 1, 2), 0, 0));
        currentLine++;

        // tf firmware and serial number
        tfFirmware = new JTextField();
        // Firmware and serial are display only and are never read back by getDominionUSTData.
        tfFirmware.setEditable(false);
        tfFirmware.setColumns(6);
        pnlTop.add(tfFirmware, new GridBagConstraints(0, currentLine, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(0, 2, 2, 2), 0, 0));
        tfSerial = new JTextField();
        tfSerial.setEditable(false);
        tfSerial.setColumns(10);
        pnlTop.add(tfSerial, new GridBagConstraints(1, currentLine, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(0, 10, 2, 2), 0, 0));
        currentLine++;

        // description field
        final JPanel descPanel = new JPanel();
        descPanel.setLayout(new GridBagLayout());

        final JLabel lblDesc = new JLabel(ctx.getResourceBundle().getString("fld_description"));
        descPanel.add(lblDesc, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(0, 2, 1, 2), 0, 0));

        taDescription = new LimitedLengthTextArea(160);
        tabComponents.add(taDescription);
        taDescription.setLineWrap(true);
        taDescription.setRows(3);
        // The minimum size is taken from the three-row area's preferred size before the column
        // count is set.
        taDescription.setMinimumSize(taDescription.getPreferredSize());
        taDescription.setColumns(30);
        final JScrollPane jspDescription = new JScrollPane(taDescription);
        // The text area's border moves to the scroll pane, so a single border surrounds the
        // scrolled area.
        jspDescription.setBorder(taDescription.getBorder());
        taDescription.setBorder(null);

        descPanel.add(jspDescription, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(0, 2, 1, 2), 0, 0));

        // A grid width of 0 is GridBagConstraints.REMAINDER, so the description panel spans to the
        // end of its row.
        pnlTop.add(descPanel, new GridBagConstraints(0, currentLine, 0, 1, 1.0, 0.0,
                GridBagConstraints.LINE_START, GridBagConstraints.NONE,
                new Insets(10, 0, 1, 2), 0, 0));

        return pnlTop;
    }

    /**
     * Builds a fresh object on each call, so the form's values are written into it rather than
     * into userStation.
     */
    protected DominionUST getDominionUSTData() {
        final DominionUST us = new DominionUST();

        // When editing, the stored station's values are copied first, so attributes not on the
        // form are carried over; in add mode only the form values are set.
        if (userStation != null) {
            us.copyValuesFrom(userStation, true);
        }

        us.setName(tfClientName.getText());
        us.setIpAddress(tfHostName.getText());
        us.setAccessUsername(tfUserName.getText());
        // The password is read as a char array and turned into a String for the station object.
        us.setAccessPassword(new String(pfPassword.getPassword()));
        us.setDescription(taDescription.getText());

        return us;
    }

    protected void setDominionUSTData(final DominionUST us) {
        // userStation is replaced even when us is null, so getDominionUSTData then copies nothing.
        final boolean isVisible = us != null;

        userStation = us;

        lblFirmware.setVisible(isVisible);
        tfFirmware.setVisible(isVisible);
         lblSerial.setVisible(isVisible);
        tfSerial.setVisible(isVisible);

        // With no station, the editable fields keep whatever text they already hold.
        if (!isVisible) {
            return;
        }

        // Here us and userStation are the same object.
        tfFirmware.setText(userStation.getFirmwareVersion());
        tfSerial.setText(userStation.getSerialNumber());
        tfClientName.setText(us.getName());
        tfHostName.setText(us.getIpAddress());
        tfUserName.setText(us.getAccessUsername());
        pfPassword.setText(us.getAccessPassword());
        taDescription.setText(us.getDescription());
    }

    /**
     * Abstract base for this form's OK actions; the validation reads the current field text each
     * time it runs.
     */
    @SuppressWarnings("serial")
    protected abstract class ConfigureDominionUSTAction extends DominionUSTAction {

        public ConfigureDominionUSTAction(final String name) {
            super(name);
        }

        /**
         * Checks run in this order, and the first failure's header text is returned: name present,
         * name valid, host present, host valid, user name present, password present. Null means
         * all passed; for example, name "ust1" with an empty host returns the hdr_piq_config_host
         * text.
         */
        @Override
        public String getValidateMessage() {

            if (ValidationUtils.checkEmptyString(tfClientName.getText())) {
                return ctx.getResourceBundle().getString("hdr_ust_config_name");
            }

            if (!ValidationUtils.validateDeviceName(tfClientName.getText())) {
                return ctx.getResourceBundle().getString("hdr_add_appliance_name_wrong");
            }

            if (ValidationUtils.checkEmptyString(tfHostName.getText())) {
                return ctx.getResourceBundle().getString("hdr_piq_config_host");
            }

            // The address check is given the login session's DNS flag along with the host text.
            if (!ValidationUtils.validateAddress(tfHostName.getText(), ctx.getAccess().getLoginSession().getDnsEnabled())) {
                return ctx.getResourceBundle().getString("hdr_add_appliance_address_wrong");
            }

            if (ValidationUtils.checkEmptyString(tfUserName.getText())) {
                return ctx.getResourceBundle().getString("hdr_piq_config_user");
            }

            if (ValidationUtils.checkEmptyString(new String(pfPassword.getPassword()))) {
                return ctx.getResourceBundle().getString("hdr_piq_config_password");
            }

            return null;
        }

        /**
         * Puts either the failure text or, when valid, the hdr_piq_config_general text into the
         * header, both with the information icon. It returns the failure text, or null when valid.
         */
        public String validate() {
            final Icon icon = UIManager.getIcon("OptionPane.informationIcon");
            final String message = getValidateMessage();

            if (message == null) {
                header.setError(ctx.getResourceBundle().getString("hdr_piq_config_general"), icon);
            } else {
                header.setError(message, icon);
            }

            return message;
        }
    }
}
