/*
 * A settings pane for an in-band KVM interface, built on BaseInterfacePane, with fields for host
 * address, username and password and an embedded service-account panel. initComponents must run
 * before any other method, because every field it creates is read without a null check elsewhere.
 * populateInterfaceProperties copies an InBandKVMInterface into the fields, and validateInputsImpl
 * checks them. getInterface writes the field values back into the interface object from the base
 * class. When a service account is selected, it stands in for the username and password during
 * validation.
 */
package com.cydavik.cc.ui.panes.nodes.interfaces;

import com.cydavik.cc.bl.objects.persistable.nodeinterface.InBandKVMInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.Interface;
import com.cydavik.cc.bl.util.IPv6Utils;
import com.cydavik.cc.bl.util.ValidationUtils;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.utils.component.LimitedLengthPasswordField;
import com.cydavik.cc.ui.utils.component.LimitedLengthTextField;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

public abstract class InBandKVMInterfacePane extends BaseInterfacePane {
	private static final long serialVersionUID = 8365598190872362579L;
	
	protected JLabel lblIPAddress;
	protected JTextField tfHostAddress;
	protected JLabel lblUsername;
	protected JTextField tfUsername;
	protected JLabel lblPassword;
	protected LimitedLengthPasswordField pfPassword;
	/**
	 * Created in initComponents, and used by validation, getInterface, populateInterfaceProperties
	 * and disableControls.
	 */
	protected ServiceAccountsInterfacePane pnlServiceAccounts;
		
	public InBandKVMInterfacePane(CCContext context, Interface iface) {
		super(context, iface);
	}
	
	@Override
	public void initComponents() {
		
		// tfName and FIELD_LENGTH_NAME come from BaseInterfacePane, so the name length limit is
		// set here rather than in the base.
		tfName.setMaxLength(FIELD_LENGTH_NAME);
		
		lblIPAddress = new JLabel(resource.getString("fld_interface_pane_ip_address_required"));
		// Host address input is capped at 255 characters, and username and password at 64 each.
		tfHostAddress = new LimitedLengthTextField(255);
        tfHostAddress.putClientProperty("help_page", "inBandInterfaceDialog.html#ipAddress");

		addInput(lblIPAddress, tfHostAddress);
		
		advanceRow();
		
		this.pnlServiceAccounts = new ServiceAccountsInterfacePane(this.ctx);
		addRow(this.pnlServiceAccounts);
		
		lblUsername = new JLabel(resource.getString("fld_interface_pane_username_required"));
		tfUsername = new LimitedLengthTextField(64);
        tfUsername.putClientProperty("help_page", "inBandInterfaceDialog.html#username");
		addInput(lblUsername, tfUsername);
		
		lblPassword = new JLabel(resource.getString("fld_interface_pane_password_required"));
		// A subclass may create pfPassword before calling this method, and this check keeps that
		// instance instead of replacing it.
		if (pfPassword == null) {
			pfPassword = new LimitedLengthPasswordField(64);
		}
        pfPassword.putClientProperty("help_page", "inBandInterfaceDialog.html#password");
		addInput(lblPassword, pfPassword);
		
		// Both fields must exist before this list is built, and the service-account panel must
		// already be created to receive it.
		List<JComponent> lst = new ArrayList<JComponent>();
		lst.add(this.tfUsername);
		lst.add(this.pfPassword);
		this.pnlServiceAccounts.setListComponentsWhichEnabledStatusIsDependentFromServiceAccountCHK(lst);
	}

	@Override
	protected void collectData() {
	}	
	
