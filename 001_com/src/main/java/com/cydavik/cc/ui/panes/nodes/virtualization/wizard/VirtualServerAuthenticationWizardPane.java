package com.cydavik.cc.ui.panes.nodes.virtualization.wizard;

import com.cydavik.cc.bl.objects.persistable.appliance.VMwareServerAppliance;
import com.cydavik.cc.bl.util.ValidationUtils;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.wizard.CCWizardContext;
import com.cydavik.cc.ui.panes.wizard.CCWizardPane;
import com.cydavik.cc.ui.utils.GUIUtils;

import java.util.Map;

import net.miginfocom.swing.MigLayout;

/**
 * First pane of the virtual server wizard, which collects address, port, interval and credentials.
 * On leaving, it fetches or polls the server so later panes work on the server's object.
 */
public class VirtualServerAuthenticationWizardPane extends CCWizardPane {

	/**
	 * wizard context which stores all data collected in different panes and has
	 * to be passed on to the server
	 */
	private VirtualInfrastructureWizardContext wizardCtx;

	/**
	 * form for capturing authentication information
	 */
	protected VirtualInfrastructureAuthenticationForm authenticationForm;
	private VMwareServerAppliance virtualAppliance = null;
	
	public VirtualServerAuthenticationWizardPane(CCContext ctx) {
		super(ctx);
	}

		
	@Override
	protected void initComponents() {
		authenticationForm = new VirtualInfrastructureAuthenticationForm(ctx);
	}

	
	@Override
	protected void layoutComponents() {
		setLayout(new MigLayout("insets 0, gap 0, fill"));
		add(authenticationForm, "span, grow, push");
	}
	
	
	@Override
	protected boolean isWizardButtonDisabled(String buttonName) {
		if ("OK_BUTTON".equals(buttonName)) {
			return true;
		}
		return false;
	}
	
	
	@Override
	protected void showPanel(CCWizardContext wizardCtx) {
		// The cast assumes this pane only runs inside a virtual infrastructure wizard. Any other
		// context type throws ClassCastException.
		this.wizardCtx = (VirtualInfrastructureWizardContext) wizardCtx;
		virtualAppliance = (VMwareServerAppliance) this.wizardCtx.getVirtualAppliance();
		authenticationForm.populateComponents(virtualAppliance);
	}

	
	@Override
	protected void hidePanel() throws Exception {
		// result holds the appliance at index 0 and the VM-to-interface-types map at index 1, for
		// both the poll and the edit call.
		Object[] result = null;
		VMwareServerAppliance tempAppliance = null;
		Map vmToConfiguredInterfaceTypesMap = null;
		
		// The form's values must be copied into the local appliance first, because the branch
		// below reads them from it.
		authenticationForm.populateAppliance(virtualAppliance);
		
		// A null primary key marks a server not yet stored. Any stored server takes the edit
		// branch instead.
		if (virtualAppliance.getPrimaryKey() == null) {
			// A new server needs to be created. We pass the IP address, tcpport
			// number etc, and get back the corresponding instance of
			// VMwareServerAppliance and the set of interface types of the VMs.
			result = ctx.getAccess().getVirtualizationAccess().pollVirtualServer(virtualAppliance, true);
			if (result == null) {
				GUIUtils.showServerErrorMessage(ctx);
				// Throwing keeps the wizard on this pane after the error message has been shown.
				throw new Exception();
			}
			tempAppliance = (VMwareServerAppliance) result[0];
			vmToConfiguredInterfaceTypesMap = (Map) result[1];
			// From here on, the object returned by the poll replaces the locally edited one.
			virtualAppliance = tempAppliance;
			wizardCtx.setVirtualAppliance(virtualAppliance);
			wizardCtx.setVmToConfiguredInterfaceTypesMap(vmToConfiguredInterfaceTypesMap);
		}
		else {
			// The data is being edited. We call the getVirtualServer method
			// which returns the VMwareServerAppliance instance corresponding to
			// the given primary key (ID). Then we copy the properties (IP
			// Address, TCP port number etc) entered in this pane into the
			// object returned by the server, and pass that on to the
			// next pane. Other properties of the server object are kept.

			result = ctx.getAccess().getVirtualizationAccess().getVirtualServer(virtualAppliance);
			if (result == null) {
				GUIUtils.showServerErrorMessage(ctx);
				throw new Exception();
			}
			VMwareServerAppliance vApp = (VMwareServerAppliance)result[0];
			
			vApp.setIpAddress(virtualAppliance.getIpAddress());
			vApp.setTcpPortNumber(virtualAppliance.getTcpPortNumber());
			vApp.setProtocol(virtualAppliance.getProtocol());
			vApp.setCheckInterval(virtualAppliance.getCheckInterval());
			vApp.setSingleSignOnEnabled(virtualAppliance.getSingleSignOnEnabled());
			// A service account and a username/password pair are mutually exclusive. Whichever is
			// set, the other is cleared on the server object.
			boolean useSA = virtualAppliance.getServiceAccountName() != null;
			if (useSA) {
				vApp.setServiceAccountName(virtualAppliance.getServiceAccountName());
				vApp.setAccessUsername(null);
				vApp.setAccessPassword(null);
			} else {
				vApp.setServiceAccountName(null);
				vApp.setAccessUsername(virtualAppliance.getAccessUsername());
				vApp.setAccessPassword(virtualAppliance.getAccessPassword());
			}
			wizardCtx.setVirtualAppliance(vApp);
			wizardCtx.setVmToConfiguredInterfaceTypesMap((Map) result[1]);
		}			
	}

	
	@Override
	protected String validateInputs() {
		String ipAddress = authenticationForm.getIPAddressTextField().getText();
		String username = authenticationForm.getUsernameTextField().getText();
		boolean usernameEnabled = authenticationForm.getUsernameTextField().isEnabled();
		String port = authenticationForm.getTCPPortTextField().getText();
		String interval = authenticationForm.getHeartbeatTextField().getText();
		
		Integer intervalInt = null;
		
		// Checks run in this order and only the first failure is reported, so the address is
		// checked before the port and the interval.
		if (ValidationUtils.checkEmptyString(ipAddress)) {
			return resource.getString("hdr_add_appliance_address_miss");
		}
		// Whether host names are accepted depends on DNS being enabled for the login session.
		if (!ValidationUtils.validateAddress(ipAddress, ctx.getAccess().getLoginSession().getDnsEnabled())) {
			return resource.getString("hdr_add_appliance_address_wrong");
		}
		if (ValidationUtils.checkEmptyString(port)) {
			return resource.getString("hdr_add_appliance_port_miss");
		}
		if (ValidationUtils.checkEmptyString(interval)) {
			return resource.getString("hdr_add_appliance_heartbeat_miss");
		}
		// A non-numeric interval is reported with the same message as an out-of-range one.
		if (ValidationUtils.validateNumber(interval)) {
			intervalInt = new Integer(interval) ;
		} else {
			return resource.getMessage("hdr_add_appliance_heartbeat_wrong",
					new Object[] { "30", "50000" });
		}
		// The interval must lie between 30 and 50000 inclusive, so 29 fails and 30 passes.
		if ( (intervalInt != null) && 
			 (intervalInt.intValue() < 30 || intervalInt.intValue() > 50000) ) {
			return resource.getMessage("hdr_add_appliance_heartbeat_wrong",
					new Object[] { "30", "50000" });
		}
		// The username is required only while its field is enabled. A disabled field, when a
		// service account is used, may stay empty.
		if (usernameEnabled && ValidationUtils.checkEmptyString(username)) {
			return resource.getString("hdr_piq_config_user");
		}
		return null;
	}
		
	
	/**
	 * no specific action to be performed to reset this pane
	 */
	@Override
	protected void resetPanel() {
	}
	
	
	@Override
	protected boolean isFinishButtonVisible() {
		return false;
	}
	
	
	@Override
	protected boolean isBackButtonVisible() {
		return false;
	}

	
}
