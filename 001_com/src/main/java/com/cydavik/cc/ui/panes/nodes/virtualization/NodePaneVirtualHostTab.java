/*
 * Shows a virtualization host's details on a node pane tab and lets the user reboot it.
 * initComponents builds the extra widgets, and layoutComponents places them beside the panels
 * inherited from the parent tab. execute fills the fields from an ESX host, which is either the
 * viewed server itself or is looked up in a configured virtual center by esxServerId. Both reboot
 * buttons use the inner RebootAction, which asks for confirmation, finds the host the same way and
 * calls the virtualization access layer.
 */
package com.cydavik.cc.ui.panes.nodes.virtualization;

import com.cydavik.cc.bl.objects.persistable.appliance.VMwareESX;
import com.cydavik.cc.bl.objects.persistable.appliance.VMwareVirtualCenter;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.nodes.NodePane;
import com.cydavik.cc.ui.utils.GUIUtils;
import com.cydavik.cc.ui.utils.actions.CCProgressAction;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public class NodePaneVirtualHostTab extends NodePaneVirtualServerTab {

	private JLabel lblControlCenter;
	private VirtualHyperlink controlCenterLink;
	private JLabel lblControlCenterIpHostname;
	private JTextField tfControlCenterIpHostname;
	private JButton btnReboot;
	private JButton btnForcedReboot;
	private JPanel pnlButtons;
	private JLabel lblStorage;
	
	/**
	 * Runs after the superclass constructor and expects controlCenterLink and pnlButtons to exist
	 * by then; execute later decides whether each reboot button is visible and enabled.
	 */
	public NodePaneVirtualHostTab(CCContext ctx, NodePane nodePane) {
		super(ctx, nodePane);
		GUIUtils.setEnabledAll(controlCenterLink, true);
		GUIUtils.setEnabledAll(pnlButtons,true);
	}

	@Override
	public int getTabTitle() {
		return VIRTUAL_HOST_DATA_TAB;
	}

	@Override
	public void initComponents() {
		// The parent's widgets are created first, because layoutComponents places pnlInfo, the
		// system information and network panels and the storage table next to the widgets made
		// here.
		super.initComponents();

		lblControlCenter = new JLabel(resource.getString("lbl_virtualization_control_system"));
		controlCenterLink = new VirtualHyperlink(ctx);
		lblControlCenterIpHostname = new JLabel(resource.getString("lbl_virtualization_control_system_ip_address_hostname"));
		tfControlCenterIpHostname = new JTextField();
		
		// Both buttons start hidden, and execute shows them only to a user allowed to call
		// rebootVirtualServer on a host that supports rebooting; the last argument selects a
		// forced reboot.
		btnReboot = new JButton(new RebootAction(ctx, resource.getString("btn_virtualization_reboot"), false));
		btnReboot.setVisible(false);
		btnForcedReboot = new JButton(new RebootAction(ctx, resource.getString("btn_virtualization_forced_reboot"), true));
		btnForcedReboot.setVisible(false);
		pnlButtons = new JPanel();
		lblStorage = new JLabel(resource.getString("lbl_virtualization_storage"));
		lblStorage.setFont(ctx.getDefaultBoldFont());
	}

	@Override
	public void layoutComponents() {
		super.layoutComponents();
		
		// Replaces the panel created in initComponents, so the two buttons end up in this one,
		// stacked in one column 10 pixels apart.
		pnlButtons = new JPanel(new MigLayout("insets 0, fill, wrap 1, gap 2! 2!", "", "[]10[]"));
		pnlButtons.add(btnReboot);
		pnlButtons.add(btnForcedReboot);

		setLayout(new MigLayout("insets 0, fill, gap 2! 2!"));
		add(pnlInfo, "span, growx, align left top, gap 2 0 10 2"); //row one
		add(lblControlCenter, "gap 4 4 10 4, split"); //row two
		add(controlCenterLink, "gap 4 4 10 4, pushx, wrap");
		add(lblControlCenterIpHostname, "gap 4 4 10 2, wrap"); //row three
		add(tfControlCenterIpHostname, "gap 4 4, gapbottom 4, wmin 400, wrap"); //row four
		pnlControlCenterSystemInformation.setBorder(BorderFactory.createTitledBorder(resource.getString("tb_virtualization_virtual_host_system_information")));
		// The split puts this panel and the button panel on one row, with the buttons anchored at
		// the bottom left.
		add(pnlControlCenterSystemInformation, "split, growx, align left top, gap 2 2 10 2");
		add(pnlButtons, "align left bottom, gap 2 100 2 4, wrap"); 
		add(pnlNetworkAndRouting, "span, growx, align left top, gap 2 2 10 2");
		add(lblStorage, "span, gap 4 4 10 2");
		add(jspStorageInfo, "span, grow, wmin 0, hmin 0, gap 4 4 0 4");
	}

	@Override
	public void execute() {
		super.execute();
		
		// Only ESX devices fill this tab; for any other type nothing runs here after the parent's
		// execute.
		if (VMwareESX.class.getName().equals(virtualDeviceType)) {
			
			// get ESX Server from VirtualCenter if possible
			VMwareESX esxServer = null;
			if (virtualServer instanceof VMwareVirtualCenter) {
				VMwareVirtualCenter virtualCenter = ((VMwareVirtualCenter) virtualServer);
				esxServer = virtualCenter.getESXServerByID(esxServerId);

				// The link and control system address are set only for a configured virtual
				// center, and a directly viewed ESX host leaves them untouched.
				if (virtualCenter.getConfigured()) {
					controlCenterLink.setVirtualAppliance(virtualCenter);
					controlCenterLink.setApplianceIdToNodePkMap(mapEsxServerToNodePk);
					tfControlCenterIpHostname.setText(virtualCenter.getIpAddress());
				}
			}
		
			if (virtualServer instanceof VMwareESX) {
				esxServer = (VMwareESX)virtualServer;
			}

			// If a virtual center has no host for esxServerId, all host fields are skipped and
			// only the topology link below changes.
			if (esxServer != null) {
				boolean canReboot = ctx.getAccess().getVirtualizationAccess().hasPermissionOverMethod("rebootVirtualServer");
				btnReboot.setVisible(canReboot && esxServer.getRebootSupported());
				// A normal reboot needs a reachable host in maintenance mode, while a forced
				// reboot needs only reachability; a visible button can still be disabled.
				btnReboot.setEnabled(!isVirtualApplianceUnreachable && esxServer.getInMaintenanceMode());
				btnForcedReboot.setVisible(canReboot && esxServer.getRebootSupported());
				btnForcedReboot.setEnabled(!isVirtualApplianceUnreachable);
				tfVersion.setText(esxServer.getVersion());
				tfVMsCount.setText(String.valueOf(esxServer.getVirtualMachinesCount()));
				if (esxServer.getHyperthreadingActive()) {
					tfHyperthreading.setText(resource.getString("lbl_virtualization_hyperthreading_active"));
				} else {
					tfHyperthreading.setText(resource.getString("lbl_virtualization_hyperthreading_inactive"));
				}
				int virtualHostPowerStatus = esxServer.getState(); 
				
				// States 0 to 3 show as off, on, suspended and unknown, and any other value leaves
				// the field's text unchanged.
				if(0 == virtualHostPowerStatus) {
					tfPowerStatus.setText(resource.getString("lbl_virtualization_virtual_appliance_power_off"));
				}
				else if(1 == virtualHostPowerStatus) {
					tfPowerStatus.setText(resource.getString("lbl_virtualization_virtual_appliance_power_on"));	
				}
				else if(2 == virtualHostPowerStatus) {
					tfPowerStatus.setText(resource.getString("lbl_virtualization_virtual_appliance_power_suspended"));
				}
				else if (3 == virtualHostPowerStatus){
					tfPowerStatus.setText(resource.getString("lbl_virtualization_virtual_appliance_power_unknown"));
				}
				tfManufacturer.setText(esxServer.getManufacturer());
				tfModel.setText(esxServer.getModel());
				double processorSpeed = esxServer.getProcessorSpeed();
				// Dividing hertz by 1000000000 reports the speed in GHz, rounded to two decimals
				// in the next line, so 2.6 GHz shows as 2.6 GHz.
				processorSpeed = processorSpeed / (double)(1000000000);
				// For example, 2,394,000,000 Hz gives 2.394, Math.round(239.4) is 239, and with 8
				// cores the text reads 8 CPU x 2.39 GHz.
				tfProcessors.setText(esxServer.getProcessorCores() + " CPU x " + (Math.round(processorSpeed * 100) / 100.0) + " GHz");
				tfProcessorType.setText(esxServer.getProcessorType());
				double totalPhysicalMemory = esxServer.getTotalPhysicalMemory();
				// Dividing by 2^30 turns bytes into binary gigabytes, so 17,179,869,184 bytes
				// gives 16 before rounding to two decimals.
				totalPhysicalMemory = totalPhysicalMemory / (double)(1073741824);
				tfTotalPhysicalMemory.setText(GUIUtils.roundDouble(totalPhysicalMemory, 2) + " GB");
				tfIpHostname.setText(esxServer.getIpAddress());
				tfHostname.setText(esxServer.getHostname());
				tfDomain.setText(esxServer.getDomain());
				// A null DHCP flag is treated like false and shown as static.
				if (esxServer.getDhcp() != null && esxServer.getDhcp()) {
					tfMethod.setText(resource.getString("lbl_virtualization_dns_method_dhcp"));
				} else {
					tfMethod.setText(resource.getString("lbl_virtualization_dns_method_static"));
				}
				tfPreferredDNS.setText(esxServer.getPreferredDNS());
				tfAlternateDNS.setText(esxServer.getAlternateDNS());
				tblStorageInfo.setItems(esxServer.getDatastoresList());						
			}
		
			// Runs for every ESX device, even when no host was found above.
			linkTopologyView.setEnabled(!isVirtualApplianceUnreachable);
		
		}
	}

	
	@Override
	public void reset() {
	}

	/**
	 * Both reboot buttons use this action, and the isForcedReboot flag fixed at construction is
	 * passed unchanged to rebootVirtualServer.
	 */
	private class RebootAction extends CCProgressAction {

		private boolean isForcedReboot;
		
		public RebootAction(CCContext ctx, String name, boolean isForcedReboot) {
			super(ctx, name);
			this.isForcedReboot = isForcedReboot;
		}
			
		@Override
		protected String getStatusMessage() {
			return resource.getString("stm_delete_node");
		}
		
		@Override
		protected Object execute() {
			
			// The dialog comes before the host lookup, so a declined reboot changes nothing.
			int value = JOptionPane.showConfirmDialog(ctx.getOptionComponent(), resource.getString("msg_virtualization_reboot_esx"),
					resource.getString("tlt_virtualization_reboot_esx_dialog"), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
			

			// only an explicit confirmation reboots; closing the dialog cancels
			if (value != JOptionPane.YES_OPTION) {
				return null;
			}
			
			// Finds the host as execute does, through esxServerId for a virtual center; any other
			// viewed server is cast to an ESX host.
			VMwareESX esxServer = null;
			if (virtualServer instanceof VMwareVirtualCenter) {
				VMwareVirtualCenter virtualCenter = (VMwareVirtualCenter) virtualServer;
				esxServer = virtualCenter.getESXServerByID(esxServerId);
			} else {
				esxServer = (VMwareESX)virtualServer;
			}
			
			boolean success = ctx.getAccess().getVirtualizationAccess().rebootVirtualServer((AppliancePK)esxServer.getPrimaryKey(), isForcedReboot);
			
			// Only a successful reboot is logged and announced in the status pane; a false result
			// is just returned.
			if (success) {
				ctx.getLog().logExec("logx_reboot_esx", new Object[] { esxServer.getName() });	
				ctx.getStatusPane().setStatus(
						resource.getMessage("ssm_virtualization_reboot_esx_details", new Object[] { esxServer.getName() }),
						resource.getString("ssm_virtualization_reboot_esx_general"));
				ctx.getStatusPane().showPane();
			}
			
			// Returns a Boolean after a confirmed attempt, and null when the user declines.
			return success;
		}
	}
}
