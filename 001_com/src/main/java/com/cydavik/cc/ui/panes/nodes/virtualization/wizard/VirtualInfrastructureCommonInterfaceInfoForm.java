/*
 * Builds a scrollable wizard form of six stacked credential panels, one per interface type, and
 * moves their data to and from a map keyed by each interface class's full name. The constructor
 * creates each panel's widgets. It then fills every panel's service-account combo with an empty
 * entry plus the cached account names, and then lays the panels out. populateComponents shows or
 * hides panels according to the per-VM interface choices and copies stored interfaces into them.
 * getCommonInterfaceInfo builds fresh interface objects only for panels that hold input. Inside
 * each panel, a checkbox listener switches between choosing a service account and typing an
 * explicit username and password.
 */
package com.cydavik.cc.ui.panes.nodes.virtualization.wizard;

import com.cydavik.cc.bl.objects.dto.virtualization.VMwareVirtualMachineInterfaces;
import com.cydavik.cc.bl.objects.persistable.appliance.VMwareESX;
import com.cydavik.cc.bl.objects.persistable.appliance.VMwareServerAppliance;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.VMwareESXPK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.AuthenticatedInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.RDPInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.SSHInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.VIWebInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.VMKVMInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.VMPowerInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.VNCInterface;
import com.cydavik.cc.bl.objects.persistable.serviceaccounts.ServiceAccountEntry;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.resources.CCResourceBundle;
import com.cydavik.cc.ui.utils.component.LimitedLengthPasswordField;
import com.cydavik.cc.ui.utils.component.LimitedLengthTextField;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import net.miginfocom.swing.MigLayout;

public class VirtualInfrastructureCommonInterfaceInfoForm extends JPanel {
	
	private CCContext ctx;
	private CCResourceBundle resource;
	
	/**
	 * The constructor creates, fills and lays out each panel; the anonymous subclasses below
	 * change which widgets show.
	 */
	private AuthenticationPanel pnlVIClientInterfaces;
	private AuthenticationPanel pnlVMwareViewerInterfaces;
	private AuthenticationPanel pnlVirtualPowerInterfaces;
	private AuthenticationPanel pnlRDPInterfaces;
	private AuthenticationPanel pnlVNCInterfaces;
	private AuthenticationPanel pnlSSHInterfaces;
	
	public VirtualInfrastructureCommonInterfaceInfoForm(CCContext ctx ) {
		super();
		this.ctx = ctx;
		this.resource = ctx.getResourceBundle();
		// initComponents must run first, because layoutComponents adds widgets that initComponents
		// creates, and the combo items go into combos created there.
		initComponents();
		layoutComponents();
	}
	
