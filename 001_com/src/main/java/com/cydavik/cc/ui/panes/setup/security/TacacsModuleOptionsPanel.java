package com.cydavik.cc.ui.panes.setup.security;

import com.cydavik.cc.bl.objects.dto.security.JaasModuleConfigurationData;
import com.cydavik.cc.bl.objects.dto.security.TacacsOptions;
import com.cydavik.cc.bl.objects.persistable.security.JaasPolicyModule;
import com.cydavik.cc.bl.util.IPv6Utils;
import com.cydavik.cc.bl.util.ValidationUtils;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.utils.component.BTextField;
import com.cydavik.cc.ui.utils.component.IntTextField;
import com.cydavik.cc.ui.utils.component.LimitedLengthPasswordField;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Options panel for the TACACS module; it fills its fields from TacacsOptions, validates them and
 * writes them back.
 */
public class TacacsModuleOptionsPanel extends ModuleOptionsPanel {

    private JLabel lblServer;
    private JTextField tfServer;
    private JLabel lblPortNumber;
    private JTextField tfPortNumber;
    private JLabel lblAuthenticationPort;
    private JTextField tfAuthenticationPort;
    private JLabel lblSharedKey;
    private LimitedLengthPasswordField tfSharedKey;
    private JLabel lblSharedKeyConfirm;
    private LimitedLengthPasswordField tfSharedKeyConfirm;

    public TacacsModuleOptionsPanel(CCContext ctx, JaasPolicyModule module,
            JaasModuleConfigurationData configurationData) {
        super(ctx, module, configurationData);
        setPreferredSize(new Dimension(350, 170));
    }

    // initialize the components of this panel
    @Override
    protected void initComponents() {

        // *********add all the components here

        lblServer = new JLabel(resource.getString("fld_ip_address_hostname"));
        add(lblServer, new GridBagConstraints(0, // column
                2, // row
                1, // column span
                1, // row span
                0.0, // x weight
                0.0, // y weight
                GridBagConstraints.CENTER, // anchor
                GridBagConstraints.HORIZONTAL, // fill
                new Insets(2, 2, 2, 0), // insets: top, left, bottom,
                // right
                0, 0)); // padx, pady

        tfServer = new BTextField();
        tfServer.putClientProperty("help_page", "tacacsModule.html#ipAddress");
        add(tfServer, new GridBagConstraints(1, // column
                2, // row
                1, // column span
                1, // row span
                1.0, // x weight
                0.0, // y weight
                GridBagConstraints.CENTER, // anchor
                GridBagConstraints.HORIZONTAL, // fill
                new Insets(2, 0, 2, 2), // insets: top, left, bottom,
                // right
                0, 0)); // padx, pady

        lblPortNumber = new JLabel(resource.getString("fld_port_number"));
        add(lblPortNumber, new GridBagConstraints(0, // column
                3, // row
                1, // column span
                1, // row span
                0.0, // x weight
                0.0, // y weight
                GridBagConstraints.CENTER, // anchor
                GridBagConstraints.HORIZONTAL, // fill
                new Insets(2, 2, 2, 0), // insets: top, left, bottom,
                // right
                0, 0)); // padx, pady

        // The field takes whole numbers from 1 to 65535; validateInputs checks the text again,
        // because it can still be empty.
        tfPortNumber = new IntTextField(1, 65535);
        tfPortNumber.putClientProperty("help_page", "tacacsModule.html#portNumber");
        add(tfPortNumber, new GridBagConstraints(1, // column
                3, // row
                1, // column span
                1, // row span
                1.0, // x weight
                0.0, // y weight
                GridBagConstraints.CENTER, // anchor
                GridBagConstraints.HORIZONTAL, // fill
                new Insets(2, 0, 2, 2), // insets: top, left, bottom,
                // right
                0, 0)); // padx, pady

        lblAuthenticationPort = new JLabel(resource.getString("fld_authentication_port"));
        add(lblAuthenticationPort, new GridBagConstraints(0, // column
                4, // row
                1, // column span
                1, // row span
                0.0, // x weight
                0.0, // y weight
                GridBagConstraints.CENTER, // anchor
                GridBagConstraints.HORIZONTAL, // fill
                new Insets(2, 2, 2, 0), // insets: top, left, bottom,
                // right
                0, 0)); // padx, pady

        // The authentication port is a plain text field, and validateInputs does not check it.
        tfAuthenticationPort = new BTextField();
        tfAuthenticationPort.putClientProperty("help_page", "tacacsModule.html#authenticationPort");
        add(tfAuthenticationPort, new GridBagConstraints(1, // column
                4, // row
                1, // column span
                1, // row span
                1.0, // x weight
                0.0, // y weight
                GridBagConstraints.CENTER, // anchor
                GridBagConstraints.HORIZONTAL, // fill
                new Insets(2, 0, 2, 2), // insets: top, left, bottom,
                // right
                0, 0)); // padx, pady

        lblSharedKey = new JLabel(resource.getString("fld_shared_key"));
        add(lblSharedKey, new GridBagConstraints(0, // column
                5, // row
                1, // column span
                1, // row span
                0.0, // x weight
                0.0, // y weight
                GridBagConstraints.CENTER, // anchor
                GridBagConstraints.HORIZONTAL, // fill
                new Insets(2, 2, 2, 0), // insets: top, left, bottom,
                // right
                0, 0)); // padx, pady

        // Key and confirmation are both capped at 128 characters, so text too long for one cannot
        // be typed in the other.
        tfSharedKey = new LimitedLengthPasswordField(128);
        tfSharedKey.putClientProperty("help_page", "tacacsModule.html#sharedKey");
        add(tfSharedKey, new GridBagConstraints(1, // column
                5, // row
                1, // column span
                1, // row span
                1.0, // x weight
                0.0, // y weight
                GridBagConstraints.CENTER, // anchor
                GridBagConstraints.HORIZONTAL, // fill
                new Insets(2, 0, 2, 2), // insets: top, left, bottom,
                // right
                0, 0)); // padx, pady

        lblSharedKeyConfirm = new JLabel(resource.getString("fld_shared_key_confirm"));
        add(lblSharedKeyConfirm, new GridBagConstraints(0, // column
                6, // row
                1, // column span
                1, // row span
                0.0, // x weight
                0.0, // y weight
                GridBagConstraints.CENTER, // anchor
                GridBagConstraints.HORIZONTAL, // fill
                new Insets(2, 2, 2, 0), // insets: top, left, bottom,
                // right
                0, 0)); // padx, pady

        tfSharedKeyConfirm = new LimitedLengthPasswordField(128);
        tfSharedKeyConfirm.putClientProperty("help_page", "tacacsModule.html#sharedKeyConfirm");
        add(tfSharedKeyConfirm, new GridBagConstraints(1, // column
                6, // row
                1, // column span
                1, // row span
                1.0, // x weight
                0.0, // y weight
                GridBagConstraints.CENTER, // anchor
                GridBagConstraints.HORIZONTAL, // fill
                new Insets(2, 0, 2, 2), // insets: top, left, bottom,
                // right
                0, 0)); // padx, pady

        JPanel spacerPanel = new JPanel();
        add(spacerPanel, new GridBagConstraints(0, // column
                7, // row
                2, // column span
                1, // row span
                1.0, // x weight
                1.0, // y weight
                GridBagConstraints.CENTER, // anchor
                GridBagConstraints.BOTH, // fill
                new Insets(2, 0, 2, 2), // insets: top, left, bottom, right
                0, 0)); // padx, pady

    }

