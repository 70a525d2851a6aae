/*
 * Confirmation pane for deleting one device. The device comes from setDevice or, if none was set,
 * from the main pane's current selection when the pane is shown. It is cleared again when the pane
 * hides, so the next show reads the selection afresh. DeleteHeavyAction asks the appliance access
 * to delete the device and, on success, logs it and shows a status message. An RDMAppliance marked
 * as post-managed restartable gets a warning header in place of the default invitation message.
 */
package com.cydavik.cc.ui.panes.devices.access;

import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.RDMAppliance;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.CCPane;
import com.cydavik.cc.ui.panes.actions.HideAction;
import com.cydavik.cc.ui.utils.GUIUtils;
import com.cydavik.cc.ui.utils.actions.CCProgressAction;
import com.cydavik.cc.ui.utils.component.BTextField;

import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class DeleteDevicePane extends CCPane {

	static final long serialVersionUID = 0L;

	private JButton btnDeleteDevice;

	private JButton btnCancel;

	private JLabel lblDevice;

	private JTextField tfDevice;

	/**
	 * Device to delete. It is set by setDevice or showPaneDelegated and is null again after
	 * hidePaneDelegated.
	 */
	private Appliance app;

	public DeleteDevicePane(CCContext ctx) {
		super(ctx);
		putClientProperty("help_page", "deleteDevice.html");
	}

	public void initComponents() {

		// Row 1 holds the label and a read-only field with the device name, and row 2 holds the
		// buttons aligned to the south-east.
		lblDevice = new JLabel(resource.getString("fld_device_name"));
		add(lblDevice, new GridBagConstraints(0, 1, 1, 1, 0, 0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(5, 2, 2, 2), 0, 0));

		tfDevice = new BTextField();
		tfDevice.setEditable(false);
		tfDevice.setFont(ctx.getDefaultBoldFont());
		// Help docs
		tfDevice.putClientProperty("help_page", "deleteDevice.html#device");
		add(tfDevice, new GridBagConstraints(1, 1, 1, 1, 1, 0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(5, 2, 2, 2), 0, 0));

		btnDeleteDevice = new JButton(new DeleteHeavyAction());
		// Help docs
		btnDeleteDevice.putClientProperty("help_page",
				"deleteDevice.html#okButton");
		// The delete button is registered as the pane's enter button and Cancel as its escape
		// button.
		setEnterButton(btnDeleteDevice);

		btnCancel = new JButton(new HideAction(this, resource
				.getString("btn_cancel")));
		// Help docs
		btnCancel.putClientProperty("help_page",
				"deleteDevice.html#cancelButton");
		setEscapeButton(btnCancel);

		JPanel pnlButtons = GUIUtils.constructButtonsPane(new Object[] {
				btnDeleteDevice, btnCancel }, false);
		this.add(pnlButtons, new GridBagConstraints(0, 2, 2, 1, 1, 1,
				GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE,
				new Insets(0, 0, 4, 5), 0, 0));
	}

	public String getTitle() {
		return resource.getString("main_delete_device");
	}

	public int getColumnsCount() {
		return 2;
	}

	public boolean showPaneDelegated() {
		// A device passed to setDevice takes precedence over the current selection.
		if (this.app == null)
			this.app = this.pnlMain.getSelectedDevice();

		// With neither a set device nor a selection, this returns false and leaves the name field
		// untouched.
		if (this.app == null)
			return false;

		this.tfDevice.setText(this.app.getName());

		return true;
	}

	/**
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent ae) {
		ctx.getOptionComponent().setCursor(
				Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		ctx.getOptionComponent().setCursor(
				Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}
	
	protected void setInvitationMessageToContainer() {
		if (app instanceof RDMAppliance) {
			RDMAppliance rdmApp = (RDMAppliance) app;
			// The flag is a Boolean object and may be null, so it is checked before being unboxed
			// on the next line. Null or false falls through to the default message.
			if (rdmApp.getIsPostManagedRestartable() != null) {
				if (rdmApp.getIsPostManagedRestartable()) {
					// special invitation message
					this.header.setWarning(resource.getString("hdr_delete_appliance_warning"));
					return;
				}
			}
		}
		// default message
		super.setInvitationMessageToContainer();
	}

	private class DeleteHeavyAction extends CCProgressAction {

		static final long serialVersionUID = 0L;

		public DeleteHeavyAction() {
			super(DeleteDevicePane.this.ctx, resource.getString("btn_ok"));
		}

		protected String getStatusMessage() {
			return resource.getString("stm_delete_device");
		}

		protected Object execute() {

			// Relies on app being set by setDevice or showPaneDelegated before the button is
			// pressed.
			boolean succ = access.getApplianceAccess().deleteAppliance(
					(AppliancePK) app.getPrimaryKey());

			// On failure nothing is logged and no status is shown, and Boolean.FALSE is returned.
			if (succ) {
				ctx.getLog().logExec("logx_delete_device", new Object[] { app.getName() });
				ctx.getStatusPane().setStatus(
						resource.getString("ssm_device") + " "
								+ app.getName(),
						resource.getString("ssm_delete_appliance"));
				ctx.getStatusPane().showPane();
			}

			return Boolean.valueOf(succ);
		}
	}

	public void hidePaneDelegated() {
		// Clearing the device makes the next showPaneDelegated read the main pane selection again
		// rather than reuse this device.
		this.setDevice(null);
	}

	/**
	 * @param app the device to delete
	 */
	public void setDevice(Appliance app) {
		this.app = app;
	}

}
