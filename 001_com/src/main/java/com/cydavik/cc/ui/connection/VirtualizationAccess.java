package com.cydavik.cc.ui.connection;

import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.command.objects.impl.port.result.GetAllVirtualServersCommandResult;
import com.cydavik.cc.bl.command.objects.impl.virtualization.AddVirtualServerCommand;
import com.cydavik.cc.bl.command.objects.impl.virtualization.ConnectToViClientSummaryPageCommand;
import com.cydavik.cc.bl.command.objects.impl.virtualization.DeleteVirtualServerCommand;
import com.cydavik.cc.bl.command.objects.impl.virtualization.GetAllVirtualServersCommand;
import com.cydavik.cc.bl.command.objects.impl.virtualization.GetVirtualServerCommand;
import com.cydavik.cc.bl.command.objects.impl.virtualization.GetVirtualServersInfoCommand;
import com.cydavik.cc.bl.command.objects.impl.virtualization.PollVirtualServerByNodeEntityIdCommand;
import com.cydavik.cc.bl.command.objects.impl.virtualization.PollVirtualServerCommand;
import com.cydavik.cc.bl.command.objects.impl.virtualization.RebootVirtualServerCommand;
import com.cydavik.cc.bl.command.objects.impl.virtualization.SynchronizeVirtualServersCommand;
import com.cydavik.cc.bl.command.objects.impl.virtualization.UpdateAutoSynchronizationSettingsCommand;
import com.cydavik.cc.bl.command.objects.impl.virtualization.UpdateVirtualServerCommand;
import com.cydavik.cc.bl.command.objects.impl.virtualization.result.AddVirtualServerCommandResult;
import com.cydavik.cc.bl.command.objects.impl.virtualization.result.ConnectToViClientSummaryPageCommandResult;
import com.cydavik.cc.bl.command.objects.impl.virtualization.result.GetVirtualServerCommandResult;
import com.cydavik.cc.bl.command.objects.impl.virtualization.result.GetVirtualServersInfoCommandResult;
import com.cydavik.cc.bl.command.objects.impl.virtualization.result.PollVirtualServerByNodeEntityIdCommandResult;
import com.cydavik.cc.bl.command.objects.impl.virtualization.result.PollVirtualServerCommandResult;
import com.cydavik.cc.bl.command.objects.impl.virtualization.result.SynchronizeVirtualServersCommandResult;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.VMwareServerAppliance;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.VMwareServerAppliancePK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.VMwareVirtualMachinePK;
import com.cydavik.cc.ui.connection.dto.InterfaceConnectionParameters;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Thin UI-side facade over the virtualization commands: each public method builds one command,
 * hands it to access.invokeCommand and turns the result into a plain value. A failed call never
 * throws from here; it comes back as null or false, so callers must check for that.
 */
public class VirtualizationAccess extends NodeAccess{
	/**
	 * Package prefix shared by the command class names registered in methodToCommand; changing it
	 * breaks every lookup built from these entries.
	 */
	protected static final String PREFIX = "com.cydavik.cc.bl.command.objects.impl.virtualization.";