	protected void initComponents() {
		pnlVIClientInterfaces = new AuthenticationPanel();
		pnlVIClientInterfaces.initComponents();
		pnlVIClientInterfaces.setBorder(BorderFactory.createTitledBorder(resource.getString("tb_virtual_host_vi_client_interfaces")));
		
		// This override places only the interface name label and field plus an invisible
		// service-account label; the checkbox, combo and credential fields are still created but
		// never added to this panel.
		pnlVMwareViewerInterfaces = new AuthenticationPanel(){

			@Override
			public void initComponents() {
				super.initComponents();
				lblServiceAccountName.setVisible(false);
			}

			@Override
			public void layoutComponents() {
				setLayout(new MigLayout("hidemode 2, insets 0, gap 0, fill"));
				
				add(lblInterfaceName, "gapleft 4, wrap");
				add(tfInterfaceName, "gap 4 10, growx, wrap");
				add(lblServiceAccountName, "skip, wrap, growx, gapright 4, gapbottom 5");
			}
			
		};
		// initComponents is called here because AuthenticationPanel has no constructor that
		// creates its widgets; the override calls super first so the label exists before it is
		// hidden.
		pnlVMwareViewerInterfaces.initComponents();
		pnlVMwareViewerInterfaces.setBorder(BorderFactory.createTitledBorder(resource.getString("tb_vmware_viewer_interfaces")));
		
		// Uses the same reduced layout as the viewer panel, so only the interface name is shown.
		pnlVirtualPowerInterfaces = new AuthenticationPanel(){

			@Override
			public void initComponents() {
				super.initComponents();
				lblServiceAccountName.setVisible(false);
			}

			@Override
			public void layoutComponents() {
				setLayout(new MigLayout("hidemode 2, insets 0, gap 0, fill"));
				
				add(lblInterfaceName, "gapleft 4, wrap");
				add(tfInterfaceName, "gap 4 10, growx, wrap");
				add(lblServiceAccountName, "skip, wrap, growx, gapright 4, gapbottom 5");
			}
			
		};
		pnlVirtualPowerInterfaces.initComponents();
		pnlVirtualPowerInterfaces.setBorder(BorderFactory.createTitledBorder(resource.getString("tb_virtual_power_interfaces")));
		
		pnlRDPInterfaces = new AuthenticationPanel();
		pnlRDPInterfaces.initComponents();
		pnlRDPInterfaces.setBorder(BorderFactory.createTitledBorder(resource.getString("tb_rdp_interfaces")));
		
		// Keeps the default layout but hides the username label and field, leaving the password or
		// a service account as the panel's credentials.
		pnlVNCInterfaces = new AuthenticationPanel(){
			@Override
			public void initComponents() {
				super.initComponents();
				lblUsername.setVisible(false);
				tfUsername.setVisible(false);
			}
		};
		pnlVNCInterfaces.initComponents();
		pnlVNCInterfaces.setBorder(BorderFactory.createTitledBorder(resource.getString("tb_vnc_interfaces")));

		pnlSSHInterfaces = new AuthenticationPanel();
		pnlSSHInterfaces.initComponents();
		pnlSSHInterfaces.setBorder(BorderFactory.createTitledBorder(resource.getString("tb_ssh_interfaces")));
		
		// The empty first entry stands for no account chosen; isConfigured and reset both rely on
		// this empty string.
		pnlVIClientInterfaces.cmbServiceAccountName.addItem("");
		pnlVMwareViewerInterfaces.cmbServiceAccountName.addItem("");
		pnlVirtualPowerInterfaces.cmbServiceAccountName.addItem("");
		pnlRDPInterfaces.cmbServiceAccountName.addItem("");
		pnlVNCInterfaces.cmbServiceAccountName.addItem("");
		pnlSSHInterfaces.cmbServiceAccountName.addItem("");
		List<ServiceAccountEntry> lstServiceAccountNames = ctx.getServiceAccountsCache().getNewInstanceLstAll();
		// With no cached accounts every checkbox is disabled, so each combo stays in its initial
		// disabled state and only explicit credentials can be entered.
		if(lstServiceAccountNames.isEmpty()){
			pnlVIClientInterfaces.chkUseServiceAccount.setEnabled(false);
			pnlVMwareViewerInterfaces.chkUseServiceAccount.setEnabled(false);
			pnlVirtualPowerInterfaces.chkUseServiceAccount.setEnabled(false);
			pnlRDPInterfaces.chkUseServiceAccount.setEnabled(false);
			pnlVNCInterfaces.chkUseServiceAccount.setEnabled(false);
			pnlSSHInterfaces.chkUseServiceAccount.setEnabled(false);
		}else{
		// The same names go into all six combos in cache order, e.g. accounts A and B give each
		// combo the items "", A, B.
		Iterator<ServiceAccountEntry>it = lstServiceAccountNames.iterator();
		while(it.hasNext()){
			String saName = it.next().getServiceAccountName();
			pnlVIClientInterfaces.cmbServiceAccountName.addItem(saName);
			pnlVMwareViewerInterfaces.cmbServiceAccountName.addItem(saName);
			pnlVirtualPowerInterfaces.cmbServiceAccountName.addItem(saName);
			pnlRDPInterfaces.cmbServiceAccountName.addItem(saName);
			pnlVNCInterfaces.cmbServiceAccountName.addItem(saName);
			pnlSSHInterfaces.cmbServiceAccountName.addItem(saName);
		}
		}

		// Leaves every combo on the empty entry, whether or not any accounts were added.
		pnlVIClientInterfaces.cmbServiceAccountName.setSelectedItem("");
		pnlVMwareViewerInterfaces.cmbServiceAccountName.setSelectedItem("");
		pnlVirtualPowerInterfaces.cmbServiceAccountName.setSelectedItem("");
		pnlRDPInterfaces.cmbServiceAccountName.setSelectedItem("");
		pnlVNCInterfaces.cmbServiceAccountName.setSelectedItem("");
		pnlSSHInterfaces.cmbServiceAccountName.setSelectedItem("");
	}
	
