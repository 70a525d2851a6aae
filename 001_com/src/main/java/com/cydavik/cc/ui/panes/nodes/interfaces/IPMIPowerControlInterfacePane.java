/*
 * Edits an IPMI power-control interface in a Swing form. collectData loads heartbeat settings and
 * the IPMI server type's default port, initComponents builds the fields with those defaults, and
 * validateInputsImpl checks them. populateInterfaceProperties copies a stored
 * IPMIPowerControlInterface into the fields, and getInterface writes the fields back onto the
 * object returned by the base class. The check interval is shown as the stored value divided by
 * 1000 and stored as the shown value times 1000. Username and password are required only when no
 * service account is selected in the nested service-accounts pane.
 */
package com.cydavik.cc.ui.panes.nodes.interfaces;

import com.cydavik.cc.bl.objects.dto.configuration.HeartbeatSettings;
import com.cydavik.cc.bl.objects.persistable.appliance.IPMIServer;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.ApplianceTypePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.IPMIPowerControlInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.Interface;
import com.cydavik.cc.bl.util.IPv6Utils;
import com.cydavik.cc.bl.util.ValidationUtils;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.utils.component.IntTextField;
import com.cydavik.cc.ui.utils.component.LimitedLengthPasswordField;
import com.cydavik.cc.ui.utils.component.LimitedLengthTextField;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class IPMIPowerControlInterfacePane extends BaseInterfacePane {
	private JLabel lblIPAddress;
	private JTextField tfHostAddress;
	private JLabel lblUdpPort;
	private JTextField tfUdpPort;
	private JLabel lblAuthentitication;
	@SuppressWarnings("rawtypes")
    private JComboBox cmbAuthentication;
	private JLabel lblCheckInterval;
	private JTextField tfCheckInterval;
	private JLabel lblUsername;
	private JTextField tfUsername;
	private JLabel lblPassword;
	private LimitedLengthPasswordField pfPassword;
	/**
	 * Set by collectData and read later by initComponents, validateInputsImpl and setChekInterval,
	 * so collectData has to run before any of them.
	 */
	private HeartbeatSettings hbSettings;
	private Integer defaultPort;
	private Long defaultHeartBeat;

    private ServiceAccountsInterfacePane pnlServiceAccounts;
	
	public IPMIPowerControlInterfacePane(CCContext ctx, Interface iface) {
		super(ctx, iface);
	}

	@Override
	protected void collectData() {
	    hbSettings = ctx.getAccess().getConfigurationAccess().getHeartbeatSettings();
	    String typeName = ctx.getAccess().getApplianceAccess().getApplianceType(new ApplianceTypePK(IPMIServer.class.getName())).getName();
	    // The port comes from a map keyed by the IPMIServer appliance type's name; if the map has
	    // no entry for that name, defaultPort stays null and initComponents fails when it calls
	    // toString on it.
	    defaultPort = (Integer) ctx.getAccess().getConfigurationAccess().getDeviceSettings().getDefaultDiscoveryAppliancePorts().get(typeName);
	    // Integer division truncates, so a default heartbeat of 30500 shows as 30 in the
	    // check-interval field.
	    defaultHeartBeat = new Long(hbSettings.getDefaultAppliancesHeartbeat() / 1000);
		
	}

    @Override
    protected void disableControls() {
    	// Disables every input, including the nested service-accounts pane.
    	pnlServiceAccounts.setEnabledComponents(false);
    	tfHostAddress.setEnabled(false);
    	tfUdpPort.setEnabled(false);
    	cmbAuthentication.setEnabled(false);
    	tfCheckInterval.setEnabled(false);
    	tfUsername.setEnabled(false);
    	pfPassword.setEnabled(false);
    }

	@Override
	protected void initComponents() {
		super.advanceRow();
		
		lblIPAddress = new JLabel(resource.getString("fld_interface_pane_ip_address_required"));
		tfHostAddress = new LimitedLengthTextField(255);
		tfHostAddress.putClientProperty("help_page", "ipmiPowerControlInterface.html#hostAddress");
		
		addInput(lblIPAddress, tfHostAddress);
		
		lblUdpPort = new JLabel(resource.getString("lbl_udp_port_required"));
		tfUdpPort = new IntTextField(1, 65535);
		tfUdpPort.setHorizontalAlignment(SwingConstants.RIGHT);
		tfUdpPort.setColumns(5);
		// Reads defaultPort, and the check-interval field below reads defaultHeartBeat, so both
		// must already be set by collectData.
		tfUdpPort.setText(defaultPort.toString());
		tfUdpPort.putClientProperty("help_page", "ipmiPowerControlInterface.html#udpPort");
		addInput(lblUdpPort, tfUdpPort, false);
		
		lblAuthentitication = new JLabel(resource.getString("lbl_authentication_required"));
		cmbAuthentication = new JComboBox();
		cmbAuthentication.putClientProperty("help_page", "ipmiPowerControlInterface.html#authentication");
		addInput(lblAuthentitication, cmbAuthentication);
		
		lblCheckInterval = new JLabel(resource.getString("lbl_check_interval_required"));
		// The field itself allows 0 to 50000, but validateInputsImpl raises the lower bound to the
		// minimum heartbeat divided by 1000.
		tfCheckInterval = new IntTextField(0, 50000);
		tfCheckInterval.setHorizontalAlignment(SwingConstants.RIGHT);
		tfCheckInterval.setColumns(5);
		tfCheckInterval.setText(defaultHeartBeat.toString());
		tfCheckInterval.putClientProperty("help_page", "ipmiPowerControlInterface.html#checkInterval");
		addInput(lblCheckInterval, tfCheckInterval, false);
		
		pnlServiceAccounts = new ServiceAccountsInterfacePane(ctx);
		addRow(pnlServiceAccounts);
		
		lblUsername = new JLabel(resource.getString("fld_interface_pane_username_required"));
		tfUsername = new LimitedLengthTextField(64);
		tfUsername.putClientProperty("help_page", "ipmiPowerControlInterface.html#username");
		addInput(lblUsername, tfUsername);
		
		lblPassword = new JLabel(resource.getString("fld_interface_pane_password_required"));
		pfPassword = new LimitedLengthPasswordField(64);
		pfPassword.putClientProperty("help_page", "ipmiPowerControlInterface.html#password");
		addInput(lblPassword, pfPassword);

		List<JComponent> lst = new ArrayList<JComponent>();
		lst.add(tfUsername);
		lst.add(pfPassword);
		// Hands the username and password fields to the service-accounts pane, which ties their
		// enabled state to its service-account checkbox.
		pnlServiceAccounts.setListComponentsWhichEnabledStatusIsDependentFromServiceAccountCHK(lst);
		
		initCombo();
	}
	
	@SuppressWarnings("unchecked")
    private void initCombo() {
        cmbAuthentication.addItem(new ComboElement(3, "MD5"));
        cmbAuthentication.addItem(new ComboElement(1, "None"));
        cmbAuthentication.addItem(new ComboElement(4, "OEM"));
        cmbAuthentication.addItem(new ComboElement(2, "Password"));
        // Index 3 is the fourth item added, Password, whose id is 2. Because ids differ from
        // positions, setAuthentication looks items up by id, not by index.
        cmbAuthentication.setSelectedIndex(3);
	}

	@Override
	protected String validateInputsImpl() {
		String hostAddress = tfHostAddress.getText();
		String user = tfUsername.getText();
		String pass = new String(pfPassword.getPassword());
		String strCheckInterval = tfCheckInterval.getText();
		String strUdpPort = tfUdpPort.getText();
		
		// Checks run in a fixed order and the first failure's message is returned; null means
		// every check passed.
		if(ValidationUtils.checkEmptyString(hostAddress)) {
			return resource.getString("hdr_interface_pane_host_address_miss");
		}
		
		if(!ValidationUtils
				.validateAddress(hostAddress, ctx.getAccess().getLoginSession().getDnsEnabled())) {
			return resource.getString("hdr_interface_pane_host_address_wrong");
		}
		
		// With a service account selected, the pane's own validation replaces the username and
		// password checks, so those fields may then be empty.
		if(pnlServiceAccounts.isServiceAccountSelected()){
			String result = pnlServiceAccounts.validateComponents();
			if(result!=null){
				return result;
			}
		}else{
			if(ValidationUtils.checkEmptyString(user)) {
				return resource.getString("hdr_interface_pane_username_miss");
			}
			if(ValidationUtils.checkEmptyString(pass)) {
				return resource.getString("hdr_interface_pane_password_miss");
			}
		}

		// For a minimum heartbeat of 10000 the allowed range is 10 to 50000, so an entry of 5 is
		// rejected with a message naming both bounds.
		long minCheckInterval = hbSettings.getMinAppliancesHeartbeat() / 1000;
		long maxCheckInterval = 50000;
		// Empty text gets the same range message as an out-of-range value, and is caught here
		// because new Integer would throw on it.
		if(ValidationUtils.checkEmptyString(strCheckInterval)) {
		    return resource.getMessage("hdr_add_appliance_check_intreval_wrong"
		            , new Object[] {Long.toString(minCheckInterval), Long.toString(maxCheckInterval)});
		}
		
		int checkInterval = new Integer(strCheckInterval);
		if(checkInterval < minCheckInterval || checkInterval > maxCheckInterval) {
            return resource.getMessage("hdr_add_appliance_check_intreval_wrong"
                    , new Object[] {Long.toString(minCheckInterval), Long.toString(maxCheckInterval)});
		}

		// Only emptiness is checked; getUdpPortNumber would throw NumberFormatException on empty
		// text.
		if(ValidationUtils.checkEmptyString(strUdpPort)) {
			return resource.getString("hdr_interface_pane_tcp_port_miss");
		}
		
		return null;
	}
	
	/**
	 * Pairs the numeric id stored on the interface with the title the combo displays through
	 * toString. Equality and hash use only the id, so two elements with the same id and different
	 * titles are equal.
	 */
	public static class ComboElement {
		private String title;
		private Integer id;
		
		public ComboElement(int id, String title) {
			this.title = title;
			this.id = new Integer(id);
		}

		public Integer getId() {
			return id;
		}

		public String toString() {
			return title;
		}
		
		public boolean equals(Object obj) {
			if(obj instanceof ComboElement) {
				ComboElement element = (ComboElement)obj;
				return element.id.equals(this.id);
			}
			
			return false;
		}

		/**
		 * Unboxes id, which is never null because the constructor takes a primitive int.
		 */
		public int hashCode() {
			return this.id;
		}
	}
	
    public Integer getAuthentication() {
        // The cast relies on every combo item being a ComboElement, and initCombo always leaves
        // one selected.
        return ((ComboElement) cmbAuthentication.getSelectedItem()).getId();
    }

    public void setAuthentication(Integer authentication) {
        // Linear search by id; a null or unknown id matches nothing and leaves the current
        // selection unchanged.
        int itemsCount = cmbAuthentication.getItemCount();
        for(int i = 0; i < itemsCount; ++i) {
            ComboElement element = (ComboElement)cmbAuthentication.getItemAt(i);
            if(element.getId().equals(authentication)) {
                cmbAuthentication.setSelectedIndex(i);
                break;
            }
        }
    }
    
    public String getIpAddress() {
        return tfHostAddress.getText();
    }

    public void setIpAddress(String ipAddress) {
        tfHostAddress.setText(ipAddress);
    }

    public String getPassword() {
        return new String(pfPassword.getPassword());
    }

    public void setPassword(String password) {
        pfPassword.setText(password);
    }

    public Integer getPrivilegeLevel() {
        return new Integer(4); // privilege level is fixed
    }

    /**
     * The argument is ignored, so getInterface always stores 4.
     */
    public void setPrivilegeLevel(Integer privilegeLevel) {
    }

    public Integer getUdpPortNumber() {
        // Throws NumberFormatException on empty or non-numeric text; validateInputsImpl rejects
        // empty text first.
        return new Integer(tfUdpPort.getText());
    }

    public void setUdpPortNumber(Integer udpPortNumber) {
        // udpPortNumber must not be null, since toString is called on it.
        tfUdpPort.setText(udpPortNumber.toString());
    }

    public String getUsername() {
        return tfUsername.getText();
    }

    public void setUsername(String username) {
        tfUsername.setText(username);
    }

	public Long getChekInterval() {
		// A shown value of 30 is stored as 30000.
		return new Long(Long.parseLong(tfCheckInterval.getText()) * 1000);
	}

	public void setChekInterval(Long chekInterval) {
		// A null value falls back to the default; otherwise the division truncates, so 45500 shows
		// as 45.
		tfCheckInterval.setText(chekInterval == null ? defaultHeartBeat.toString() : Long.toString(chekInterval / 1000));
	}
	
    public void setServiceAccountsChecked(boolean isChecked) {
    	pnlServiceAccounts.setServiceAccountSelected(isChecked);
    }

    public void setServiceAccountName(String name) {
    	pnlServiceAccounts.setSelectedServiceAccountName(name);
    }
    

	@Override
	protected void populateInterfaceProperties() {
		super.populateInterfaceProperties();
		// The cast throws ClassCastException if iface is another Interface type. Privilege level
		// is not read back because it is fixed.
		IPMIPowerControlInterface ipmiInterface = (IPMIPowerControlInterface)iface;
		
		this.setIpAddress(ipmiInterface.getHostAddress());
		this.setAuthentication(ipmiInterface.getAuthentication());
		this.setUsername(ipmiInterface.getUsername());
		this.setPassword(ipmiInterface.getPassword());
		this.setUdpPortNumber(ipmiInterface.getUdpPortNumber());
		this.setChekInterval(ipmiInterface.getChekInterval());

		this.setServiceAccountsChecked(ipmiInterface.isServiceAccountSelected());
		this.setServiceAccountName(ipmiInterface.getServiceAccountName());
	}

	@Override
	public Interface getInterface() {
		IPMIPowerControlInterface ipmiInterface = (IPMIPowerControlInterface)super.getInterface();
		
		// The host is stored as returned by IPv6Utils.uncompress, not as typed.
		ipmiInterface.setHostAddress(IPv6Utils.uncompress(this.getIpAddress()));
		ipmiInterface.setAuthentication(this.getAuthentication());
		ipmiInterface.setUsername(this.getUsername());
		ipmiInterface.setPassword(this.getPassword());
		ipmiInterface.setUdpPortNumber(this.getUdpPortNumber());
		ipmiInterface.setPrivilegeLevel(this.getPrivilegeLevel());
		// Converts the shown interval back by multiplying by 1000.
		ipmiInterface.setChekInterval(this.getChekInterval());
		
		ipmiInterface.setServiceAccountName(pnlServiceAccounts.getServiceAccountName());
		ipmiInterface.setServiceAccountSelected(pnlServiceAccounts.isServiceAccountSelected());

		return ipmiInterface;		
	}
}