	/**
	 * Registers, for each facade method name, the fully qualified command class it runs. The keys
	 * must match the names the inherited lookup uses, and each value must name a class that exists
	 * under PREFIX.
	 */
	protected VirtualizationAccess(Access access){
		super(access);//NodeAccess
		// Commands classes
		methodToCommand.put("pollVirtualServer", PREFIX + "PollVirtualServerCommand");
		methodToCommand.put("pollVirtualServerByNodeEntityID", PREFIX + "PollVirtualServerByNodeEntityIdCommand");
		// This entry names GetAllAddedVirtualServersCommand, while getAllVirtualServers below
		// builds GetAllVirtualServersCommand directly; the key and class here are independent of
		// that method.
		methodToCommand.put("getAllAddedVirtualServers", PREFIX + "GetAllAddedVirtualServersCommand");
		methodToCommand.put("getVirtualServersInfo", PREFIX + "GetVirtualServersInfoCommand");
		methodToCommand.put("updateVirtualServer", PREFIX + "UpdateVirtualServerCommand");
		methodToCommand.put("deleteVirtualServer", PREFIX + "DeleteVirtualServerCommand");
		methodToCommand.put("getVirtualServer", PREFIX + "GetVirtualServerCommand");
		methodToCommand.put("rebootVirtualServer", PREFIX + "RebootVirtualServerCommand");
		methodToCommand.put("synchronizeVirtualServers", PREFIX + "SynchronizeVirtualServersCommand");
		methodToCommand.put("updateAutoSynchronizationSettings", PREFIX + "UpdateAutoSynchronizationSettingsCommand");
		// The key is the facade method name, not the command name, so the lookup for
		// getVirtualMachineSummaryUrl resolves to ConnectToViClientSummaryPageCommand.
		methodToCommand.put("getVirtualMachineSummaryUrl", PREFIX + "ConnectToViClientSummaryPageCommand");
	}

	/**
	 * Polls a virtual server.
	 * @param vmwareServerAppliance the VMware server appliance to poll
	 * @param checkForExistingAppliance whether to check for existing appliances
	 * @return an array of size 2, or null if polling failed. First element is a
	 * VMwareServerAppliance and the second element is a map of the virtual machines
	 * along with their configured interface types
	 */
	public Object[] pollVirtualServer(VMwareServerAppliance vmwareServerAppliance,
			boolean checkForExistingAppliance){
		access.debug.printDebug("[VirtualizationAccess][pollVirtualServer]");
		PollVirtualServerCommand cmd = new PollVirtualServerCommand(vmwareServerAppliance,
				checkForExistingAppliance);

		CommandResult cmdRes = access.invokeCommand(cmd);
		// Success is decided by the runtime type of the result, not by a status flag. Any other
		// result type, including an error result or null, falls through to the null return.
		if (cmdRes instanceof PollVirtualServerCommandResult) {
			PollVirtualServerCommandResult result = (PollVirtualServerCommandResult) cmdRes;
			// Order is fixed: index 0 is the server appliance, index 1 is the map of virtual
			// machines to interface types. Callers index into the array by position, so swapping
			// the elements breaks them.
			return new Object[]{result.getVmwareServerAppliance(),
					result.getVmToConfiguredInterfaceTypesMap()};
		}
		return null;
	}

	/**
	 * Polls a virtual server by its VMWare node entity id
	 * @param nodeEntityID
	 * @param syncAll
	 * @return the poll result, or null if polling failed
	 */
	public PollVirtualServerByNodeEntityIdCommandResult pollVirtualServerByNodeEntityID(String nodeEntityID, boolean syncAll){
		// nodeEntityID is concatenated as is, so a null id prints as "null" here rather than
		// failing.
		access.debug.printDebug("[VirtualizationAccess][pollVirtualServerByNodeEntityID][nodeEntityID]: " +
				nodeEntityID);
		PollVirtualServerByNodeEntityIdCommand cmd = new PollVirtualServerByNodeEntityIdCommand(
				nodeEntityID, syncAll);

		CommandResult cmdRes = access.invokeCommand(cmd);
		if (cmdRes instanceof PollVirtualServerByNodeEntityIdCommandResult) {
			return (PollVirtualServerByNodeEntityIdCommandResult)cmdRes;
		}
		return null;
	}

	/**
	 * Reports success only when the add command returns its own result type. Anything else,
	 * including a SuccessCommandResult, counts as failure.
	 */
	public boolean addVirtualServer(Appliance virtualServer,
			Collection selectedChildAppliances, Map vmToConfiguredInterfaceTypesMap,
			Map commonInterfaceInfo){
		access.debug.printDebug("[VirtualizationAccess][addVirtualServer]");
		AddVirtualServerCommand cmd = new AddVirtualServerCommand(virtualServer, selectedChildAppliances,
				vmToConfiguredInterfaceTypesMap, commonInterfaceInfo);

		CommandResult cmdRes = access.invokeCommand(cmd);
		if (cmdRes instanceof AddVirtualServerCommandResult) {
			return true;
		}
		return false;
	}

