/*
 * Runs a three-step wizard that adds a new virtual center server: authentication, virtual machine
 * selection and shared interface settings. collectData marks the shared wizard context as an add
 * of a new VMwareVirtualCenter. The finish action reads the user's choices back from that context
 * and sends them to the server in a single add call.
 */
package com.cydavik.cc.ui.panes.nodes.virtualization.wizard;

import com.cydavik.cc.bl.objects.persistable.appliance.VMwareServerAppliance;
import com.cydavik.cc.bl.objects.persistable.appliance.VMwareVirtualCenter;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.utils.actions.CCProgressAction;

import java.util.Collection;
import java.util.Map;

public class AddControlCenterWizard extends VirtualServerWizard {

    public AddControlCenterWizard(CCContext ctx) {
        super(ctx);
        setAction(new AddControlCenterAction(ctx));
    }

    public String getTitle() {
        return resource.getString("ttl_virtualization_add_control_center");
    }

    public String getInvitationMessage() {
        // The header follows the current pane; the authentication pane, like any pane not named
        // here, gets the default add message.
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
        // The superclass result must be a VirtualInfrastructureWizardContext, or this cast fails.
        wizardCtx = (VirtualInfrastructureWizardContext) super.collectData();
        ((VirtualInfrastructureWizardContext) wizardCtx).setVirtualAppliance(new VMwareVirtualCenter());
        ((VirtualInfrastructureWizardContext) wizardCtx).setEditWizard(false);
        // Kept in wizardCtx, which the finish action reads, so the action depends on collectData
        // having run first.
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
    
    private class AddControlCenterAction extends CCProgressAction {
    
        public AddControlCenterAction(CCContext ctx) {
            super(ctx, resource.getString("btn_finish"));
        }

        @Override
        protected String getStatusMessage() {
            return "Please wait while adding Control System...";
        }

        @Override
        protected Object execute() {
            boolean retVal = false;
            try {
                // Hides the wizard before the server call, so it is gone whether the add succeeds
                // or fails.
                AddControlCenterWizard.this.setVisible(false);
                VirtualInfrastructureWizardContext viwCtx = (VirtualInfrastructureWizardContext) wizardCtx;
                VMwareServerAppliance virtualAppliance = (VMwareServerAppliance) viwCtx.getVirtualAppliance();
                Collection selectedItems = viwCtx.getSelectedVms();
                Map vmToConfiguredInterfaceTypesMap = viwCtx.getVmToConfiguredInterfaceTypesMap();
                Map commonInterfaceInfo = viwCtx.getCommonInterfaceInfo();
                // Sends the new appliance, the chosen virtual machines, their interface types and
                // the shared interface info together in one call.
                retVal = ctx.getAccess().getVirtualizationAccess().addVirtualServer(virtualAppliance, selectedItems,
                    vmToConfiguredInterfaceTypesMap, commonInterfaceInfo);

                // Success returns null and failure Boolean.FALSE, so the caller must read null as
                // success.
                if (retVal)
                    return null;
                else
                    return Boolean.FALSE;
            }
            catch (Exception e) {
                // Any exception becomes the same Boolean.FALSE as a rejected add, so its cause is
                // lost.
                return Boolean.FALSE;
            }
        }

    }

}
