/*
 * Holds the state a virtual infrastructure wizard carries between steps: the wizard, the
 * appliance, the selected VMs and VMs to delete, the per-VM interface-type map, the common
 * interface info map and an edit flag. Setters store the given references without copying, and
 * getters return them as they are. Every field stays null, or false for the edit flag, until set.
 */
package com.cydavik.cc.ui.panes.nodes.virtualization.wizard;

import com.cydavik.cc.bl.objects.persistable.appliance.VirtualAppliance;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.wizard.CCDialogWizardContext;

import java.util.Collection;
import java.util.Map;

/**
 * Context for virtual infrastructure wizard
 */
public class VirtualInfrastructureWizardContext extends CCDialogWizardContext {
	private VirtualServerWizard wizard;
	private VirtualAppliance virtualAppliance;
	/**
	 * These are raw types, so no element types are enforced here, and callers must agree on what
	 * the collections and maps contain.
	 */
	private Collection selectedVms;
	private Map vmToConfiguredInterfaceTypesMap;
	
	private Collection vmsToDelete;
	private Map commonInterfaceInfo;
	private boolean editWizard;
	public VirtualInfrastructureWizardContext(CCContext ctx) {
		super(ctx);
		
	}
	@Override
	protected Object execute() {
		return null;
	}

	@Override
	protected String getStatusMessage() {
		return null;
	}

	@Override
	protected boolean isAbleToFinish() {
		return false;
	}

	public VirtualServerWizard getWizard() {
		return wizard;
	}

	public void setWizard(VirtualServerWizard wizard) {
		this.wizard = wizard;
	}
	
	public void setVirtualAppliance(VirtualAppliance virtualAppliance) {
		this.virtualAppliance = virtualAppliance;
	}

	public VirtualAppliance getVirtualAppliance() {
		return virtualAppliance;
	}
	
	public Collection getSelectedVms() {
		return selectedVms;
	}
	public void setSelectedVms(Collection selectedVms) {
		this.selectedVms = selectedVms;
	}

	public Map getVmToConfiguredInterfaceTypesMap() {
		return vmToConfiguredInterfaceTypesMap;
	}

	public void setVmToConfiguredInterfaceTypesMap(
			Map vmToConfiguredInterfaceTypesMap) {
		this.vmToConfiguredInterfaceTypesMap = vmToConfiguredInterfaceTypesMap;
	}

	public Collection getVmsToDelete() {
		return vmsToDelete;
	}

	public void setVmsToDelete(Collection vmsToDelete) {
		this.vmsToDelete = vmsToDelete;
	}

	public Map getCommonInterfaceInfo() {
		return commonInterfaceInfo;
	}

	public void setCommonInterfaceInfo(Map commonInterfaceInfo) {
		this.commonInterfaceInfo = commonInterfaceInfo;
	}
	
	public boolean isEditWizard() {
		return editWizard;
	}
	public void setEditWizard(boolean editWizard) {
		this.editWizard = editWizard;
	}
}