	/**
	 * Each panel first places its own widgets; then all six are stacked vertically in one spanning
	 * cell of the scroll panel through the first add's split, span and flowy.
	 */
	protected void layoutComponents() {
		pnlVIClientInterfaces.layoutComponents();
		pnlVMwareViewerInterfaces.layoutComponents();
		pnlVirtualPowerInterfaces.layoutComponents();
		pnlRDPInterfaces.layoutComponents();
		pnlVNCInterfaces.layoutComponents();
		pnlSSHInterfaces.layoutComponents();
		
		JPanel scrollPanel = new JPanel();
		scrollPanel.setLayout(new MigLayout("hidemode 3, insets 0, gap 0, fill"));
		scrollPanel.add(pnlVIClientInterfaces, "split, span, growx, pushx, flowy, gapbottom 10, align center top");
		scrollPanel.add(pnlVMwareViewerInterfaces, "span, growx, pushx, align center top");
		scrollPanel.add(pnlVirtualPowerInterfaces, "span, growx, pushx, align center top");
		scrollPanel.add(pnlRDPInterfaces, "span, growx, pushx, align center top, hidemode 2");
		scrollPanel.add(pnlVNCInterfaces, "span, growx, pushx, align center top, hidemode 2");
		scrollPanel.add(pnlSSHInterfaces, "span, growx, pushx, align center top, hidemode 2");
		
		setLayout(new MigLayout("insets 0, gap 0, fill"));
		// Wrapping the stack in a JScrollPane lets it scroll when it is taller than the space
		// available.
		add(new JScrollPane(scrollPanel), "split, span, growx, pushx, flowy, gapbottom 10, align center top");
	}
	
