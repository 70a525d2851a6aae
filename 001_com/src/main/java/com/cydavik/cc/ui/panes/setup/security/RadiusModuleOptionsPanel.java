/*
 * Edits a RADIUS login module: server address, port and a shared key entered twice, placed in grid
 * rows 2 to 5 below the base class's module rows. populateData fills the fields from the
 * RadiusOptions. It also puts the stored key into the confirmation field, so an unchanged key
 * passes the match check. updateData writes the server, port and key back into the same options
 * object. validateInputs returns the first failing check's message, and verifyInputs never reports
 * pending changes.
 */
package com.cydavik.cc.ui.panes.setup.security;

import com.cydavik.cc.bl.objects.dto.security.JaasModuleConfigurationData;
import com.cydavik.cc.bl.objects.dto.security.RadiusOptions;
import com.cydavik.cc.bl.objects.persistable.security.JaasPolicyModule;
import com.cydavik.cc.bl.util.IPv6Utils;
import com.cydavik.cc.bl.util.ValidationUtils;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.utils.component.BTextField;
import com.cydavik.cc.ui.utils.component.IntTextField;
import com.cydavik.cc.ui.utils.component.LimitedLengthPasswordField;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class RadiusModuleOptionsPanel extends ModuleOptionsPanel {

	private JLabel lblServer;
	private JTextField tfServer;
	private JLabel lblPortNumber;
	private JTextField tfPortNumber;
	private JLabel lblSharedKey;
	private LimitedLengthPasswordField tfSharedKey;
	private JLabel lblSharedKeyConfirm;
	private LimitedLengthPasswordField tfSharedKeyConfirm;
	
	public RadiusModuleOptionsPanel(CCContext ctx, JaasPolicyModule module, JaasModuleConfigurationData configurationData) {
		super(ctx, module, configurationData);
		// Set after super returns, by which point all components already exist.
		setPreferredSize(new Dimension(350, 150));
	}

	@Override
	protected void initComponents() {
		
		lblServer = new JLabel(resource.getString("fld_ip_address_hostname")); //$NON-NLS-1$
		this.add(lblServer, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, 
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 0), 0, 0));
		
		tfServer = new BTextField();
		tfServer.putClientProperty("help_page", "radiusModule.html#ipAddress"); //$NON-NLS-1$ //$NON-NLS-2$
		this.add(tfServer, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0, 
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 0, 2, 2), 0, 0));
		
		lblPortNumber = new JLabel(resource.getString("fld_port_number")); //$NON-NLS-1$
		this.add(lblPortNumber, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, 
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 0), 0, 0));
		
		// Constructed with bounds 1 and 65535, the range of valid TCP/UDP port numbers.
		tfPortNumber = new IntTextField(1, 65535);
		tfPortNumber.putClientProperty("help_page", "radiusModule.html#portNumber"); //$NON-NLS-1$ //$NON-NLS-2$
		this.add(tfPortNumber,  new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0, 
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 0, 2, 2), 0, 0));
		
		lblSharedKey = new JLabel(resource.getString("fld_shared_key")); //$NON-NLS-1$
		this.add(lblSharedKey, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, 
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 0), 0, 0));
		
		// Both key fields are created with a length argument of 128.
		tfSharedKey = new LimitedLengthPasswordField(128);
		tfSharedKey.putClientProperty("help_page", "radiusModule.html#sharedKey"); //$NON-NLS-1$ //$NON-NLS-2$
		this.add(tfSharedKey,  new GridBagConstraints(1, 4, 1, 1, 1.0, 0.0, 
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 0, 2, 2), 0, 0));
		
		lblSharedKeyConfirm = new JLabel(resource.getString("fld_shared_key_confirm")); //$NON-NLS-1$
		this.add(lblSharedKeyConfirm, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0, 
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 0), 0, 0));
		
		tfSharedKeyConfirm = new LimitedLengthPasswordField(128);
		tfSharedKeyConfirm.putClientProperty("help_page", "radiusModule.html#sharedKeyConfirm"); //$NON-NLS-1$ //$NON-NLS-2$
		this.add(tfSharedKeyConfirm,  new GridBagConstraints(1, 5, 1, 1, 1.0, 0.0, 
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 0, 2, 2), 0, 0));
		
		//dummy panel
		this.add(new JPanel(), new GridBagConstraints(0, 6, 2, 1, 1.0, 1.0, 
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 0, 2, 2), 0, 0));
	}

	@Override
	protected void populateData() {
		// options must be a non-null RadiusOptions; anything else fails on this cast or on the
		// first getter call.
		RadiusOptions radiusOptions = (RadiusOptions)options;
		
		tfServer.setText(radiusOptions.getRadiusServer());
		tfPortNumber.setText(radiusOptions.getRadiusPortNumber());
		tfSharedKey.setText(radiusOptions.getRadiusSharedKey());
		// the confirmation field gets the same key
		tfSharedKeyConfirm.setText(radiusOptions.getRadiusSharedKey());
	}

	@Override
	public void updateData() {
		// The fields are written into the existing options object, and the confirmation field is
		// not stored. The server text is passed through IPv6Utils.uncompress before it is saved.
		RadiusOptions radiusOptions = (RadiusOptions)options;
		
		radiusOptions.setRadiusServer(IPv6Utils.uncompress(tfServer.getText()));
		radiusOptions.setRadiusPortNumber(tfPortNumber.getText());
		radiusOptions.setRadiusSharedKey(new String(tfSharedKey.getPassword()));
		
		this.options = radiusOptions;
	}

	/**
	 * Order of checks: empty server, then server address (DNS names allowed only if the login
	 * session has DNS enabled), then empty port, numeric port, port range, and finally whether the
	 * two key fields match.
	 */
	@Override
	public String validateInputs() {
		// server name
		if (ValidationUtils.checkEmptyString(tfServer.getText())) 
			return resource.getString("hdr_radius_security_ip_address_error");
		
		// server name
		if (!ValidationUtils.validateAddress(tfServer.getText(), ctx.getAccess().getLoginSession().getDnsEnabled())) 
			return resource.getString("hdr_radius_security_ip_address_error");
		
		// port number
		String portNumber = tfPortNumber.getText();
		if(ValidationUtils.checkEmptyString(portNumber)) {
			return resource.getString("hdr_radius_security_port_value_error");
		}
		
		// Text that validateNumber rejects gets the value error. A number it accepts but
		// validatePort rejects gets the separate range error. parseInt runs only after
		// validateNumber has accepted the text.
		if( ValidationUtils.validateNumber(portNumber) ) {
			int iPortNumber = Integer.parseInt(portNumber);
			if(!ValidationUtils.validatePort(iPortNumber))	
				return resource.getString("hdr_radius_security_port_range_error");
		} else {
			return resource.getString("hdr_radius_security_port_value_error");	
		}
		
		// verify password
		if(!(new String(tfSharedKey.getPassword())).equals(
				new String(tfSharedKeyConfirm.getPassword()))) {
			return resource.getString("hdr_radius_security_shared_key_error");
		}

		return null;
	}

	/**
	 * RADIUS never reports pending changes, so the check that the LDAP panel makes before testing
	 * has no counterpart here.
	 */
	@Override
	public String verifyInputs() {
		return null;
	}

}
