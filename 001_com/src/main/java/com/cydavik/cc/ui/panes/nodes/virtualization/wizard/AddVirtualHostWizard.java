/*
 * Runs the same three-pane flow to register a new ESX host instead of a virtual center.
 * collectData puts a new VMwareESX into the shared context as an add. On finish, the action reads
 * the VM selections, their interface types and the shared interface info from that context and
 * submits them in one add request.
 */
package com.cydavik.cc.ui.panes.nodes.virtualization.wizard;

import com.cydavik.cc.bl.objects.persistable.appliance.VMwareESX;
import com.cydavik.cc.bl.objects.persistable.appliance.VMwareServerAppliance;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.utils.actions.CCProgressAction;

import java.util.Collection;
import java.util.Map;

public class AddVirtualHostWizard extends VirtualServerWizard {

    public AddVirtualHostWizard(CCContext ctx) {
        super(ctx);
        setAction(new WizardAction((ctx)));
    }

    public String getTitle() {
        return resource.getString("ttl_virtualization_add_virtual_host");
    }

    public String getInvitationMessage() {
        // Only the interface-info and configuration panes get their own headers.
        if (currentWizardPane == commonInterfaceInfoPane) {
            return resource.getString("hdr_virtualization_service_accounts_virtual_host_invitation_message");
        }
        else if (currentWizardPane == configurationPane) {
            return resource.getString("hdr_virtualization_select_virtual_machines_invitation_message");
        }
        else {
            // The authentication step, and any pane not named above, reuses the control-center
            // invitation text.
            return resource.getString("hdr_virtualization_add_control_center_invitation_message");
        }
    }

    public Object collectData() {
        // Throws ClassCastException if the superclass returns any other context type.
        wizardCtx = (VirtualInfrastructureWizardContext) super.collectData();
        ((VirtualInfrastructureWizardContext) wizardCtx).setVirtualAppliance(new VMwareESX());
        ((VirtualInfrastructureWizardContext) wizardCtx).setEditWizard(false);

        // The finish action reads this stored context, so collectData must run before finishing.
        return wizardCtx;
    }

    public void initWizardPanes() {

        authenticationPane = new VirtualServerAuthenticationWizardPane(ctx);

        configurationPane = new VirtualServerConfigurationWizardPane(ctx);
        
        commonInterfaceInfoPane = new VirtualServerCommonInterfaceInfoPane(ctx);
        
        // Every pane is built fresh on each call and appended to panels.
        panels.add(authenticationPane);
        panels.add(configurationPane);
        panels.add(commonInterfaceInfoPane);
    }

    private class WizardAction extends CCProgressAction {

        public WizardAction(CCContext ctx) {
            super(ctx, resource.getString("btn_finish"));
        }

        @Override
        protected String getStatusMessage() {
            return "Please wait while adding Virtual Host...";
        }

        @Override
        protected Object execute() {
            boolean retVal = false;
            try {
                // The wizard is hidden first and stays hidden even if the add then fails.
                AddVirtualHostWizard.this.setVisible(false);
                VirtualInfrastructureWizardContext viwCtx = (VirtualInfrastructureWizardContext) wizardCtx;
                VMwareServerAppliance virtualAppliance = (VMwareServerAppliance) viwCtx.getVirtualAppliance();
                Collection selectedItems = viwCtx.getSelectedVms();
                Map vmToConfiguredInterfaceTypesMap = viwCtx.getVmToConfiguredInterfaceTypesMap();
                Map commonInterfaceInfo = viwCtx.getCommonInterfaceInfo();
                // The appliance cast requires the ESX object to be a VMwareServerAppliance, which
                // the add call expects.
                retVal = ctx.getAccess().getVirtualizationAccess().addVirtualServer(virtualAppliance, selectedItems,
                    vmToConfiguredInterfaceTypesMap, commonInterfaceInfo);

                // Returns null for success and Boolean.FALSE otherwise, the same convention as the
                // other wizard actions.
                if (retVal)
                    return null;
                else
                    return Boolean.FALSE;
            }
            catch (Exception e) {
                // Any exception here is reported only as Boolean.FALSE.
                return Boolean.FALSE;
            }
        }

    }

}
