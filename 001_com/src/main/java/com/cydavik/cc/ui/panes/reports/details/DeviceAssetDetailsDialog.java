/*
 * Builds a modal, resizable, read-only dialog that shows one device record from the asset report.
 * The constructor stores the context and record, then calls initComponents to give the content
 * pane a GridBagLayout, binds Escape, and calls setValues last. setValues fills a scrollable grid
 * of label and value rows, choosing the address rows by the login session's IPv6 flag, adds the
 * Print and Close buttons, packs, and enforces a minimum size. The Print button comes back through
 * actionPerformed, which prints only the field grid and not the buttons. setValues adds to the
 * contentPane field, so it must run after initComponents.
 */
package com.cydavik.cc.ui.panes.reports.details;

import com.cydavik.cc.bl.objects.persistable.appliance.ApplianceGroup;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.actions.HideAction;
import com.cydavik.cc.ui.panes.reports.AssetManagementPane;
import com.cydavik.cc.ui.resources.CCResourceBundle;
import com.cydavik.cc.ui.utils.GUIUtils;
import com.cydavik.cc.ui.utils.component.CCDialog;
import com.cydavik.cc.ui.utils.printing.PrintUtilities;

import java.awt.Color;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

/**
 * Dialog showing the details of a device from the Device Asset report.
 */
public class DeviceAssetDetailsDialog extends CCReportDetailsDialog implements ActionListener {

	/**
	 * Fixed serial version; the dialog itself is never serialized by the shown code.
	 */
	static final long serialVersionUID = 0L;

	/**
	 * setValues raises the packed width to at least this value, so a record with short values
	 * still opens at a readable width.
	 */
	public static final int DEFAULT_MIN_DIALOG_WIDTH = 500;
	/**
	 * Same floor for the packed height, applied separately from the width.
	 */
	public static final int DEFAULT_MIN_DIALOG_HEIGHT = 250;
	/**
	 * Action command set on the Print button; actionPerformed compares against it to tell a print
	 * request from other events.
	 */
	public final static String CMD_PRINT = "CMD_PRINT";

	private CCContext ctx;
	private CCResourceBundle resource;
	private Container contentPane;
	private JPanel pnlMainPane;
	/**
	 * Source of every displayed value; it is read once in setValues, so later changes to the
	 * record do not reach the open dialog.
	 */
	private AssetManagementPane.DeviceData record;

	/**
	 * Construct a detail dialog for asset.
	 */
	public DeviceAssetDetailsDialog(CCContext ctx, AssetManagementPane.DeviceData record) {

		// The context supplies the resource bundle, the login session that picks the address
		// layout, and the component the dialog centres on.
		this.ctx = ctx;
		this.resource = ctx.getResourceBundle();
		this.record = record;

		// Sets the contentPane field, which setValues then fills, so this call has to come first.
		initComponents();

		// Escape anywhere in the focused window closes the dialog through the shared
		// EscapeListener.
		KeyStroke escKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		((JPanel) getContentPane()).registerKeyboardAction(new CCDialog.EscapeListener(this), escKeyStroke,
				JComponent.WHEN_IN_FOCUSED_WINDOW);

		// Runs last because it packs and positions the dialog after every component is in place.
		setValues();
	}

	@Override
	protected void initComponents() {
		// Cached so setValues can add the scroll pane in row 0 and the button panel in row 1.
		contentPane = getContentPane();
		contentPane.setLayout(new GridBagLayout());

		// Modal, so the report window stays blocked until the dialog is closed.
		this.setResizable(true);
		this.setModal(true);
	}

