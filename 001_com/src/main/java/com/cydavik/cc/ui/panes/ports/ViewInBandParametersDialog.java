/*
 * Modal, read-only dialog showing a port's in-band application name and target IP address, with a
 * Close button. initComponents lays out two label and field rows above the button. The constructor
 * then calls fill, which depends on those fields, writes the values, packs the dialog and centres
 * it.
 */
package com.cydavik.cc.ui.panes.ports;

import com.cydavik.cc.bl.objects.persistable.application.Application;
import com.cydavik.cc.bl.objects.persistable.port.Port;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.actions.HideAction;
import com.cydavik.cc.ui.utils.component.CCDialog;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Read-only dialog showing how a port is reached in band: its in-band application and the
 * target address.
 */
public class ViewInBandParametersDialog extends CCDialog {
    private static final long serialVersionUID = 0L;

    private JTextField tfApplication;
    private JTextField tfTargetIP;

    /**
     * The port may be null, in which case both fields stay empty.
     */
    public ViewInBandParametersDialog(CCContext ctx, Port port) throws HeadlessException {
        super(ctx, ctx.getResourceBundle().getString("hdr_in_band_parameters"));
        ((JComponent) getContentPane()).putClientProperty("help_page", "viewInBandParameters.html");
        setModal(true);
        fill(port);
    }

    @Override
    protected void initComponents() {
        // Rows 0 and 1 hold the label and field pairs. Row 2 holds the button, which spans both
        // columns, is anchored south-east and takes the extra vertical space through its weight of
        // 1.0.
        getMainPanel().setLayout(new GridBagLayout());

        getMainPanel().add(new JLabel(resource.getString("fld_in_band_application_name")),
                new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                        GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
        tfApplication = new JTextField(25);
        tfApplication.setEditable(false);
        getMainPanel().add(tfApplication, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));

        getMainPanel().add(new JLabel(resource.getString("fld_ip_address")),
                new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                        GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
        tfTargetIP = new JTextField(25);
        tfTargetIP.setEditable(false);
        getMainPanel().add(tfTargetIP, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));

        // The Close button runs a HideAction on this dialog.
        JButton btnClose = new JButton(new HideAction(this, resource.getString("btn_close")));
        getMainPanel().add(btnClose, new GridBagConstraints(0, 2, 2, 1, 1.0, 1.0,
                GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE, new Insets(6, 2, 2, 2), 0, 0));
    }

    private void fill(Port port) {
        // Both fields are cleared first, so any missing value shows as empty text.
        tfApplication.setText("");
        tfTargetIP.setText("");
        if (port != null) {
            if (port.getInBandApplicationPK() != null) {
                // The application is only looked up when the port has an in-band key. An
                // application that cannot be found leaves the field empty.
                Application app = ctx.getAccess().getApplicationAccess().getApplication(port.getInBandApplicationPK());
                if (app != null) {
                    tfApplication.setText(app.getName());
                }
            }
            if (port.getTargetIPAddress() != null) {
                tfTargetIP.setText(port.getTargetIPAddress());
            }
        }
        // pack sizes the dialog to its content. centerDialog then gets that size enlarged by 50
        // wide and 20 high, so 300 by 120 becomes 350 by 140.
        pack();
        centerDialog(getSize().width + 50, getSize().height + 20);
    }
}