	/**
	 * Shows RDP, VNC and SSH panels only when at least one virtual machine in the map has that
	 * type checked, then fills each panel whose interface exists in the appliance's common
	 * interface info, skipping hidden RDP, VNC and SSH panels.
	 */
	public void populateComponents(VMwareServerAppliance virtualAppliance, Map vmToConfiguredInterfaceTypesMap) {
		
		// Applies only to an ESX appliance: the VI client panel shows only when the primary key
		// has a sub ID; for other appliances its visibility is left unchanged.
		if(virtualAppliance instanceof VMwareESX) { 
			VMwareESXPK esxServerPK = (VMwareESXPK)((VMwareESX)virtualAppliance).getPrimaryKey();
			pnlVIClientInterfaces.setVisible((esxServerPK != null && esxServerPK.getSubID() != null));
		}
		boolean isRDPConfigured = false;
		boolean isVNCConfigured = false; 
		boolean isSSHConfigured = false;
		
		// A flag becomes true if any VM value has that type checked. Keys are ignored, and each
		// value is cast to VMwareVirtualMachineInterfaces. Example: VM1 with RDP and VM2 with SSH
		// set RDP and SSH to true and leave VNC false. A null map leaves all three false.
		if(vmToConfiguredInterfaceTypesMap != null) {
			Iterator it = vmToConfiguredInterfaceTypesMap.values().iterator();
			while(it.hasNext()) {
				VMwareVirtualMachineInterfaces interfaces = (VMwareVirtualMachineInterfaces)it.next();
				if(interfaces.isRdpChecked()) {
					isRDPConfigured = true;
				}
				if(interfaces.isVncChecked()) {
					isVNCConfigured = true;
				}
				if(interfaces.isSshChecked()) {
					isSSHConfigured = true;
				}
			}
		}
		
		// A hidden panel is reset so that leftover text cannot make it count as configured when
		// getCommonInterfaceInfo runs.
		pnlRDPInterfaces.setVisible(isRDPConfigured);
		if(!isRDPConfigured)
			pnlRDPInterfaces.reset();
		pnlVNCInterfaces.setVisible(isVNCConfigured);
		if(!isVNCConfigured)
			pnlVNCInterfaces.reset();
		
		pnlSSHInterfaces.setVisible(isSSHConfigured);
		if(!isSSHConfigured)
			pnlSSHInterfaces.reset();
		
		// Entries are looked up by the interface class's full name, which are the keys
		// getCommonInterfaceInfo writes; a missing entry leaves that panel's current contents as
		// they were.
		Map commonInterfaceInfo = virtualAppliance.getCommonInterfaceInfo();
		
		if(commonInterfaceInfo != null) {
			VIWebInterface viWebInterface = (VIWebInterface)commonInterfaceInfo.get(VIWebInterface.class.getName());
			if(viWebInterface != null) {
				pnlVIClientInterfaces.populateComponents(viWebInterface);
			}
			
			VMKVMInterface vmKVMInterface = (VMKVMInterface)commonInterfaceInfo.get(VMKVMInterface.class.getName());
			if(vmKVMInterface  != null) {
				pnlVMwareViewerInterfaces.populateComponents(vmKVMInterface);
			}
			
			VMPowerInterface vmPowerInterface = (VMPowerInterface)commonInterfaceInfo.get(VMPowerInterface.class.getName());
			if(vmPowerInterface  != null) {
				pnlVirtualPowerInterfaces.populateComponents(vmPowerInterface);
			}
			
			RDPInterface rdpInterface = (RDPInterface)commonInterfaceInfo.get(RDPInterface.class.getName());
			if(isRDPConfigured && rdpInterface  != null) {
				pnlRDPInterfaces.populateComponents(rdpInterface);
			}
			
			VNCInterface vncInterface = (VNCInterface)commonInterfaceInfo.get(VNCInterface.class.getName());
			if(isVNCConfigured && vncInterface  != null) {
				pnlVNCInterfaces.populateComponents(vncInterface);
			}

			SSHInterface sshInterface = (SSHInterface)commonInterfaceInfo.get(SSHInterface.class.getName());
			if(isSSHConfigured && sshInterface  != null) {
				pnlSSHInterfaces.populateComponents(sshInterface);
			}

		}
	}
	
	/**
	 * Builds a new map on each call, holding a freshly filled interface object for each panel
	 * whose isConfigured is true. The map is empty if nothing was entered. A hidden panel that was
	 * reset has empty fields and so reports not configured.
	 */
	public Map getCommonInterfaceInfo() {

		Map commonInterfaceInfo = new HashMap();
		
		if(pnlVIClientInterfaces.isConfigured()) {
			VIWebInterface vInterface = new VIWebInterface();
			pnlVIClientInterfaces.populateInterface(vInterface);
			commonInterfaceInfo.put(VIWebInterface.class.getName(), vInterface);
		}
		if(pnlVMwareViewerInterfaces.isConfigured()) {
			VMKVMInterface vInterface = new VMKVMInterface();
			pnlVMwareViewerInterfaces.populateInterface(vInterface);
			commonInterfaceInfo.put(VMKVMInterface.class.getName(), vInterface);
		}
		if(pnlVirtualPowerInterfaces.isConfigured()) {
			VMPowerInterface vInterface = new VMPowerInterface();
			pnlVirtualPowerInterfaces.populateInterface(vInterface);
			commonInterfaceInfo.put(VMPowerInterface.class.getName(), vInterface);
		}
		if(pnlRDPInterfaces.isConfigured()) {
			RDPInterface vInterface = new RDPInterface();
			pnlRDPInterfaces.populateInterface(vInterface);
			commonInterfaceInfo.put(RDPInterface.class.getName(), vInterface);
		}
		if(pnlVNCInterfaces.isConfigured()) {
			VNCInterface vInterface = new VNCInterface();
			pnlVNCInterfaces.populateInterface(vInterface);
			commonInterfaceInfo.put(VNCInterface.class.getName(), vInterface);
		}
		if(pnlSSHInterfaces.isConfigured()) {
			SSHInterface vInterface = new SSHInterface();
			pnlSSHInterfaces.populateInterface(vInterface);
			commonInterfaceInfo.put(SSHInterface.class.getName(), vInterface);
		}
		return commonInterfaceInfo;
	}
	
