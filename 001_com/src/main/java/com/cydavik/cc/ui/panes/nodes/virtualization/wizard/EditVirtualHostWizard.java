/*
 * Drives editing of an existing virtual host. It builds three panes in order: authentication,
 * virtual machine configuration and common interface info. collectData adds the host under edit
 * and an edit flag to the context the panes produce. The finish action then sends that context to
 * the virtualization access layer in one update call. The action's execute works on the wizardCtx
 * field that collectData assigns, and the header text follows whichever pane is current.
 */
package com.cydavik.cc.ui.panes.nodes.virtualization.wizard;

import com.cydavik.cc.bl.objects.persistable.appliance.VMwareESX;
import com.cydavik.cc.bl.objects.persistable.appliance.VMwareServerAppliance;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.utils.actions.CCProgressAction;

import java.util.Collection;
import java.util.Map;

/**
 * The wizard enables users to edit an existing virtual host and its virtual
 * machines.
 */
public class EditVirtualHostWizard extends VirtualServerWizard {
    // the virtual host that this wizard will edit
    private VMwareESX vmWareESX;
    
    /**
     * The constructor.
     * 
     * @param ctx
     *            the CCContext
     * @param vmWareESX
     *            the selected Virtual Host to edit.
     */
    public EditVirtualHostWizard(CCContext ctx, VMwareESX vmWareESX) {
        super(ctx);
        // Kept for collectData, which puts it into the context that the finish action later reads
        // back as the appliance to update.
        this.vmWareESX = vmWareESX;
        setAction(new EditVirtualHostAction(ctx));
    }

    @Override
    public String getTitle() {
        return resource.getString("ttl_virtualization_edit_virtual_host");
    }

    @Override
    public String getInvitationMessage() {
        // Panes are compared by identity with those built in initWizardPanes; the authentication
        // pane, and any other pane, falls through to the last branch.
        if (currentWizardPane == commonInterfaceInfoPane) {
            return resource
                    .getString("hdr_virtualization_service_accounts_virtual_host_invitation_message");
        } else if (currentWizardPane == configurationPane) {
            return resource
                    .getString("hdr_virtualization_select_virtual_machines_invitation_message");
        } else {
            return resource
                    .getString("hdr_virtualization_add_control_center_invitation_message");
        }
    }

    @Override
    public Object collectData() {
        // The parent gathers the pane data first; the result is then given this wizard's host and
        // marked as an edit, so it must be a VirtualInfrastructureWizardContext or the cast fails.
        wizardCtx = (VirtualInfrastructureWizardContext) super.collectData();
        ((VirtualInfrastructureWizardContext) wizardCtx).setVirtualAppliance(vmWareESX);
        ((VirtualInfrastructureWizardContext) wizardCtx).setEditWizard(true);
        
        return wizardCtx; 
    }
    
    @Override
    public void initWizardPanes() {
        authenticationPane = new VirtualServerAuthenticationWizardPane(ctx);
        configurationPane = new VirtualServerConfigurationWizardPane(ctx);
        commonInterfaceInfoPane = new VirtualServerCommonInterfaceInfoPane(ctx);

        // The order of these add calls is the order in which the panes are held in panels.
        panels.add(authenticationPane);
        panels.add(configurationPane);
        panels.add(commonInterfaceInfoPane);
    }

    
    /**
     * This action updates the edited virtual host together with its selected
     * and removed virtual machines.
     */
    private class EditVirtualHostAction extends CCProgressAction {

        /**
         * The constructor
         * 
         * @param ctx
         *            the CCContext
         */
        public EditVirtualHostAction(CCContext ctx) {
            super(ctx, EditVirtualHostWizard.this.resource.getString("btn_finish"));
        }

        @Override
        protected String getStatusMessage() {
            return "Please wait while editing Virtual Host...";
        }

        @Override
        protected Object execute() {
            try {
                // The wizard is hidden before the update runs and nothing in this method shows it
                // again, whatever the outcome.
                setVisible(false);

                VirtualInfrastructureWizardContext viwCtx = (VirtualInfrastructureWizardContext) wizardCtx;
                VMwareServerAppliance virtualAppliance = (VMwareServerAppliance) viwCtx
                        .getVirtualAppliance();
                Collection selectedItems = viwCtx.getSelectedVms();
                Map vmToConfiguredInterfaceTypesMap = viwCtx
                        .getVmToConfiguredInterfaceTypesMap();
                Collection vmsToDelete = viwCtx.getVmsToDelete();
                Map commonInterfaceInfo = viwCtx.getCommonInterfaceInfo();

                // One call carries the host, the chosen virtual machines, each machine's
                // configured interface types, the machines to remove and the shared interface
                // data.
                boolean success = ctx.getAccess().getVirtualizationAccess()
                        .updateVirtualServer(virtualAppliance, selectedItems,
                                vmToConfiguredInterfaceTypesMap, vmsToDelete,
                                commonInterfaceInfo);
                // Success yields null; a false result or any exception, including a failed cast of
                // the context or of the appliance, yields Boolean.FALSE.
                if (success) {
                    return null;
                } else {
                    return Boolean.FALSE;
                }
            } catch (Exception e) {
                return Boolean.FALSE;
            }
        }
    }
}