	/**
	 * Set the values of the components.
	 */
	private void setValues() {

		// set the title of the dialog
		this.setTitle(resource.getMessage("dlg_device_asset_report_details", new Object[] { record.getName() }));

		// instantiate the main pane
		pnlMainPane = new JPanel();
		// The scroll pane wraps the grid, so long values or many groups scroll instead of growing
		// the dialog without bound.
		JScrollPane jspPnlMain = new JScrollPane(pnlMainPane);
		pnlMainPane.setLayout(new GridBagLayout());
		// A one-pixel grey line along the bottom edge only, separating the fields from the button
		// row.
		pnlMainPane.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, Color.GRAY));

		// keep the current row position in the table
		int currentRow = 0;

		// add Name and Type labels
		JLabel lblName = new JLabel(resource.getString("lbl_device_asset_report_name"));
		// Label rows use a top inset of 10 and value rows a top inset of 2, so each label and
		// value pair reads as one block.
		pnlMainPane.add(lblName, new GridBagConstraints(0, currentRow, 1, 1, 1, 0, GridBagConstraints.LINE_START,
				GridBagConstraints.HORIZONTAL, new Insets(10, 2, 2, 2), 0, 0));
		JLabel lblType = new JLabel(resource.getString("lbl_device_asset_report_type"));
		pnlMainPane.add(lblType, new GridBagConstraints(1, currentRow, 1, 1, 1, 0, GridBagConstraints.LINE_START,
				GridBagConstraints.HORIZONTAL, new Insets(10, 2, 2, 2), 0, 0));

		// add Name and Type values
		currentRow++;
		// Values go in non-editable text fields rather than labels, so the user can still select
		// and copy them.
		JTextField tfName = new JTextField(record.getName());
		tfName.setEditable(false);
		pnlMainPane.add(tfName, new GridBagConstraints(0, currentRow, 1, 1, 1, 0, GridBagConstraints.LINE_START,
				GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
		JTextField tfType = new JTextField(record.getType());
		tfType.setEditable(false);
		pnlMainPane.add(tfType, new GridBagConstraints(1, currentRow, 1, 1, 1, 0, GridBagConstraints.LINE_START,
				GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));

		// add description labels
		currentRow++;
		JLabel lblDescription = new JLabel(resource.getString("lbl_device_asset_report_description"));
		// The description label spans columns 0 and 1.
		pnlMainPane.add(lblDescription, new GridBagConstraints(0, currentRow, 2, 1, 1, 0, GridBagConstraints.LINE_START,
				GridBagConstraints.HORIZONTAL, new Insets(10, 2, 2, 2), 0, 0));

		// add description value
		currentRow++;
		JTextField tfDescription = new JTextField(record.getDescription());
		tfDescription.setEditable(false);
		// A grid width of 3 lets the description stretch across all three columns the address rows
		// use.
		pnlMainPane.add(tfDescription, new GridBagConstraints(0, currentRow, 3, 1, 1, 0, GridBagConstraints.LINE_START,
				GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));

		// add the encryption/IP/port tuple values
		currentRow++;

		// for IPv4
		if (!ctx.getAccess().getLoginSession().isIpv6Enabled()) {
			// The IPv4 layout uses one label row and one value row for encryption, IP and port in
			// columns 0 to 2, e.g. rows 4 and 5, leaving currentRow at 6.
			JLabel lblEncryption = new JLabel(resource.getString("lbl_device_asset_report_encryption"));
			pnlMainPane.add(lblEncryption, new GridBagConstraints(0, currentRow, 1, 1, 1, 0, GridBagConstraints.LINE_START,
					GridBagConstraints.HORIZONTAL, new Insets(10, 2, 2, 2), 0, 0));
			JLabel lblIPAddress = new JLabel(resource.getString("lbl_device_asset_report_ip"));
			pnlMainPane.add(lblIPAddress, new GridBagConstraints(1, currentRow, 1, 1, 1, 0, GridBagConstraints.LINE_START,
					GridBagConstraints.HORIZONTAL, new Insets(10, 2, 2, 2), 0, 0));
			JLabel lblPort = new JLabel(resource.getString("lbl_device_asset_report_port"));
			pnlMainPane.add(lblPort, new GridBagConstraints(2, currentRow, 1, 1, 1, 0, GridBagConstraints.LINE_START,
					GridBagConstraints.HORIZONTAL, new Insets(10, 2, 2, 2), 0, 0));

			currentRow++;
			JTextField tfEncryption = new JTextField(record.getEncryption());
			tfEncryption.setEditable(false);
			pnlMainPane.add(tfEncryption, new GridBagConstraints(0, currentRow, 1, 1, 1, 0, GridBagConstraints.LINE_START,
					GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
			JTextField tfIPAddress = new JTextField(record.getIp());
			tfIPAddress.setEditable(false);
			pnlMainPane.add(tfIPAddress, new GridBagConstraints(1, currentRow, 1, 1, 1, 0, GridBagConstraints.LINE_START,
					GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
			JTextField tfPort = new JTextField(record.getPort());
			tfPort.setEditable(false);
			pnlMainPane.add(tfPort, new GridBagConstraints(2, currentRow, 1, 1, 1, 0, GridBagConstraints.LINE_START,
					GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));

			// Moves past the value row so the firmware labels land on the next free row in both
			// branches.
			currentRow++;

			// for IPv6
        } else {
			// The IPv6 layout drops the single IP column and uses four rows: encryption and port,
			// then host name, IPv4 and IPv6 in columns 0 to 2, e.g. rows 4 to 7, leaving
			// currentRow at 8.
			JLabel lblEncryption = new JLabel(resource.getString("lbl_device_asset_report_encryption"));
			pnlMainPane.add(lblEncryption, new GridBagConstraints(0, currentRow, 1, 1, 1, 0, GridBagConstraints.LINE_START,
					GridBagConstraints.HORIZONTAL, new Insets(10, 2, 2, 2), 0, 0));
			JLabel lblPort = new JLabel(resource.getString("lbl_device_asset_report_port"));
			pnlMainPane.add(lblPort, new GridBagConstraints(1, currentRow, 1, 1, 1, 0, GridBagConstraints.LINE_START,
					GridBagConstraints.HORIZONTAL, new Insets(10, 2, 2, 2), 0, 0));

			currentRow++;
			JTextField tfEncryption = new JTextField(record.getEncryption());
			tfEncryption.setEditable(false);
			pnlMainPane.add(tfEncryption, new GridBagConstraints(0, currentRow, 1, 1, 1, 0, GridBagConstraints.LINE_START,
					GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
			JTextField tfPort = new JTextField(record.getPort());
			tfPort.setEditable(false);
			pnlMainPane.add(tfPort, new GridBagConstraints(1, currentRow, 1, 1, 1, 0, GridBagConstraints.LINE_START,
					GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));

			currentRow++;
			JLabel lblHostname = new JLabel(resource.getString("lbl_host"));
			pnlMainPane.add(lblHostname, new GridBagConstraints(0, currentRow, 1, 1, 1, 0, GridBagConstraints.LINE_START,
					GridBagConstraints.HORIZONTAL, new Insets(10, 2, 2, 2), 0, 0));
			// The label text is the resource string with a colon appended, because it reuses a
			// table-header key rather than a label key.
			JLabel lblIPv4 = new JLabel(resource.getString("th_device_ip") + ":");
			pnlMainPane.add(lblIPv4, new GridBagConstraints(1, currentRow, 1, 1, 1, 0, GridBagConstraints.LINE_START,
					GridBagConstraints.HORIZONTAL, new Insets(10, 2, 2, 2), 0, 0));
			JLabel lblIPv6 = new JLabel(resource.getString("th_device_ipv6") + ":");
			pnlMainPane.add(lblIPv6, new GridBagConstraints(2, currentRow, 1, 1, 1, 0, GridBagConstraints.LINE_START,
					GridBagConstraints.HORIZONTAL, new Insets(10, 2, 2, 2), 0, 0));

			currentRow++;
			JTextField tfHostname = new JTextField(record.getHostName());
			tfHostname.setEditable(false);
			pnlMainPane.add(tfHostname, new GridBagConstraints(0, currentRow, 1, 1, 1, 0, GridBagConstraints.LINE_START,
					GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));

			JTextField tfIPv4 = new JTextField(record.getIPv4Address());
			tfIPv4.setEditable(false);
			pnlMainPane.add(tfIPv4, new GridBagConstraints(1, currentRow, 1, 1, 1, 0, GridBagConstraints.LINE_START,
					GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));

			JTextField tfIPv6 = new JTextField(record.getIPv6Address());
			tfIPv6.setEditable(false);
			pnlMainPane.add(tfIPv6, new GridBagConstraints(2, currentRow, 1, 1, 1, 0, GridBagConstraints.LINE_START,
					GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
			// After this step both branches have advanced currentRow by the number of rows they
			// added, which is 2 for IPv4 and 4 for IPv6.
			currentRow++;
       }

		// add the firmware/number tuple values
		JLabel lblFirmware = new JLabel(resource.getString("lbl_device_asset_report_firmware"));
		pnlMainPane.add(lblFirmware, new GridBagConstraints(0, currentRow, 1, 1, 1, 0, GridBagConstraints.LINE_START,
				GridBagConstraints.HORIZONTAL, new Insets(10, 2, 2, 2), 0, 0));

		JLabel lblNumber = new JLabel(resource.getString("lbl_device_asset_report_number"));
		pnlMainPane.add(lblNumber, new GridBagConstraints(1, currentRow, 1, 1, 1, 0, GridBagConstraints.LINE_START,
				GridBagConstraints.HORIZONTAL, new Insets(10, 2, 2, 2), 0, 0));

		// Firmware and serial number share a row pair in columns 0 and 1 only.
		currentRow++;
		JTextField tfFirmware = new JTextField(record.getFirmware());
		tfFirmware.setEditable(false);
		pnlMainPane.add(tfFirmware, new GridBagConstraints(0, currentRow, 1, 1, 1, 0, GridBagConstraints.LINE_START,
				GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
		JTextField tfNumber = new JTextField(record.getSerialNumber());
		tfNumber.setEditable(false);
		pnlMainPane.add(tfNumber, new GridBagConstraints(1, currentRow, 1, 1, 1, 0, GridBagConstraints.LINE_START,
				GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));

		// add the device groups label and value
		currentRow++;
		JLabel lblDeviceGroups = new JLabel(resource.getString("lbl_device_asset_report_device_groups"));
		pnlMainPane.add(lblDeviceGroups, new GridBagConstraints(0, currentRow, 1, 1, 1, 0, GridBagConstraints.LINE_START,
				GridBagConstraints.HORIZONTAL, new Insets(10, 2, 2, 2), 0, 0));

		currentRow++;
		// A multi-line text area lists one group name per line, since a device can belong to
		// several groups.
		JTextArea taDeviceGroups = new JTextArea();
		taDeviceGroups.setEditable(false);
		// A null group collection leaves the area empty, but its label is still shown.
		if (record.getDeviceGroups() != null) {
			for (Iterator iterator = record.getDeviceGroups().iterator(); iterator.hasNext();) {
				ApplianceGroup group = (ApplianceGroup) iterator.next();

				// Adds a newline only when another name follows, so three groups A, B and C become
				// "A\nB\nC" with no trailing blank line.
				if (iterator.hasNext()) {
					taDeviceGroups.append(group.getName() + "\n");
				} else {
					taDeviceGroups.append(group.getName());
				}
			}
		}
		// The groups area occupies column 0 only, with a row weight of 0, so it grows to fit its
		// lines but does not take extra vertical space.
		pnlMainPane.add(taDeviceGroups, new GridBagConstraints(0, currentRow, 1, 1, 1, 0, GridBagConstraints.LINE_START,
				GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));

		// construct the main pane
		contentPane.add(jspPnlMain, new GridBagConstraints(0, 0, 1, 1, 1, 1, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));

		// construct the buttons' pane.
		JButton btnClose = new JButton(new HideAction(this, resource.getString("btn_close")));
		// Print uses an action command and this dialog as its listener, while Close uses
		// HideAction directly.
		JButton btnPrint = new JButton(resource.getString("btn_print"));
		btnPrint.setActionCommand(CMD_PRINT);
		btnPrint.addActionListener(this);

		// Print is placed before Close in the button panel.
		JPanel pnlButtons = GUIUtils.constructButtonsPane(new Object[] { btnPrint, btnClose }, false);

		// construct the main layout for this dialog
		contentPane.add(pnlButtons, new GridBagConstraints(0, 1, 1, 1, 1, 0, GridBagConstraints.SOUTHEAST,
				GridBagConstraints.NONE, new Insets(10, 2, 2, 2), 0, 0));

		// set the dialog metrics
		this.pack();

		// resize the dialog to the minimum constraints.
		int dialogWidth = (int) getSize().getWidth();
		// Worked example: if pack yields 420 by 300, the width is raised to 500 and the height
		// stays 300, giving a 500 by 300 dialog.
		if (dialogWidth < DEFAULT_MIN_DIALOG_WIDTH) {
			dialogWidth = DEFAULT_MIN_DIALOG_WIDTH;
		}

		int dialogHeight = (int) getSize().getHeight();
		if (dialogHeight < DEFAULT_MIN_DIALOG_HEIGHT) {
			dialogHeight = DEFAULT_MIN_DIALOG_HEIGHT;
		}

		this.setSize(dialogWidth, dialogHeight);
		// The dialog is centred on the context's option component after sizing, so the final size
		// is used for centring.
		this.setLocationRelativeTo(ctx.getOptionComponent());
	}

	/**
	 * Prints the main pane when the Print button is pressed.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {

		String cmd = e.getActionCommand();
		if (cmd.equals(CMD_PRINT)) {
			// Only the field grid is printed, so the buttons and the scroll pane frame do not
			// appear on the printout.
			PrintUtilities.printComponent(pnlMainPane);
		}
	}

}