	/**
	 * Get all virtual servers
	 * @return list of all virtual servers
	 */
	public List getAllVirtualServers(){
		access.debug.printDebug("[VirtualizationAccess][getAllVirtualServers]");
		GetAllVirtualServersCommand cmd = new GetAllVirtualServersCommand();

		CommandResult cmdRes = access.invokeCommand(cmd);
		// Null means the command failed. The list from a successful call is passed through as is
		// and may still be empty.
		if (cmdRes instanceof GetAllVirtualServersCommandResult)
			return ((GetAllVirtualServersCommandResult)cmdRes).getLstVirtualServerAppliances();
		return null;
	}

	/**
	 * Gets virtual servers summary information
	 * @return virtual servers info
	 */
	public List getVirtualServersInfo(){
		access.debug.printDebug("[VirtualizationAccess][GetVirtualServersInfo]");
		GetVirtualServersInfoCommand cmd = new GetVirtualServersInfoCommand();

		CommandResult cmdRes = access.invokeCommand(cmd);
		if (cmdRes instanceof GetVirtualServersInfoCommandResult)
			return ((GetVirtualServersInfoCommandResult)cmdRes).getLstVirtualServerInfo();
		return null;
	}

	public boolean updateVirtualServer(Appliance virtualServer,
			Collection selectedChildAppliances, Map vmToConfiguredInterfaceTypesMap,
			Collection vmsToDelete, Map commonInterfaceInfo){
		// The key is cast to AppliancePK only for this debug line. A server whose key is null or
		// of another type fails here before the command is ever sent.
		access.debug.printDebug("[VirtualizationAccess][UpdateVirtualServer][ID]: " +
				((AppliancePK)virtualServer.getPrimaryKey()).getId());
		UpdateVirtualServerCommand cmd = new UpdateVirtualServerCommand(virtualServer,
				selectedChildAppliances, vmToConfiguredInterfaceTypesMap, vmsToDelete,
				commonInterfaceInfo);

		CommandResult cmdRes = access.invokeCommand(cmd);
		// Unlike addVirtualServer, update counts as successful on the generic
		// SuccessCommandResult.
		if (cmdRes instanceof SuccessCommandResult) {
			return true;
		}
		return false;
	}

	/**
	 * Delete VMWare system appliance
	 * @param appliancePK
	 * @return true if the deletion succeeded
	 */
	public boolean deleteVirtualServer(VMwareServerAppliancePK appliancePK){
		// A null appliancePK throws here, before any command is sent.
		access.debug.printDebug("[VirtualizationAccess][DeleteVirtualServer][ID]: " +
				appliancePK.getId());
		DeleteVirtualServerCommand cmd = new DeleteVirtualServerCommand(appliancePK);

		CommandResult cmdRes = access.invokeCommand(cmd);
		if (cmdRes instanceof SuccessCommandResult)
			return true;
		return false;
	}

	/**
	 * Get VMWare System
	 * @param appliance
	 * @return an array with the VMwareServerAppliance and the map of virtual machines
	 * to their configured interface types, or null on failure
	 */
	public Object[] getVirtualServer(Appliance appliance){
		// As in updateVirtualServer, a null appliance or a key that is not an AppliancePK fails in
		// the debug line.
		access.debug.printDebug("[VirtualizationAccess][GetVMWareSystem][ID]: " +
				((AppliancePK)appliance.getPrimaryKey()).getId());
		GetVirtualServerCommand cmd = new GetVirtualServerCommand(appliance);

		CommandResult cmdRes = access.invokeCommand(cmd);
		if (cmdRes instanceof GetVirtualServerCommandResult) {
			GetVirtualServerCommandResult result = (GetVirtualServerCommandResult) cmdRes;
			// Same two-element layout as pollVirtualServer, so callers can treat both results the
			// same way.
			return new Object[]{result.getVmwareServerAppliance(),
					result.getVmToConfiguredInterfaceTypesMap()};
		}
		return null;
	}

