/*
 * Builds the form for a UCS KVM interface, which takes a chassis address, a TCP port, a blade
 * address and credentials or a service account, and moves these values to and from a
 * UCSKVMInterface. initComponents lays the fields out row by row through the parent's addInput,
 * advanceRow and addRow helpers. populateInterfaceProperties lets the parent fill the shared
 * fields first and then sets the blade address and port. getInterface does the same in reverse:
 * the parent copies the shared fields, then this class adds port and blade address.
 * validateInputsImpl checks this form's own fields before running the parent's checks.
 */
package com.cydavik.cc.ui.panes.nodes.interfaces;

import com.cydavik.cc.bl.objects.persistable.nodeinterface.Interface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.UCSKVMInterface;
import com.cydavik.cc.bl.util.ValidationUtils;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.utils.component.IntTextField;
import com.cydavik.cc.ui.utils.component.LimitedLengthPasswordField;
import com.cydavik.cc.ui.utils.component.LimitedLengthTextField;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class UCSKVMInterfacePane extends InBandKVMInterfacePane {

	private static final long serialVersionUID = 7779072776249142269L;
	
	private JLabel lblTcpPort;
	
	protected JTextField tfTcpPort;

	protected JLabel lblTargetIP;
	
	protected JTextField tfTargetIP;
	
    private JPanel pnlIpAddress;
	
	private int curColumnIndex;
	
	private int curRowIndex;
	
	public UCSKVMInterfacePane(CCContext ctx, Interface iface) {
		super(ctx, iface);
	}

	public String getTargetIP() {
		return tfTargetIP.getText();
	}

	public void setTargetIP(String targetIP) {
		tfTargetIP.setText(targetIP);
	}

	/**
	 * Integer.valueOf throws NumberFormatException when the field is empty or not numeric;
	 * validateInputsImpl reports the empty case as a missing TCP port.
	 */
	public Integer getTcpPort() {
		return Integer.valueOf(tfTcpPort.getText());
	}
	
	public void setTcpPort(Integer tcpPort) {
		tfTcpPort.setText(String.valueOf(tcpPort));
	}

	/**
	 * Rows come out in call order: chassis address beside the TCP port, then the blade address,
	 * the service-account panel, the username and the password.
	 */
	@Override
	public void initComponents() {
		
		lblIPAddress = new JLabel(resource
				.getString("fld_interface_pane_chassis_ip_required"));
		tfHostAddress = new LimitedLengthTextField(255);
		tfHostAddress
				.putClientProperty("help_page", "inBandInterfaceDialog.html#ipAddress");
		tfHostAddress.setPreferredSize(new Dimension(180, tfHostAddress
				.getPreferredSize().height));
		addInput(lblIPAddress, tfHostAddress);
		
		lblTcpPort = new JLabel(resource.getString("fld_tcp_port_number_required"));
		// The bounds 1 to 65535 are the full range of valid TCP port numbers.
		tfTcpPort = new IntTextField(1, 65535);
		tfTcpPort.putClientProperty("help_page", "inBandInterfaceDialog.html#tcpPort");
		tfTcpPort.setPreferredSize(new Dimension(60, tfTcpPort.getPreferredSize().height));
		// Starts at 443, the standard HTTPS port, until a stored value is set through setTcpPort.
		tfTcpPort.setText(String.valueOf(443));		
		addInput(lblTcpPort, tfTcpPort, false);
		advanceRow();
		
		lblTargetIP = new JLabel(resource
				.getString("fld_interface_pane_blade_ip_required"));
		tfTargetIP = new LimitedLengthTextField(255);
		tfTargetIP
				.putClientProperty("help_page", "inBandInterfaceDialog.html#ipAddress");
		addInput(lblTargetIP, tfTargetIP);

		pnlServiceAccounts = new ServiceAccountsInterfacePane(ctx);

		addRow(pnlServiceAccounts);
		
		lblUsername = new JLabel(resource
				.getString("fld_interface_pane_username_required"));
		tfUsername = new LimitedLengthTextField(64);
		tfUsername
				.putClientProperty("help_page", "inBandInterfaceDialog.html#username");

		addInput(lblUsername, tfUsername);
		
		lblPassword = new JLabel(resource
				.getString("fld_interface_pane_password_required"));
		pfPassword = new LimitedLengthPasswordField(64);
		pfPassword
				.putClientProperty("help_page", "inBandInterfaceDialog.html#password");
		addInput(lblPassword, pfPassword);

		// Hands the username and password fields to the service-accounts panel, which then
		// controls their enabled state.
		List<JComponent> lst = new ArrayList<JComponent>();
		lst.add(tfUsername);
		lst.add(pfPassword);
        pnlServiceAccounts
        	.setListComponentsWhichEnabledStatusIsDependentFromServiceAccountCHK(lst);

	}

	/**
	 * Checks in a fixed order and returns the first message: missing chassis address, bad chassis
	 * address, missing blade address, bad blade address, missing TCP port, then the parent's
	 * checks.
	 */
	@Override
	public String validateInputsImpl() {
		String hostAddress = tfHostAddress.getText();
		// checkEmptyString is true for an empty address, so this branch runs only when a chassis
		// address was entered.
		if (!ValidationUtils.checkEmptyString(hostAddress)) {
			// Whether an address is accepted depends on the login session's DNS setting, which is
			// passed in with the text.
			if (!ValidationUtils.validateAddress(hostAddress, ctx.getAccess()
					.getLoginSession().getDnsEnabled())) {
				return resource
						.getString("hdr_interface_pane_chassis_ip_wrong");
			} else {
				String bladeIp = tfTargetIP.getText();
				if (ValidationUtils.checkEmptyString(bladeIp)) {
					return resource
							.getString("hdr_interface_pane_blade_ip_miss");
				} else {
					if (!ValidationUtils.validateAddress(bladeIp, ctx
							.getAccess().getLoginSession().getDnsEnabled()))
						return resource
								.getString("hdr_interface_pane_blade_ip_wrong");
					else if (ValidationUtils.checkEmptyString(tfTcpPort.getText()))
						return resource
								.getString("hdr_interface_pane_tcp_port_miss");
					else {
						return super.validateInputsImpl();
					}
				}
			}
		} else {
			return resource.getString("hdr_interface_pane_chassis_ip_miss");
		}
	}

	@Override
	public Interface getInterface() {
		// The cast needs the pane to have been built with a UCSKVMInterface; any other Interface
		// type throws ClassCastException here.
		UCSKVMInterface inBandKVMInterface = (UCSKVMInterface) super.getInterface();
		// getTcpPort throws if the port text is empty or not numeric, so this call relies on the
		// input having been validated.
		inBandKVMInterface.setTcpPort(getTcpPort());
		inBandKVMInterface.setTargetIP(getTargetIP());
		return inBandKVMInterface;
	}

	@Override
	protected void populateInterfaceProperties() {
		super.populateInterfaceProperties();
		UCSKVMInterface inBandKVMInterface = (UCSKVMInterface) iface;
		setTargetIP(inBandKVMInterface.getTargetIP());
		setTcpPort(inBandKVMInterface.getTcpPort());
	}	
}