	/**
	 * Clears all six panels through each panel's own reset.
	 */
	private void reset() {
		pnlVIClientInterfaces.reset();
		pnlVMwareViewerInterfaces.reset();
		pnlVirtualPowerInterfaces.reset();
		pnlRDPInterfaces.reset();
		pnlVNCInterfaces.reset();
		pnlSSHInterfaces.reset();
	}
	
	/**
	 * Added to each panel's checkbox in initComponents, it keeps the combo and the credential
	 * fields opposite in enabled state.
	 */
	private class ServiceAccountCheckboxItemListener implements ItemListener {
		private JComboBox cmbServiceAccountName;
		private LimitedLengthTextField tfUsername;
		private LimitedLengthPasswordField tfPassword;

		public ServiceAccountCheckboxItemListener(JComboBox cmbServiceAccountName, 
				LimitedLengthTextField tfUsername, LimitedLengthPasswordField tfPassword) {
			this.cmbServiceAccountName = cmbServiceAccountName;
			this.tfUsername = tfUsername;
			this.tfPassword = tfPassword;
		}
		
		public void itemStateChanged(ItemEvent e) {
			// 1 is the value of ItemEvent.SELECTED, so this is true when the box becomes checked.
			// Checking enables the combo and disables username and password; unchecking does the
			// reverse.
			boolean isUseServiceAccountCredentialsCheckBoxSelected = 1 == e.getStateChange();
			cmbServiceAccountName.setEnabled(isUseServiceAccountCredentialsCheckBoxSelected);
			tfUsername.setEnabled(!isUseServiceAccountCredentialsCheckBoxSelected);
			tfPassword.setEnabled(!isUseServiceAccountCredentialsCheckBoxSelected);
		}
	}
	
	/**
	 * A reusable block of interface name, service-account choice and username and password
	 * widgets. Callers must call initComponents before layoutComponents or any other method, since
	 * no constructor creates the widgets; subclasses override either step to hide or leave out
	 * widgets.
	 */
	private class AuthenticationPanel extends JPanel {
		protected JLabel lblInterfaceName;
		protected LimitedLengthTextField tfInterfaceName;

		protected JLabel lblServiceAccountName;
		protected JCheckBox chkUseServiceAccount;
		protected JComboBox cmbServiceAccountName;
		
		protected JLabel lblUsername;
		protected JLabel lblPassword;
		protected LimitedLengthTextField tfUsername;
		protected LimitedLengthPasswordField tfPassword;
		
		public void initComponents() {
			lblInterfaceName = new JLabel(resource.getString("fld_interface_name"));
			tfInterfaceName = new LimitedLengthTextField(32);
			
			lblServiceAccountName = new JLabel(resource.getString("lbl_virtualization_use_service_account_name"));
			chkUseServiceAccount = new JCheckBox(resource.getString("chk_virtualization_use_service_account_credentials"));
			// Starts unchecked with the combo disabled, the same state the item listener sets for
			// an unchecked box.
			chkUseServiceAccount.setSelected(false);
			
		cmbServiceAccountName = new JComboBox();
		cmbServiceAccountName.setEnabled(false);

			lblUsername = new JLabel(resource.getString("fld_user_name"));
			lblPassword = new JLabel(resource.getString("fld_password"));
			tfUsername = new LimitedLengthTextField(64);
			tfPassword = new LimitedLengthPasswordField(64);
			
			// The listener keeps references to the combo and fields created above, so it is added
			// only after they exist.
			chkUseServiceAccount.addItemListener(
					new ServiceAccountCheckboxItemListener(
							cmbServiceAccountName, 
							tfUsername, 
							tfPassword));
		}		
		/**
		 * Forms a two-column grid. The name label and field each take a full row, with the
		 * service-account label skipped into the second column. Below that, the checkbox sits
		 * beside the combo, and then the username and password labels sit above their fields.
		 */
		public void layoutComponents() {
			setLayout(new MigLayout("hidemode 2, insets 0, gap 0, fill"));

			add(lblInterfaceName, "gapleft 4, wrap");
			add(tfInterfaceName, "gapleft 4, growx, wrap");
			add(lblServiceAccountName, "skip, wrap, gaptop 4, gapright 4");
			add(chkUseServiceAccount, "");
			add(cmbServiceAccountName, "wrap 5, growx, gapright 4");
			add(lblUsername, "gapleft 4");
			add(lblPassword, "wrap, gapright 4");
			add(tfUsername, "growx, gap 4 20");
			add(tfPassword, "wrap 5, growx, gapright 4");
		}
		