	/**
	 * Reboots the virtual server
	 * @param appliancePK
	 * @param isForced
	 * @return true if the reboot succeeded
	 */
	public boolean rebootVirtualServer(AppliancePK appliancePK, boolean isForced){
		// isForced is passed through unchanged; its meaning is up to RebootVirtualServerCommand.
		access.debug.printDebug("[VirtualizationAccess][RebootVirtualServer][ID]: " +
				appliancePK.getId());
		RebootVirtualServerCommand cmd = new RebootVirtualServerCommand(appliancePK, isForced);

		CommandResult cmdRes = access.invokeCommand(cmd);
		if (cmdRes instanceof SuccessCommandResult)
			return true;
		return false;
	}

	/**
	 * Returns the keys of the servers that were not synchronized, or null if the command failed.
	 * An empty collection therefore means every server synchronized, while null means failure.
	 */
	public Collection synchronizeVirtualServers(Collection virtualServersPKs){
		// A null collection is logged as size 0 and is still handed to the command as null.
		access.debug.printDebug("[VirtualizationAccess][SynchronizeVirtualServers][size]: " +
				(virtualServersPKs == null ? 0 : virtualServersPKs.size()));
		SynchronizeVirtualServersCommand cmd =
			new SynchronizeVirtualServersCommand(virtualServersPKs);

		CommandResult cmdRes = access.invokeCommand(cmd);
		if (cmdRes instanceof SynchronizeVirtualServersCommandResult)
			return ((SynchronizeVirtualServersCommandResult)cmdRes).
				getUnsynchronizedVirtualServersPKs();
		return null;
	}

	/**
	 * hour and minute are passed on without any range check, and the log prints them unpadded: 9
	 * and 5 appear as "9:5".
	 */
	public boolean updateAutoSynchronizationSettings(boolean enable, int hour, int minute){
		access.debug.printDebug("[VirtualizationAccess][UpdateAutoSynchronizationSettings][enable, time]: " +
				enable + ", " + hour + ":" + minute);
		UpdateAutoSynchronizationSettingsCommand cmd =
			new UpdateAutoSynchronizationSettingsCommand(enable, hour, minute);

		CommandResult cmdRes = access.invokeCommand(cmd);
		if (cmdRes instanceof SuccessCommandResult)
			return true;
		return false;
	}

	/**
	 * Gets the connection parameters for the vi client summary page of a virtual machine.
	 *
	 * @param virtualServerPK the PK of the virtual server appliance
	 * @param virtualMachinePK the PK of the virtual machine appliance
	 * @param ccHostAddress the Command Center host address
	 * @param osName the operating system used by the user to connect to Command Center
	 * @param browserName the browser used by the user to connect to Command Center
	 * @return the connection URL and connection ID, or null on failure
	 *
	 */
	public InterfaceConnectionParameters getVirtualMachineSummaryUrl(
			VMwareServerAppliancePK virtualServerPK,
			VMwareVirtualMachinePK virtualMachinePK,
			String ccHostAddress, String osName, String browserName){
		access.debug.printDebug("[VirtualizationAccess][ConnectToViClientSummaryPageCommand]");
		ConnectToViClientSummaryPageCommand cmd = new ConnectToViClientSummaryPageCommand(
				virtualServerPK, virtualMachinePK, ccHostAddress, osName, browserName);

		CommandResult cmdRes = access.invokeCommand(cmd);
		if (cmdRes instanceof ConnectToViClientSummaryPageCommandResult) {
			ConnectToViClientSummaryPageCommandResult result =
				(ConnectToViClientSummaryPageCommandResult) cmdRes;

			// Copies only the URL and the connection id into a new parameter object; no other
			// field of the parameters is set here.
			InterfaceConnectionParameters params = new InterfaceConnectionParameters();
			params.setConnectionUrl(result.getUrl());
			params.setConnectionId(result.getConnectionId());
			return params;
		}
		return null;
	}
}
