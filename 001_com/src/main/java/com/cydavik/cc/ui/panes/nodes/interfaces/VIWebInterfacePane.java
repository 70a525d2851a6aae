/*
 * Edits a VI Web interface whose host address is shown but cannot be changed. The name,
 * description and credentials or service-account choice are editable. getInterface writes these
 * straight into the wrapped interface object, and validation checks the service-account panel
 * first when it is in use.
 */
package com.cydavik.cc.ui.panes.nodes.interfaces;

import com.cydavik.cc.bl.objects.persistable.nodeinterface.Interface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.VIWebInterface;
import com.cydavik.cc.bl.util.ValidationUtils;
import com.cydavik.cc.ui.CCContext;

public class VIWebInterfacePane extends InBandKVMInterfacePane {

	public VIWebInterfacePane(CCContext ctx, Interface iface) {
		super(ctx, iface);
		// Runs after super(ctx, iface), so tfHostAddress must already exist by the time the parent
		// constructor returns.
		disableControls();
	}
	
	protected void collectData() {

	}	

	protected void disableControls() {
		tfHostAddress.setEditable(false);
		tfHostAddress.setEnabled(false);
	}
	
	/**
	 * An empty username comes back as null, not as an empty string.
	 */
	public String getUsername() {
		if (ValidationUtils.checkEmptyString(tfUsername.getText()))
			return null;
		return tfUsername.getText();
	}

	public String getPassword() {
		// The password is turned into a String twice, once for the empty check and once for the
		// result; an empty password gives null.
		if (ValidationUtils.checkEmptyString(new String(pfPassword.getPassword()))) {
			return null;
		}
		return new String(pfPassword.getPassword());
	}	
	
	@Override
	protected void populateInterfaceProperties() {
		VIWebInterface viWebInterface = (VIWebInterface) iface;
		setInterfaceName(viWebInterface.getInterfaceName());
		setDescription(viWebInterface.getDescription());
		setHostAddress(viWebInterface.getHostAddress());
		// When a service account is selected, the username and password fields are cleared to
		// null, so no stored credentials are shown.
		setServiceAccountsChecked(viWebInterface.isServiceAccountSelected());
		setServiceAccountName(viWebInterface.getServiceAccountName());
		setUsername(viWebInterface.isServiceAccountSelected() ? null : viWebInterface
				.getUsername());
		setPassword(viWebInterface.isServiceAccountSelected() ? null : viWebInterface
				.getPassword());
	}
	
	@Override
	public Interface getInterface() {
		// Does not call the parent's getInterface; the host address is never written back, which
		// matches its read-only field.
		VIWebInterface viWebInterface = (VIWebInterface) iface;
		viWebInterface.setInterfaceName(getInterfaceName());
		viWebInterface.setDescription(getDescription());
		viWebInterface.setUsername(getUsername());
		viWebInterface.setPassword(getPassword());
		viWebInterface.setServiceAccountName(pnlServiceAccounts.getServiceAccountName());
		viWebInterface.setServiceAccountSelected(pnlServiceAccounts.isServiceAccountSelected());
		return viWebInterface;
	}
	
	@Override
	public String validateInputsImpl() {
		// With a service account selected, an error from the panel's own checks is returned first;
		// otherwise the parent's checks decide.
		if (pnlServiceAccounts.isServiceAccountSelected()) {
			String result = pnlServiceAccounts.validateComponents();
			if (result != null)
				return result;
			else
				return super.validateInputsImpl();
		} else {
			return super.validateInputsImpl();
		}
	}
}
