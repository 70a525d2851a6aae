/*
 * Shows the VMs of the server held in the shared wizard context and records the user's choices
 * back into that context. showPanel caches the context and the server appliance and passes both to
 * the configuration form. hidePanel reads the selection and the list of VMs to delete from the
 * form. If any VMs will be deleted, it shows an information dialog naming them. It then stores all
 * three results in the context. hidePanel uses the context field that showPanel sets, so showPanel
 * must run first.
 */
package com.cydavik.cc.ui.panes.nodes.virtualization.wizard;

import com.cydavik.cc.bl.objects.persistable.appliance.VMwareServerAppliance;
import com.cydavik.cc.bl.objects.persistable.appliance.VMwareVirtualMachine;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.wizard.CCWizardContext;
import com.cydavik.cc.ui.panes.wizard.CCWizardPane;
import com.cydavik.cc.ui.utils.GUIUtils;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JOptionPane;

import net.miginfocom.swing.MigLayout;

public class VirtualServerConfigurationWizardPane extends CCWizardPane {
	/**
	 * wizard context which stores all data collected in different panes and has
	 * to be passed on to the server
	 */
	private VirtualInfrastructureWizardContext wizardCtx;
	
	/**
	 * form for configuring interfaces to be monitored for a list of ESX servers
	 * belonging to the same VMware Virtual Center
	 */
	private VirtualInfrastructureConfigurationForm configurationForm;
	private VMwareServerAppliance virtualServer;
	
	public VirtualServerConfigurationWizardPane(CCContext ctx) {
		super(ctx);
	}

	
	@Override
	protected void initComponents() {
		configurationForm = new VirtualInfrastructureConfigurationForm(ctx);
	}

	
	@Override
	protected void layoutComponents() {
		setLayout(new MigLayout("insets 0, gap 0, fill"));
		add(configurationForm, "span, grow");
	}
	
	
	@Override
	protected boolean isWizardButtonDisabled(String buttonName) {
		// Only the OK button is disabled on this pane, and every other button name stays enabled.
		if ("OK_BUTTON".equals(buttonName)) {
			return true;
		}
		return false;
	}

	
	@Override
	protected String validateInputs() {
		return null;
	}

	
	/**
	 * no specific action to be performed to reset this pane
	 */
	@Override
	protected void resetPanel() {
	}

	
	@Override
	protected void showPanel(CCWizardContext wizardCtx) {
		// The cast requires the wizard to supply a VirtualInfrastructureWizardContext, or it
		// throws a ClassCastException.
		this.wizardCtx = (VirtualInfrastructureWizardContext) wizardCtx;
		virtualServer = (VMwareServerAppliance) this.wizardCtx.getVirtualAppliance();
		configurationForm.populateComponents(virtualServer, this.wizardCtx);
	}

	
	@Override
	protected void hidePanel() {
		Object[] selectedItems = configurationForm.getSelectedItems();
		
		Collection vmsToDelete = configurationForm.getVmsToDelete();
		
		// The dialog appears only when at least one VM is marked for deletion, and its text is
		// built from the names that getVMNames joins.
		if (!vmsToDelete.isEmpty()) {
			GUIUtils.createMessageDialog(resource.getMessage("msg_virtual_machines_will_be_deleted",
					new Object[] {getVMNames(vmsToDelete)}), 
					JOptionPane.INFORMATION_MESSAGE, ctx).setVisible(true);
			
		}
		
		// Index 0 of the form's result is the collection of selected VMs and index 1 is the per-VM
		// interface-type map, which replaces any map already in the context.
		wizardCtx.setSelectedVms((Collection)selectedItems[0]);
		wizardCtx.setVmToConfiguredInterfaceTypesMap((Map)selectedItems[1]);
		wizardCtx.setVmsToDelete(vmsToDelete);
	}
	
	/**
	 * Joins the VM names with ", " in iterator order, so VMs named a, b and c give "a, b, c" and
	 * an empty collection gives "".
	 */
	private String getVMNames(Collection vmsToDelete) {
		StringBuffer names = new StringBuffer();
		boolean first = true;
		
		for (Iterator it = vmsToDelete.iterator(); it.hasNext();) {
			VMwareVirtualMachine vm  = (VMwareVirtualMachine) it.next();
			
			if (first) {
				first = false;
			} 
			else {
				names.append(", ");
			}
			names.append(vm.getName());
		}
		
		return names.toString();
	}
	
	/**
	 * Finish stays hidden on this pane.
	 */
	@Override
	protected boolean isFinishButtonVisible() {
		return false;
	}
	
}
