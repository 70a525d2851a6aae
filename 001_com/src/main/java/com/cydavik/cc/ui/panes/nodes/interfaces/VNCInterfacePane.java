/*
 * Extends the in-band interface form with an optional VNC password and sets the port default to
 * 5900. The parent builds and fills the shared fields first, and this class adds the password on
 * load and on save. The password field is tied to the service-account panel like other
 * credentials.
 */
package com.cydavik.cc.ui.panes.nodes.interfaces;

import com.cydavik.cc.bl.objects.persistable.nodeinterface.Interface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.VNCInterface;
import com.cydavik.cc.bl.util.ValidationUtils;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.utils.component.LimitedLengthPasswordField;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPasswordField;

public class VNCInterfacePane extends InBandInterfacePane {

	private static final long serialVersionUID = -5706178872191238548L;

	private JLabel lblPassword;

	private JPasswordField tfPassword;
	
	public VNCInterfacePane(CCContext ctx, Interface iface) {
		super(ctx, iface);
	}

	@Override
	public void initComponents() {
		super.initComponents();
		
		// A pair of empty labels fills a grid cell so that the password starts in the next
		// position of the layout.
		addInput(new JLabel(""), new JLabel(""));
		
		lblPassword = new JLabel(
				resource.getString("fld_interface_pane_password"));
		tfPassword = new LimitedLengthPasswordField(64);
		tfPassword.putClientProperty("help_page",
				"vncInterface.html#password");
		addInput(lblPassword, tfPassword);

		// Replaces whatever port default the parent set with 5900, the standard VNC port; this
		// needs tfTcpPort to already exist after super.initComponents.
		tfTcpPort.setText(String.valueOf(5900));
		
		List<JComponent> lst = new ArrayList<JComponent>();
		// Registering the password with the service-account panel lets that panel control whether
		// it is enabled.
		lst.add(tfPassword);
        pnlServiceAccounts.
        	setListComponentsWhichEnabledStatusIsDependentFromServiceAccountCHK(lst);

	}

	public String getPassword() {
		
		// An empty password is returned as null.
		if (ValidationUtils.checkEmptyString(new String(tfPassword.getPassword()))) {
			return null;
		}
		
		return new String(tfPassword.getPassword());
	}

	public void setPassword(String password) {
		tfPassword.setText(password);
	}	

	@Override
	protected void disableControls() {
		super.disableControls();
	}

	@Override
	protected void populateInterfaceProperties() {
		super.populateInterfaceProperties();
		VNCInterface vncInterface = (VNCInterface) iface;
		setPassword(vncInterface.getPassword());
	}
	
	@Override
	public Interface getInterface() {
		// The parent fills the shared fields first; the cast fails unless the pane was built with
		// a VNCInterface.
		VNCInterface vncInterface = (VNCInterface) super.getInterface();
		vncInterface.setPassword(getPassword());
		return vncInterface;
	}

}
