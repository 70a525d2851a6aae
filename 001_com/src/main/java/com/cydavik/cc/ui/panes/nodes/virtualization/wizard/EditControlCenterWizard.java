/*
 * Edits an existing virtual center, reusing the same three panes as the add wizards. The appliance
 * given to the constructor is put into the shared context with the edit flag set. The finish
 * action then sends an update that also names the virtual machines to remove, not just those to
 * add.
 */
package com.cydavik.cc.ui.panes.nodes.virtualization.wizard;

import com.cydavik.cc.bl.objects.persistable.appliance.VMwareServerAppliance;
import com.cydavik.cc.bl.objects.persistable.appliance.VMwareVirtualCenter;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.wizard.CCWizardContext;
import com.cydavik.cc.ui.utils.actions.CCProgressAction;

import java.util.Collection;
import java.util.Map;

public class EditControlCenterWizard extends VirtualServerWizard {
	
	/**
	 * The appliance being edited; collectData gives the context this instance rather than a new
	 * one.
	 */
	private VMwareVirtualCenter vmWareVirtualCenter;

	public EditControlCenterWizard(CCContext ctx, VMwareVirtualCenter vmWareVirtualCenter) {
        super(ctx);
        this.vmWareVirtualCenter = vmWareVirtualCenter;
        setAction(new EditControlCenterAction(ctx));
    }

    public String getTitle() {
        return resource.getString("ttl_virtualization_edit_control_center");
    }

    public String getInvitationMessage() {
        // The headers match the add-control-center wizard, including the default add message for
        // the first step.
        if (currentWizardPane == commonInterfaceInfoPane) {
            return resource.getString("hdr_virtualization_service_accounts_control_center_invitation_message");
        }
        else if (currentWizardPane == configurationPane) {
            return resource.getString("hdr_virtualization_select_virtual_machines_invitation_message");
        }
        else {
            return resource.getString("hdr_virtualization_add_control_center_invitation_message");
        }
    }

    public Object collectData() {
        // Cast only to the base context type here, then to the virtualization context on the next
        // lines, which fail for any other subclass.
        wizardCtx = (CCWizardContext) super.collectData();
        ((VirtualInfrastructureWizardContext) wizardCtx).setVirtualAppliance(vmWareVirtualCenter);
        ((VirtualInfrastructureWizardContext) wizardCtx).setEditWizard(true);        
        return wizardCtx;
    }

    public void initWizardPanes() {

        authenticationPane = new VirtualServerAuthenticationWizardPane(ctx);

        configurationPane = new VirtualServerConfigurationWizardPane(ctx);
        
        commonInterfaceInfoPane = new VirtualServerCommonInterfaceInfoPane(ctx);
        
        panels.add(authenticationPane);
        panels.add(configurationPane);
        panels.add(commonInterfaceInfoPane);        
    }
    
    private class EditControlCenterAction extends CCProgressAction {
    
        public EditControlCenterAction(CCContext ctx) {
            super(ctx, resource.getString("btn_finish"));
        }

        @Override
        protected String getStatusMessage() {
            return "Please wait while editing Control Center...";
        }

        @Override
        protected Object execute() {
            boolean retVal = false;
            try {
                // Hidden before the update is sent, whatever the outcome.
                EditControlCenterWizard.this.setVisible(false);
                VirtualInfrastructureWizardContext viwCtx = (VirtualInfrastructureWizardContext) wizardCtx;
                VMwareServerAppliance virtualAppliance = (VMwareServerAppliance) viwCtx.getVirtualAppliance();
                Collection selectedItems = viwCtx.getSelectedVms();
                Map vmToConfiguredInterfaceTypesMap = viwCtx.getVmToConfiguredInterfaceTypesMap();
                // Unlike the add flow, machines marked for deletion are also read from the
                // context.
                Collection vmsToDelete = viwCtx.getVmsToDelete();
                Map commonInterfaceInfo = viwCtx.getCommonInterfaceInfo();
                // One update call carries the appliance, the selected machines, their interface
                // types, the deletions and the shared interface info.
                retVal = ctx.getAccess().getVirtualizationAccess().updateVirtualServer(virtualAppliance, selectedItems,
                    vmToConfiguredInterfaceTypesMap, vmsToDelete, commonInterfaceInfo);

                // null means the update succeeded; Boolean.FALSE means the server refused it.
                if (retVal)
                    return null;
                else
                    return Boolean.FALSE;
            }
            catch (Exception e) {
                // Exceptions give the same Boolean.FALSE as a refused update, so the two cannot be
                // told apart.
                return Boolean.FALSE;
            }
        }

    }

}
