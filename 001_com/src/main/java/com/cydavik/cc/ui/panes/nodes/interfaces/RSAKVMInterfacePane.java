/*
 * Builds the form for an RSA KVM interface without calling the base initComponents; it creates
 * every widget itself. The host address and TCP port sit side by side in pnlIpAddress, which is a
 * grid laid out column by column by the addColumn overloads using curColumnIndex and curRowIndex.
 * Below that come the service-accounts panel and the username and password fields.
 * validateInputsImpl checks these inputs in a fixed order and returns the first error message, and
 * the port is copied between the field and RSAKVMInterface in getInterface and
 * populateInterfaceProperties.
 */
package com.cydavik.cc.ui.panes.nodes.interfaces;

import com.cydavik.cc.bl.objects.persistable.nodeinterface.Interface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.RSAKVMInterface;
import com.cydavik.cc.bl.util.ValidationUtils;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.utils.component.IntTextField;
import com.cydavik.cc.ui.utils.component.LimitedLengthPasswordField;
import com.cydavik.cc.ui.utils.component.LimitedLengthTextField;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class RSAKVMInterfacePane extends InBandKVMInterfacePane {
	
	private static final long serialVersionUID = 3006578023354335541L;
	
	/**
	 * Grid holding label-over-field pairs. Each pair fills one column across two grid rows.
	 */
	private JPanel pnlIpAddress;
	
	protected JLabel lblPort;
	protected JTextField tfPort;
	
	/**
	 * curRowIndex points at the label row of the current pair row, and the field row is
	 * curRowIndex + 1.
	 */
	private int curRowIndex;
	private int curColumnIndex;
	
	public RSAKVMInterfacePane(CCContext ctx, Interface iface) {
		super(ctx, iface);
	}

	/**
	 * The base initComponents is not called, so every widget this class reads later (host, port,
	 * service accounts, username, password) must be created here. The layout indexes are reset
	 * first so that the first pair lands at column 0, row 0.
	 */
	public void initComponents() {
		pnlIpAddress = new JPanel(new GridBagLayout());
		curColumnIndex = 0;
		curRowIndex = 0;
		
		lblIPAddress = new JLabel(resource
				.getString("fld_interface_pane_ip_address_required"));
		tfHostAddress = new LimitedLengthTextField(255);
		tfHostAddress.putClientProperty("help_page", "inBandInterfaceDialog.html#ipAddress");
		addColumn(lblIPAddress, tfHostAddress);
		
		lblPort = new JLabel(resource.getString("fld_interface_pane_tcp_port"));
		// IntTextField is bounded to the valid TCP port range 1 to 65535, and the default port is
		// 2000.
		tfPort = new IntTextField(1, 65535);
		tfPort.putClientProperty("help_page", "inBandInterfaceDialog.html#tcpPort");
		tfPort.setText(String.valueOf(2000));
		
		// This overload uses no fill with an internal padding of 60, so the port field keeps a
		// fixed, narrow width next to the stretching host field.
		addColumn(lblPort, tfPort, 60);
		
		// The grid is added as one row only after both pairs are in place.
		addRow(pnlIpAddress);
		
		pnlServiceAccounts = new ServiceAccountsInterfacePane(ctx);

		addRow(pnlServiceAccounts);

		lblUsername = new JLabel(resource
				.getString("fld_interface_pane_username_required"));
		tfUsername = new LimitedLengthTextField(64);
		tfUsername.putClientProperty("help_page", "inBandInterfaceDialog.html#username");
		
		addInput(lblUsername, tfUsername);
		
		lblPassword = new JLabel(resource
				.getString("fld_interface_pane_password_required"));
		pfPassword = new LimitedLengthPasswordField(64);
		pfPassword.putClientProperty("help_page", "inBandInterfaceDialog.html#password");
		
		addInput(lblPassword, pfPassword);

		List<JComponent> lst = new ArrayList<JComponent>();
		lst.add(tfUsername);
		lst.add(pfPassword);

		pnlServiceAccounts
				.setListComponentsWhichEnabledStatusIsDependentFromServiceAccountCHK(lst);
	}
	
	/**
	 * Checks run in this order: an empty host gives host_address_miss, and a host that fails
	 * validateAddress gives host_address_wrong (DNS names are accepted only when the login session
	 * has DNS enabled). An empty port gives tcp_port_miss. After that, if a service account is
	 * selected, only the panel's own validation applies; otherwise an empty username and then an
	 * empty password are reported. The method returns null when everything passes.
	 */
	@Override
	public String  validateInputsImpl() {
		final String hostAddress = tfHostAddress.getText();
		final String user = tfUsername.getText();
		// The password field returns a char array, so it is turned into a String for the emptiness
		// check.
		final String pass = new String(pfPassword.getPassword());
		final String port = tfPort.getText();

		if (!ValidationUtils.checkEmptyString(hostAddress)) {
			if (!ValidationUtils.validateAddress(hostAddress, ctx
					.getAccess().getLoginSession().getDnsEnabled())) {
				return resource
						.getString("hdr_interface_pane_host_address_wrong");
			} else if(ValidationUtils.checkEmptyString(port)){
				return resource.getString("hdr_interface_pane_tcp_port_miss");
			} else {
					// When a service account is selected, the username and password fields are not
					// checked, because the panel validates the account instead.
					if (this.pnlServiceAccounts.isServiceAccountSelected()) {
						String result = this.pnlServiceAccounts
								.validateComponents();
						if (result != null) {
							return result;
						}
					} else {
						if (ValidationUtils.checkEmptyString(user)) {
							return resource
									.getString("hdr_interface_pane_username_miss");
						} else if (ValidationUtils.checkEmptyString(pass)) {
							return resource
									.getString("hdr_interface_pane_password_miss");
						}
					}
			}
		} else {
			return resource.getString("hdr_interface_pane_host_address_miss");
		}
		return null;
	}
	
	protected void disableControls() {
		super.disableControls();
	}

	
	
	@Override
	public Interface getInterface() {
		RSAKVMInterface rsaKVMInterface = (RSAKVMInterface) super.getInterface();
		// Integer.parseInt throws NumberFormatException on empty text, so the port check in
		// validateInputsImpl has to pass before this is called.
		rsaKVMInterface.setPort(Integer.parseInt(tfPort.getText()));
		return rsaKVMInterface;
	}

	@Override
	protected void populateInterfaceProperties() {
		super.populateInterfaceProperties();
		
		RSAKVMInterface rsaKVMInterface = (RSAKVMInterface) iface;
		
		tfPort.setText("" + rsaKVMInterface.getPort());
		
	}

	/**
	 * Puts top at (curColumnIndex, curRowIndex) and bottom one row below it; the post-increment in
	 * the second add advances the column afterwards. For example, the first call fills column 0
	 * rows 0 and 1, and the next call uses column 1.
	 */
	protected final void addColumn(JComponent top, JComponent bottom) {
		pnlIpAddress.add(top, new GridBagConstraints(curColumnIndex, curRowIndex, 1, 1, 1, 0, GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, 
				new Insets(5, 0, 2, 15), 0, 0));
		pnlIpAddress.add(bottom, new GridBagConstraints(curColumnIndex++, curRowIndex+1, 1, 1, 1, 0, GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, 
				new Insets(0, 0, 5, 15), 0, 0));
	}
	
	/**
	 * Same placement as the two-argument overload, but without horizontal fill and with ipadX
	 * added to the width of both components.
	 */
	protected final void addColumn(JComponent top, JComponent bottom, int ipadX) {
		pnlIpAddress.add(top, new GridBagConstraints(curColumnIndex, curRowIndex, 1, 1, 1, 0, GridBagConstraints.LINE_START, GridBagConstraints.NONE, 
				new Insets(5, 0, 2, 15), ipadX, 0));
		pnlIpAddress.add(bottom, new GridBagConstraints(curColumnIndex++, curRowIndex+1, 1, 1, 1, 0, GridBagConstraints.LINE_START, GridBagConstraints.NONE, 
				new Insets(0, 0, 5, 15), ipadX, 0));
	}
	
	/**
	 * Moves down two grid rows because each pair takes a label row and a field row. For example,
	 * row 0 becomes row 2.
	 */
	protected final void goToNextRow() {
		curColumnIndex = 0;
		curRowIndex+=2;
	}

	
}
