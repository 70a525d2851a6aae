/*
 * Read-only view of a KVM port. makeContentPane adds three label-and-field rows to the inherited
 * main panel, and fillContentPane later fills them from the inherited port. fillContentPane uses
 * the fields that makeContentPane creates, so the rows must be built first. The application name
 * needs an extra lookup through the access layer by the port's application key.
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
 * Pane for KVM ports: port number, Cydavik port ID and the application used to connect.
 */
public class ViewKVMPortPane extends ViewPortPaneAbs {
	private JTextField tfPortNumber;
	private JTextField tfCydavikPortID;
	private JTextField tfApplication;

	public ViewKVMPortPane(CCContext ctx) {
		super(ctx);
	}

	@Override
	public String getTitle() {
		return resource.getString("main_view_kvm_port");
	}

	@Override
	protected void makeContentPane() {
		// Each addRow call takes the next grid row, so the call order here is the top-to-bottom
		// order on screen.
		tfPortNumber = addRow("fld_port_number", "viewKVMPort.html#portNumber");
		tfCydavikPortID = addRow("fld_port_cydavik_id", "viewKVMPort.html#cydavikPortID");
		tfApplication = addRow("fld_application_name", "viewKVMPort.html#application");
	}

	/**
	 * Adds a label and a read-only field in the next row of the main panel.
	 */
	private JTextField addRow(String labelKey, String helpPage) {
		JLabel label = new JLabel(resource.getString(labelKey));
		// Pre-incrementing gridPosition puts the label on a fresh row after whatever was placed
		// before, and the field below reuses that same row in column 1.
		pnlMain.add(label, new GridBagConstraints(0, ++gridPosition, 1, 1, 0, 0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 0), 0, 0));
		JTextField field = new JTextField();
		field.putClientProperty("help_page", helpPage);
		field.setEditable(false);
		// Only this column has weight 1.0, so the field takes all spare width.
		pnlMain.add(field, new GridBagConstraints(1, gridPosition, 1, 1, 1.0, 0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 0, 2, 2), 0, 0));
		return field;
	}

	@Override
	protected void fillContentPane() {
		tfPortNumber.setText(port.getPortNumber() != null ? port.getPortNumber().toString()
				: resource.getString("tf_unknown"));
		tfCydavikPortID.setText(port.getCydavikPortId() != null ? port.getCydavikPortId()
				: resource.getString("tf_unknown"));

		// Cleared first so that a name from a previously shown port does not remain when this port
		// has no application key or the lookup returns null.
		tfApplication.setText("");
		ApplicationPK appPk = port.getApplicationPK();
		if (appPk != null) {
			Application app = access.getApplicationAccess().getApplication(appPk);
			if (app != null) {
				tfApplication.setText(app.getName());
			}
		}
	}
}
