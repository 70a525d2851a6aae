/*
 * Builds the form for an SSH node interface by extending the in-band pane with username and
 * password fields and a default port of 22. The service-accounts panel controls whether the two
 * credential fields are enabled. populateInterfaceProperties loads the credentials from an
 * SSHInterface, getInterface writes them back with empty values turned into null, and
 * disableControls additionally locks both fields.
 */
package com.cydavik.cc.ui.panes.nodes.interfaces;

import com.cydavik.cc.bl.objects.persistable.nodeinterface.Interface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.SSHInterface;
import com.cydavik.cc.bl.util.ValidationUtils;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.utils.component.LimitedLengthPasswordField;
import com.cydavik.cc.ui.utils.component.LimitedLengthTextField;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

public class SSHInterfacePane extends InBandInterfacePane {
	
	private static final long serialVersionUID = 8759750389642244301L;

	private JLabel lblUsername;
	private JTextField tfUsername;
	private JLabel lblPassword;
	private JPasswordField tfPassword;
	
	public SSHInterfacePane(CCContext ctx, Interface iface) {
		super(ctx, iface);
	}

	@Override
	public void initComponents() {
		// Runs first because tfTcpPort and pnlServiceAccounts are used below but not created in
		// this method.
		super.initComponents();

		lblUsername = new JLabel(resource.getString("fld_interface_pane_username"));
		tfUsername = new LimitedLengthTextField(64);
		tfUsername.putClientProperty("help_page", "sshInterface.html#username");

		lblPassword = new JLabel(resource.getString("fld_interface_pane_password"));
		tfPassword = new LimitedLengthPasswordField(64);
		tfPassword.putClientProperty("help_page", "sshInterface.html#password");
		
		addInput(lblUsername, tfUsername);
		addInput(lblPassword, tfPassword);

		List<JComponent> lst = new ArrayList<JComponent>();
		lst.add(tfUsername);
		lst.add(tfPassword);

		pnlServiceAccounts.setListComponentsWhichEnabledStatusIsDependentFromServiceAccountCHK( lst );
		// Port 22 is the well-known SSH port and becomes the default here.
		tfTcpPort.setText(String.valueOf(22));
	}

	/**
	 * Empty text, as judged by ValidationUtils.checkEmptyString, is returned as null so that a
	 * blank field is saved as no username.
	 */
	public String getUsername() {
		if(ValidationUtils.checkEmptyString(tfUsername.getText())){
			return null;
		}
		return tfUsername.getText();
	}

	public void setUsername(String username) {
		this.tfUsername.setText(username);
	}

	/**
	 * The char array from the password field is turned into a String. Empty input yields null
	 * rather than an empty string.
	 */
	public String getPassword() {
		if(ValidationUtils.checkEmptyString(new String(tfPassword.getPassword()))){
			return null;
		}
		return new String(tfPassword.getPassword());
	}

	public void setPassword(String password) {
		tfPassword.setText(password);
	}


	/**
	 * Besides the base controls, both credential fields become non-editable and disabled.
	 */
	protected void disableControls() {
		super.disableControls();
		tfUsername.setEditable(false);
		tfUsername.setEnabled(false);
		tfPassword.setEditable(false);
		tfPassword.setEnabled(false);
	}

	@Override
	protected void populateInterfaceProperties() {
		super.populateInterfaceProperties();
		SSHInterface sshInterface = (SSHInterface) iface;

		setUsername(sshInterface.getUsername());
		setPassword(sshInterface.getPassword());
	}

	/**
	 * The base class builds the object with the shared fields, and the credentials are then added
	 * using the null-for-empty getters.
	 */
	public Interface getInterface() {
		SSHInterface sshInterface = (SSHInterface) super.getInterface();
		sshInterface.setUsername(getUsername());
		sshInterface.setPassword(getPassword());
		return sshInterface;
	}
}