	/**
	 * Perform a validation of the data
	 * 
	 * @return null if pane Data is valid, otherwise returns text which says what is wrong with data 
	 */
	public String validateInputsImpl() {

		String hostAddress = tfHostAddress.getText();
		String user = tfUsername.getText();
		// The password field returns a char array, which is turned into a String so it can be
		// tested for emptiness below.
		String pass = new String( pfPassword.getPassword());
		
		// A missing address is reported before a malformed one, and both are checked before any
		// credential. A validation message is returned at the first failure.
		if (!ValidationUtils.checkEmptyString(hostAddress)) {
            // The session's DNS-enabled flag goes to validateAddress, so the same text can pass or
            // fail depending on session state.
            if (!ValidationUtils.validateAddress(hostAddress,
                            this.ctx.getAccess().getLoginSession().getDnsEnabled())) {
                return resource.getString("hdr_interface_pane_host_address_wrong");
            }
		} else {
			return resource.getString("hdr_interface_pane_host_address_miss");
		}
		
		// With a service account selected, the panel's own validation result replaces the username
		// and password checks. Example: the host passes, the checkbox is cleared, the username is
		// "admin" and the password is empty; this returns the password-missing message.
		if (this.pnlServiceAccounts.isServiceAccountSelected()) {
			String result = this.pnlServiceAccounts.validateComponents();
			if (result != null) {
				return result;
			}
		} else {
			if (ValidationUtils.checkEmptyString(user)) {
				return resource.getString("hdr_interface_pane_username_miss");
			}
	
			if (ValidationUtils.checkEmptyString(pass)) {
				return resource.getString("hdr_interface_pane_password_miss");
			}
		}
		
		return null;
	}

	public String getHostAddress(){
		return tfHostAddress.getText();
	}

	public void setHostAddress(String hostAddress){
		tfHostAddress.setText(hostAddress);
	}

	public String getPassword(){
		return new String( pfPassword.getPassword() );
	}

	public String getUsername(){
		return tfUsername.getText();
	}

	public void setUsername(String username){
		tfUsername.setText(username);
	}
	
	public void setPassword(String password){
		pfPassword.setText(password);
	}
	
	public void setServiceAccountsChecked(boolean isChecked){
		this.pnlServiceAccounts.setServiceAccountSelected(isChecked);
	}

	public void setServiceAccountName(String name){
		this.pnlServiceAccounts.setSelectedServiceAccountName(name);
	}

	@Override
	protected void disableControls(){
		// Fields are made both non-editable and disabled, so the text can be neither typed into
		// nor focused.
		this.pnlServiceAccounts.setEnabledComponents(false);
		tfHostAddress.setEditable(false);
		tfHostAddress.setEnabled(false);
		tfUsername.setEditable(false);
		tfUsername.setEnabled(false);
		pfPassword.setEditable(false);
		pfPassword.setEnabled(false);
	}
	
	public Interface getInterface() {

		// The cast throws ClassCastException unless the base returns an InBandKVMInterface.
		InBandKVMInterface inBandKVMInterface = (InBandKVMInterface)super.getInterface();

		// The stored address is whatever IPv6Utils.uncompress returns for the typed text, not
		// necessarily the text as shown.
		inBandKVMInterface.setHostAddress(IPv6Utils.uncompress(getHostAddress()));
		inBandKVMInterface.setUsername(getUsername());
		inBandKVMInterface.setPassword(getPassword());

		inBandKVMInterface.setServiceAccountName(this.pnlServiceAccounts.getServiceAccountName());
		inBandKVMInterface.setServiceAccountSelected(this.pnlServiceAccounts.isServiceAccountSelected());

	    return inBandKVMInterface;
	}

	@Override
	protected void populateInterfaceProperties() {
		super.populateInterfaceProperties();
		
		// Reads from the pane's iface field after the base class has filled its own fields.
		InBandKVMInterface inBandKVMInterface = (InBandKVMInterface)iface;
		
		setHostAddress(inBandKVMInterface.getHostAddress());
		setUsername(inBandKVMInterface.getUsername());
		setPassword(inBandKVMInterface.getPassword());
		setServiceAccountsChecked(inBandKVMInterface.isServiceAccountSelected());
		setServiceAccountName(inBandKVMInterface.getServiceAccountName());

	}
}