    @Override
    // populates the fields of this panel
    protected void populateData() {
        TacacsOptions tacacsOptions = (TacacsOptions) options;
        tfServer.setText(tacacsOptions.getTacacsServerName());
        tfPortNumber.setText(tacacsOptions.getTacacsPortNumber());
        tfAuthenticationPort.setText(tacacsOptions.getTacacsAuthenticationPort());
        tfSharedKey.setText(tacacsOptions.getTacacsSharedKey());
        // The confirmation is filled with the stored key, so an unchanged key passes the match
        // check.
        tfSharedKeyConfirm.setText(tacacsOptions.getTacacsSharedKey());
    }

    // updates the data held by options. This is for immediate updation of data
    @Override
    public void updateData() {
        TacacsOptions moduleOptions = (TacacsOptions) options;
        // IPv6 addresses are stored uncompressed; the field itself keeps the text as typed.
        moduleOptions.setTacacsServerName(IPv6Utils.uncompress(tfServer.getText()));
        moduleOptions.setTacacsPortNumber(tfPortNumber.getText());
        moduleOptions.setTacacsAuthenticationPort(tfAuthenticationPort.getText());
        // Only the first key field is stored; the confirmation field is used just for the match
        // check.
        moduleOptions.setTacacsSharedKey(new String(tfSharedKey.getPassword()));
        options = moduleOptions;
    }

    // validates the inputs
    @Override
    public String validateInputs() {

        if (ValidationUtils.checkEmptyString(tfServer.getText())) {
            return resource.getString("hdr_tacacs_security_ip_address_error");
        }

        // Whether host names are accepted depends on DNS being enabled for the login session.
        if (!ValidationUtils.validateAddress(tfServer.getText(), ctx.getAccess().getLoginSession().getDnsEnabled())) {
            return resource.getString("hdr_tacacs_security_ip_address_error");
        }

        String portNumber = tfPortNumber.getText();
        if (ValidationUtils.checkEmptyString(portNumber)) {
            return resource.getString("hdr_tacacs_security_port_value_error");
        }
        if (!ValidationUtils.validateNumber(portNumber)) {
            return resource.getString("hdr_tacacs_security_port_value_error");
        }

        // Safe to parse because validateNumber succeeded; a range failure gets its own message,
        // separate from a format error.
        int iPortNumber = Integer.parseInt(portNumber);
        if (!ValidationUtils.validatePort(iPortNumber)) {
            return resource.getString("hdr_tacacs_security_port_range_error");
        }

        // The key and its confirmation must match exactly; two empty fields also match and pass.
        if (!new String(tfSharedKey.getPassword()).equals(new String(tfSharedKeyConfirm.getPassword()))) {
            return resource.getString("hdr_tacacs_security_shared_key_error");
        }
        return null;
    }

    // further verifies the inputs
    @Override
    public String verifyInputs() {
        // no further server side verification is required
        return null;
    }

}
