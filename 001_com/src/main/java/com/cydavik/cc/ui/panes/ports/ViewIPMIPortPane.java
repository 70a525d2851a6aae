/*
 * Read-only view of an IPMI outlet port. It adds one row showing the name of the port the outlet
 * is connected to, which is looked up by key through the port access.
 */
package com.cydavik.cc.ui.panes.ports;

import com.cydavik.cc.bl.objects.persistable.port.OutletPort;
import com.cydavik.cc.bl.objects.persistable.port.Port;
import com.cydavik.cc.ui.CCContext;

import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Pane for IPMI server outlet ports. It adds one row showing the name of the port it is
 * connected to.
 */
public class ViewIPMIPortPane extends ViewPortPaneAbs {
	private JLabel lblOtherPort;
	private JTextField tfOtherPort;

	public ViewIPMIPortPane(CCContext ctx) {
		super(ctx);
	}

	@Override
	public String getTitle() {
		return resource.getString("main_view_ipmi_port");
	}

	@Override
	protected void makeContentPane() {
		lblOtherPort = new JLabel(resource.getString("fld_associate_port"));
		// ++gridPosition moves to the next free row of the shared panel, with the label in column
		// 0 and the field in column 1.
		pnlMain.add(lblOtherPort, new GridBagConstraints(0, ++gridPosition, 1, 1, 0, 0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 0), 0, 0));

		tfOtherPort = new JTextField();
		tfOtherPort.putClientProperty("help_page", "viewIPMIPort.html#otherPort");
		tfOtherPort.setEditable(false);
		pnlMain.add(tfOtherPort, new GridBagConstraints(1, gridPosition, 1, 1, 1.0, 0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 0, 2, 2), 0, 0));
	}

	@Override
	protected void fillContentPane() {
		// Clearing first means a port that is not an OutletPort, or that has no connected port,
		// never shows the name left from a previous port.
		tfOtherPort.setText("");
		if (!(port instanceof OutletPort)) {
			return;
		}
		// A port that is not associated has no connected port.
		if (((OutletPort) port).getConnectedToPort() != null) {
			Port connPort = access.getPortAccess().getPort(((OutletPort) port).getConnectedToPort());
			// If the lookup returns null, the field stays empty.
			if (connPort != null) {
				tfOtherPort.setText(connPort.getPortName());
			}
		}
	}
}
