/*
 * A settings pane for an in-band power-control interface, built on BaseInterfacePane. It collects
 * a host address and a username and password, or a selected service account in their place.
 * initComponents builds the fields and must run before the other methods, since they use those
 * fields without null checks. populateInterfaceProperties loads an InBandPowerControlInterface
 * into the form, validateInputsImpl checks it, and getInterface copies the values back. Subclasses
 * can supply their own password field before initComponents runs.
 */
package com.cydavik.cc.ui.panes.nodes.interfaces;

import com.cydavik.cc.bl.objects.persistable.nodeinterface.InBandPowerControlInterface;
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

/**
 * Abstract, so a concrete subclass is needed. The one in this package pre-creates pfPassword.
 */
public abstract class InBandPowerControlInterfacePane extends BaseInterfacePane {
	private static final long serialVersionUID = -1273120375910677690L;
	
	protected JLabel lblIPAddress;
	protected JTextField tfHostAddress;
	protected JLabel lblUsername;
	protected JTextField tfUsername;
	protected JLabel lblPassword;
	protected LimitedLengthPasswordField pfPassword;
	/**
	 * The service-account panel governs whether the credential fields are validated.
	 */
	protected ServiceAccountsInterfacePane pnlServiceAccounts;
		
	public InBandPowerControlInterfacePane(CCContext context, Interface iface) {
		super(context, iface);
	}
	
	@Override
	public void initComponents() {
		
		lblIPAddress = new JLabel(resource.getString("fld_interface_pane_ip_address_required"));
		// Host address accepts at most 255 characters, and username and password at most 64 each.
		tfHostAddress = new LimitedLengthTextField(255);
		tfHostAddress.putClientProperty("help_page", "inBandInterfaceDialog.html#ipAddress");
		addInput(lblIPAddress, tfHostAddress);
		
		this.pnlServiceAccounts = new ServiceAccountsInterfacePane(this.ctx);
		// Unlike the KVM pane, no advanceRow call comes before this row, so the layout can differ.
		addRow(this.pnlServiceAccounts);
		
		lblUsername = new JLabel(resource.getString("fld_interface_pane_username_required"));
		tfUsername = new LimitedLengthTextField(64);
		tfUsername.putClientProperty("help_page", "riloKVMInterfaceDialog.html#username");
		addInput(lblUsername, tfUsername);
		
		lblPassword = new JLabel(resource.getString("fld_interface_pane_password_required"));
		// Keeps a password field that a subclass assigned before calling super.initComponents().
		if (pfPassword == null) {
			pfPassword = new LimitedLengthPasswordField(64);
		}
		pfPassword.putClientProperty("help_page", "riloKVMInterfaceDialog.html#password");
		addInput(lblPassword, pfPassword);
		
		// Passes the username and password fields to the service-account panel, under the name
		// setListComponentsWhichEnabledStatusIsDependentFromServiceAccountCHK.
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
		// The char array from the password field becomes a String so the emptiness check can use
		// it.
		String pass = new String( pfPassword.getPassword());
		
		// The checks return at the first failure: missing address, then invalid address, then the
		// credential or service-account checks. A null return means everything passed.
		if (!ValidationUtils.checkEmptyString(hostAddress)) {
            // validateAddress also receives the login session's DNS-enabled flag, so the result
            // depends on session state as well as the text.
            if (!ValidationUtils.validateAddress(hostAddress,
                            this.ctx.getAccess().getLoginSession().getDnsEnabled())) {
                return resource.getString("hdr_interface_pane_host_address_wrong");
            }
		} else {
			return resource.getString("hdr_interface_pane_host_address_miss");
		}
		
		// When the service-account box is selected, the typed username and password are not
		// checked at all. Only the panel's own validateComponents result matters.
		if (this.pnlServiceAccounts.isServiceAccountSelected()) {
			String result = this.pnlServiceAccounts.validateComponents();
			if (result != null) {
				return result;
			}
		} else {
			// Example: with the address valid and no service account, an empty username returns
			// the username-missing message before the password is examined.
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

	/**
	 * Returns a fresh String built from the password field's char array.
	 */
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
		// Both editable and enabled are cleared, and the service-account panel is disabled too.
		this.pnlServiceAccounts.setEnabledComponents(false);
		tfHostAddress.setEditable(false);
		tfHostAddress.setEnabled(false);
		tfUsername.setEditable(false);
		tfUsername.setEnabled(false);
		pfPassword.setEditable(false);
		pfPassword.setEnabled(false);
	}
	
	@Override
	protected void populateInterfaceProperties() {
		super.populateInterfaceProperties();
		
		// The cast throws ClassCastException if iface is not an InBandPowerControlInterface.
		InBandPowerControlInterface inBandPowerControlInterface = (InBandPowerControlInterface)iface;
		
		// Sets the interface name from the stored object after the base population has run.
		setInterfaceName(inBandPowerControlInterface.getInterfaceName());
		setHostAddress(inBandPowerControlInterface.getHostAddress());
		setUsername(inBandPowerControlInterface.getUsername());
		setPassword(inBandPowerControlInterface.getPassword());
		setServiceAccountsChecked(inBandPowerControlInterface.isServiceAccountSelected());
		setServiceAccountName(inBandPowerControlInterface.getServiceAccountName());
	}

	public Interface getInterface() {

		// Fills the object from the base class's getInterface, which must be an
		// InBandPowerControlInterface.
		InBandPowerControlInterface inBandPowerControlInterface = (InBandPowerControlInterface)super.getInterface();

		// The host address is stored as IPv6Utils.uncompress returns it.
		inBandPowerControlInterface.setHostAddress(IPv6Utils.uncompress(getHostAddress()));
		inBandPowerControlInterface.setUsername(getUsername());
		inBandPowerControlInterface.setPassword(getPassword());

		inBandPowerControlInterface.setServiceAccountName(this.pnlServiceAccounts.getServiceAccountName());
		inBandPowerControlInterface.setServiceAccountSelected(this.pnlServiceAccounts.isServiceAccountSelected());

	    return inBandPowerControlInterface;
	}
}