		/**
		 * A null service account name selects explicit credentials. Any other value checks the
		 * box, selects that name in the combo and clears the credential fields. Enabled states are
		 * also set directly because setSelected fires the item listener only when the checkbox
		 * state actually changes.
		 */
		public void populateComponents(AuthenticatedInterface iface) {
			AuthenticatedInterface authenticatedInterface = iface;
			tfInterfaceName.setText(authenticatedInterface.getInterfaceName());
			
			if (authenticatedInterface.getServiceAccountName() == null) {
				chkUseServiceAccount.setSelected(false);
				cmbServiceAccountName.setEnabled(false);
				tfUsername.setEnabled(true);
				tfPassword.setEnabled(true);
				tfUsername.setText(authenticatedInterface.getUsername());
				tfPassword.setText(authenticatedInterface.getPassword());
			} else {
				chkUseServiceAccount.setSelected(true);
				cmbServiceAccountName.setEnabled(true);
				cmbServiceAccountName.setSelectedItem(authenticatedInterface.getServiceAccountName());
				tfUsername.setText("");
				tfPassword.setText("");
				tfUsername.setEnabled(false);
				tfPassword.setEnabled(false);
			}
		}
		
		/**
		 * True when any input exists: a non-empty name, a checked box with a non-empty account, an
		 * unchecked box with a username, or any password characters. Example: a typed password
		 * alone gives true; a checked box left on the empty entry with nothing typed gives false.
		 */
		public boolean isConfigured() {
			return 	(tfInterfaceName.getText() != null && tfInterfaceName.getText().length()>0) ||  
					(chkUseServiceAccount.isSelected() && cmbServiceAccountName.getSelectedItem()!=null && !"".equals(cmbServiceAccountName.getSelectedItem())) ||
					(!chkUseServiceAccount.isSelected() && tfUsername.getText() != null && tfUsername.getText().length()>0) || 
					(tfPassword.getPassword() != null && tfPassword.getPassword().length>0); 
		}
		
		/**
		 * Writes either the chosen account name with a null username and password, or a null
		 * account name with the typed username and the password built from its char array. With
		 * the box checked and the empty entry selected, the account name written is the empty
		 * string.
		 */
		public void populateInterface(AuthenticatedInterface iface) {
			iface.setInterfaceName(tfInterfaceName.getText());
			iface.setServiceAccountSelected(chkUseServiceAccount.isSelected());
			
			if(chkUseServiceAccount.isSelected()){
				iface.setServiceAccountName((String)cmbServiceAccountName.getSelectedItem());
				iface.setUsername(null);
				iface.setPassword(null);
			}else{
				iface.setServiceAccountName(null);
				iface.setUsername(tfUsername.getText());
				iface.setPassword(new String(tfPassword.getPassword()));
			}
		}
		
		/**
		 * Returns the panel to a state that isConfigured reads as empty. If the box was checked,
		 * unchecking it fires the listener, which disables the combo and re-enables the credential
		 * fields.
		 */
		public void reset() {
			tfInterfaceName.setText("");
			
			chkUseServiceAccount.setSelected(false);
			cmbServiceAccountName.setSelectedItem("");
			
			tfUsername.setText("");
			tfPassword.setText("");
		}
		
	}
}
