/*
 * Read-only view of a generic port. makeContentPane builds five labelled rows through addRow.
 * fillContentPane writes into them the port's target address, TCP port and target user name, and
 * the names of its application and in-band application. Every missing value shows as empty text.
 * fillContentPane relies on the fields created by makeContentPane.
 */
package com.cydavik.cc.ui.panes.ports;

import com.cydavik.cc.bl.objects.persistable.application.Application;
import com.cydavik.cc.bl.objects.persistable.application.pk.ApplicationPK;
import com.cydavik.cc.ui.CCContext;

import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Pane for generic ports: the target address, TCP port and user name, and the applications
 * used to connect to the port.
 */
public class ViewGenericPortPane extends ViewPortPaneAbs {
	private JTextField tfTargetIP;
	private JTextField tfTcpPort;
	private JTextField tfTargetUsername;
	private JTextField tfApplication;
	private JTextField tfInBandApplication;

	public ViewGenericPortPane(CCContext ctx) {
		super(ctx);
	}

	@Override
	public String getTitle() {
		return resource.getString("main_view_generic_port");
	}

	@Override
	protected void makeContentPane() {
		tfTargetIP = addRow("fld_ip_address", "viewGenericPort.html#targetIP");
		tfTcpPort = addRow("fld_tcp_port_number", "viewGenericPort.html#tcpPort");
		tfTargetUsername = addRow("fld_target_username", "viewGenericPort.html#targetUsername");
		tfApplication = addRow("fld_application_name", "viewGenericPort.html#application");
		tfInBandApplication = addRow("fld_in_band_application_name", "viewGenericPort.html#inBandApplication");
	}

	/**
	 * Adds a label and a read-only field in the next row of the main panel.
	 */
	private JTextField addRow(String labelKey, String helpPage) {
		JLabel label = new JLabel(resource.getString(labelKey));
		// ++gridPosition advances the shared row counter, so if it was 3, the label and the field
		// both go into row 4. The label sits in column 0 and the field in column 1, where a weight
		// of 1.0 gives the field the spare width.
		pnlMain.add(label, new GridBagConstraints(0, ++gridPosition, 1, 1, 0, 0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 0), 0, 0));
		JTextField field = new JTextField();
		field.putClientProperty("help_page", helpPage);
		field.setEditable(false);
		pnlMain.add(field, new GridBagConstraints(1, gridPosition, 1, 1, 1.0, 0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 0, 2, 2), 0, 0));
		return field;
	}

	private String applicationName(ApplicationPK appPk) {
		// A null key returns empty text without a lookup, and an application that cannot be found
		// also gives empty text.
		if (appPk == null) {
			return "";
		}
		Application app = access.getApplicationAccess().getApplication(appPk);
		return app != null ? app.getName() : "";
	}

	@Override
	protected void fillContentPane() {
		tfTargetIP.setText(port.getTargetIPAddress() != null ? port.getTargetIPAddress() : "");
		// The port number is only converted when present, so 22 shows as "22".
		tfTcpPort.setText(port.getTargetTcpPort() != null ? String.valueOf(port.getTargetTcpPort()) : "");
		tfTargetUsername.setText(port.getTargetUsername() != null ? port.getTargetUsername() : "");
		tfApplication.setText(applicationName(port.getApplicationPK()));
		tfInBandApplication.setText(applicationName(port.getInBandApplicationPK()));
	}
}
