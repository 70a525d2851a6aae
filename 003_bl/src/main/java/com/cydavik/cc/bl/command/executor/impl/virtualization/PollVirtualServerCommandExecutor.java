/*
 * Handles a request to poll a VMware server appliance, either by reusing an appliance already
 * stored under the same real IP address or by polling the submitted one afresh. When the
 * existing-appliance check is on, the first appliance ID matching the IP is loaded, and it is
 * rejected if it is a configured VMware server appliance. A stored, not yet configured appliance
 * must be of the same kind as the submitted one. It then takes over the submitted network and
 * authentication details, is fully synchronized, and replaces the submitted object in the result,
 * along with the configured interface types of its VMs. Otherwise the submitted appliance is only
 * polled.
 */
package com.cydavik.cc.bl.command.executor.impl.virtualization;

import com.cydavik.cc.bl.appliance.managers.ApplianceManager;
import com.cydavik.cc.bl.appliance.managers.exceptions.ApplianceManagerException;
import com.cydavik.cc.bl.command.exceptions.CommandException;
import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.virtualization.PollVirtualServerCommand;
import com.cydavik.cc.bl.command.objects.impl.virtualization.result.PollVirtualServerCommandResult;
import com.cydavik.cc.bl.node.NodeManager;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.VMwareESX;
import com.cydavik.cc.bl.objects.persistable.appliance.VMwareServerAppliance;
import com.cydavik.cc.bl.objects.persistable.appliance.VMwareVirtualCenter;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.VMwareServerAppliancePK;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Polls the appliance and syncs the appliance if it is already claimed in the system
 */
public class PollVirtualServerCommandExecutor extends AbstractCommandExecutor {
    
    private static final long serialVersionUID = -4942933544688149190L;

    @Override
    public CommandResult executeImpl(Command command)  throws Exception {
        PollVirtualServerCommand cmd = (PollVirtualServerCommand) command;
        ApplianceManager applianceManager = BeanHelper.getApplianceManager();
        NodeManager nodeManager = BeanHelper.getNodeManager();
        
        boolean checkForExistingAppliance = cmd.isCheckForExistingAppliance();
        VMwareServerAppliance vmwareServerAppliance = cmd.getVmwareServerAppliance();

        Appliance existingAppliance = null;        
        if(checkForExistingAppliance) {
            VMwareServerAppliancePK serverAppliancePK = null;
            // Only the first ID matching the IP is considered; with none, existingAppliance stays
            // null and the submitted appliance is polled below.
            ArrayList<Integer> colApplianceIDs = (ArrayList<Integer>) applianceManager.getApplianceIDsByApplianceProperty("ipAddress", vmwareServerAppliance.getRealIpAddress());
            if(colApplianceIDs != null && colApplianceIDs.size() > 0) {
                serverAppliancePK = (VMwareServerAppliancePK) applianceManager.getAppliancePK(colApplianceIDs.get(0));

                existingAppliance = applianceManager.getAppliance(ctx, serverAppliancePK);              
                if (existingAppliance instanceof VMwareServerAppliance) {
                    VMwareServerAppliance addedServerAppliance = (VMwareServerAppliance) existingAppliance;
                    if (addedServerAppliance.getConfigured()) {
                        // This exception is thrown before the try block, so it reaches the caller
                        // as a CommandException rather than wrapped in ApplianceManagerException.
                        throw new CommandException(CommandCenterCoreMessages.getString(
                            "com.cydavik.cc.bl.command.executor.impl.appliance.AddVMwareApplianceCommandExecutor.EXCEPTION_UNABLE_ADD_APPLIANCE_IP",
                               new Object[] {addedServerAppliance.getRealIpAddress()}));
                    }
                }
            }
        }
        
        // configured interface types of the virtual machines, only filled for an already existing appliance
        Map vmToConfiguredInterfaceTypesMap = null;
        try {

            if (existingAppliance != null) {

                // Mixing kinds is refused: a center submitted at the IP of a stored ESX host
                // fails, as does the reverse. These exceptions are wrapped by the catch at the
                // end.
                if (vmwareServerAppliance instanceof VMwareVirtualCenter && existingAppliance instanceof VMwareESX) {
                    throw new Exception(CommandCenterCoreMessages.getString(
                            "com.cydavik.cc.bl.virtualization.CCVirtualizationServiceImpl.ERROR_CANNOT_ADD_VIRTUAL_HOST_AS_VIRTUAL_CENTER",
                            new Object[] { vmwareServerAppliance.getIpAddress() }));

                } else if (vmwareServerAppliance instanceof VMwareESX && existingAppliance instanceof VMwareVirtualCenter) {
                    throw new Exception(CommandCenterCoreMessages.getString(
                            "com.cydavik.cc.bl.virtualization.CCVirtualizationServiceImpl.ERROR_CANNOT_ADD_VIRTUAL_CENTER_AS_VIRTUAL_HOST",
                            new Object[] { vmwareServerAppliance.getIpAddress() }));

                }

                VMwareServerAppliance existingServerAppliance = (VMwareServerAppliance) existingAppliance;          
                // The submitted details are copied onto the stored appliance before it is
                // synchronized, and the stored appliance, not the submitted one, is what the
                // result returns.
                existingServerAppliance.copyNetworkAndAuthenticationInfoFrom(vmwareServerAppliance);

                // sync the existing server appliance
                BeanHelper.getVirtualizationService().synchronize(existingServerAppliance, true);
                vmwareServerAppliance = existingServerAppliance;

                if (vmwareServerAppliance instanceof VMwareVirtualCenter) {
                    List vms = ((VMwareVirtualCenter) vmwareServerAppliance).getAllVirtualMachines();
                    try {
                        // A failure here leaves the map null, as for a freshly polled appliance,
                        // even though the synchronize has already succeeded.
                        vmToConfiguredInterfaceTypesMap = nodeManager.getConfiguredInterfaceTypesForVirtualMachines(ctx, vms);
                    }catch(Exception none){ /*not a major problem*/ }
                } else if (vmwareServerAppliance instanceof VMwareESX) {
                    List vms = ((VMwareESX) vmwareServerAppliance).getVirtualMachinesList();
                    try{
                        vmToConfiguredInterfaceTypesMap = nodeManager.getConfiguredInterfaceTypesForVirtualMachines(ctx, vms);
                    }catch(Exception none){ /*not a major problem*/ }
                }

            } else {
                // A new appliance is polled without synchronize, and the interface-type map stays
                // null.
                BeanHelper.getVirtualizationService().poll(vmwareServerAppliance);
            }

        } catch (Exception e) {
            throw new ApplianceManagerException(e);
        }
        
        return new PollVirtualServerCommandResult(vmwareServerAppliance, vmToConfiguredInterfaceTypesMap);
    }

}
