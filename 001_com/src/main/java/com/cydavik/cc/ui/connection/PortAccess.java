package com.cydavik.cc.ui.connection;

import com.cydavik.cc.bl.chat.objects.CCChatID;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.appliance.result.BulkOperationPortCommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.command.objects.impl.connection.CloseConnectionCommand;
import com.cydavik.cc.bl.command.objects.impl.port.AddDirectPortConnectionCommand;
import com.cydavik.cc.bl.command.objects.impl.port.AddPortCommand;
import com.cydavik.cc.bl.command.objects.impl.port.AddSelectedPortsCommand;
import com.cydavik.cc.bl.command.objects.impl.port.BulkOperationPortCommand;
import com.cydavik.cc.bl.command.objects.impl.port.CloseChatCommand;
import com.cydavik.cc.bl.command.objects.impl.port.DeleteDirectPortConnectionCommand;
import com.cydavik.cc.bl.command.objects.impl.port.DeletePortCommand;
import com.cydavik.cc.bl.command.objects.impl.port.DeletePortsCommand;
import com.cydavik.cc.bl.command.objects.impl.port.GetAllAppliancePortPKCommand;
import com.cydavik.cc.bl.command.objects.impl.port.GetAllAppliancePortsCommand;
import com.cydavik.cc.bl.command.objects.impl.port.GetAllInactiveAppliancePortsCommand;
import com.cydavik.cc.bl.command.objects.impl.port.GetAllPortPKCommand;
import com.cydavik.cc.bl.command.objects.impl.port.GetAllPortTypesCommand;
import com.cydavik.cc.bl.command.objects.impl.port.GetAllPortsCommand;
import com.cydavik.cc.bl.command.objects.impl.port.GetOutletPortStatusCommand;
import com.cydavik.cc.bl.command.objects.impl.port.GetPortBookmarkURLCommand;
import com.cydavik.cc.bl.command.objects.impl.port.GetPortChatOwnerCommand;
import com.cydavik.cc.bl.command.objects.impl.port.GetPortCommand;
import com.cydavik.cc.bl.command.objects.impl.port.GetPortConnectionURLCommand;
import com.cydavik.cc.bl.command.objects.impl.port.GetPortInBandConnectionURLCommand;
import com.cydavik.cc.bl.command.objects.impl.port.GetPowerSuppliesStatusCommand;
import com.cydavik.cc.bl.command.objects.impl.port.GetRiloOutletPortStatusCommand;
import com.cydavik.cc.bl.command.objects.impl.port.GetVMStatusForPortsCommand;
import com.cydavik.cc.bl.command.objects.impl.port.OpenChatCommand;
import com.cydavik.cc.bl.command.objects.impl.port.SetOutletPortStatusCommand;
import com.cydavik.cc.bl.command.objects.impl.port.SetOutletPortsStatusCommand;
import com.cydavik.cc.bl.command.objects.impl.port.SetPowerstripCommand;
import com.cydavik.cc.bl.command.objects.impl.port.SetRiloOutletPortStatusCommand;
import com.cydavik.cc.bl.command.objects.impl.port.UpdateChatCommand;
import com.cydavik.cc.bl.command.objects.impl.port.UpdatePortCommand;
import com.cydavik.cc.bl.command.objects.impl.port.result.AddDirectPortConnectionCommandResult;
import com.cydavik.cc.bl.command.objects.impl.port.result.AddSelectedPortsCommandResult;
import com.cydavik.cc.bl.command.objects.impl.port.result.DeletePortsCommandResult;
import com.cydavik.cc.bl.command.objects.impl.port.result.GetAllAppliancePortPKCommandResult;
import com.cydavik.cc.bl.command.objects.impl.port.result.GetAllAppliancePortsCommandResult;
import com.cydavik.cc.bl.command.objects.impl.port.result.GetAllInactiveAppliancePortsCommandResult;
import com.cydavik.cc.bl.command.objects.impl.port.result.GetAllPortPKCommandResult;
import com.cydavik.cc.bl.command.objects.impl.port.result.GetAllPortTypesCommandResult;
import com.cydavik.cc.bl.command.objects.impl.port.result.GetAllPortsCommandResult;
import com.cydavik.cc.bl.command.objects.impl.port.result.GetOutletPortStatusCommandResult;
import com.cydavik.cc.bl.command.objects.impl.port.result.GetPortBookmarkURLCommandResult;
import com.cydavik.cc.bl.command.objects.impl.port.result.GetPortChatOwnerCommandResult;
import com.cydavik.cc.bl.command.objects.impl.port.result.GetPortCommandResult;
import com.cydavik.cc.bl.command.objects.impl.port.result.GetPortConnectionURLCommandResult;
import com.cydavik.cc.bl.command.objects.impl.port.result.GetPortInBandConnectionURLCommandResult;
import com.cydavik.cc.bl.command.objects.impl.port.result.GetRiloOutletPortStatusCommandResult;
import com.cydavik.cc.bl.command.objects.impl.port.result.GetVMStatusForPortsCommandResult;
import com.cydavik.cc.bl.command.objects.impl.system.result.CancelAsynchronousProcessCommandResult;
import com.cydavik.cc.bl.connection.objects.CCConnectionID;
import com.cydavik.cc.bl.objects.dto.appliance.ApplianceAccessPoint;
import com.cydavik.cc.bl.objects.dto.node.PowerControlOperation;
import com.cydavik.cc.bl.objects.dto.port.OutletStatus;
import com.cydavik.cc.bl.objects.dto.port.RiloOutletStatus;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;
import com.cydavik.cc.bl.objects.persistable.port.OutletPortPK;
import com.cydavik.cc.bl.objects.persistable.port.Port;
import com.cydavik.cc.bl.objects.persistable.port.PortPK;
import com.cydavik.cc.bl.objects.persistable.port.rilo.pk.RiloPortPK;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Thin client-side front for port commands: each method builds one command, runs it through Access
 * and unwraps the expected result type, turning any other result into null or false.
 */
public class PortAccess implements SecurityAccess{
	//Outlet operations accepted by setOutletPortStatus; they are
	//translated to the command's own status codes there
	public static final int OUTLET_ON = 0;
	public static final int OUTLET_OFF = 1;
	public static final int OUTLET_RECYCLE = 2;

	/**
	 * Each value in methodToCommand is this prefix plus a simple class name, so the result must
	 * match the command class name exactly or the permission check runs against a name no command
	 * carries.
	 */
	private static final String PREFIX = "com.cydavik.cc.bl.command.objects.impl.port.";
	private static final String PREFIX_CONNECTION = "com.cydavik.cc.bl.command.objects.impl.connection.";
	private Access access;
	
	/**
	 * Maps a public method name to the fully qualified name of the command class it runs;
	 * hasPermissionOverMethod uses it to check permission before a caller offers an action. A
	 * method with no entry here is reported as not permitted.
	 */
	private Map methodToCommand;
	
	protected PortAccess(Access access) {
		this.access = access;
		methodToCommand = new HashMap();
		
		methodToCommand.put("getAllPortsBelongTo", PREFIX + "GetAllAppliancePortPKCommand");
		methodToCommand.put("getPortsInitialData", PREFIX + "GetPortsInitialDataCommand");
		methodToCommand.put("getAllPortPks", PREFIX + "GetAllPortPKCommand");
		methodToCommand.put("getAllPorts", PREFIX + "GetAllPortsCommand");
		methodToCommand.put("getPort", PREFIX + "GetPortCommand");
		methodToCommand.put("getPortConnectionURL", PREFIX + "GetPortConnectionURLCommand");
		methodToCommand.put("getAllInactivePorts", PREFIX + "GetAllInactiveAppliancePortsCommand");
		methodToCommand.put("getAllAppliancePorts", PREFIX + "GetAllAppliancePortsCommand");
		methodToCommand.put("addPort", PREFIX + "AddPortCommand");
		methodToCommand.put("addSelectedPorts", PREFIX + "AddSelectedPortsCommand");
		methodToCommand.put("getAllPortTypes", PREFIX + "GetAllPortTypesCommand");
		methodToCommand.put("updatePort", PREFIX + "UpdatePortCommand");
		methodToCommand.put("deletePort", PREFIX + "DeletePortCommand");
		methodToCommand.put("deletePorts", PREFIX + "DeletePortsCommand");
		methodToCommand.put("deleteSelectedPorts", PREFIX + "DeleteSelectedPortsCommand");
		methodToCommand.put("getPortElements", PREFIX + "GetAllPortElementsCommand");
		methodToCommand.put("setPortElements", PREFIX + "SetAllPortElementsCommand");
		methodToCommand.put("setOutletPortStatus", PREFIX + "SetOutletPortStatusCommand");
		methodToCommand.put("getOutletPortStatus", PREFIX + "GetOutletPortStatusCommand");
		methodToCommand.put("setRiloOutletPortStatus", PREFIX + "SetRiloOutletPortStatusCommand");
		methodToCommand.put("getRiloOutletPortStatus", PREFIX + "GetRiloOutletPortStatusCommand");
		methodToCommand.put("disconnectPort", PREFIX_CONNECTION + "CloseConnectionCommand");
		methodToCommand.put("getPortTypePks", PREFIX + "GetAllPortTypePKCommand");
		methodToCommand.put("addDirectPortConnection", PREFIX + "AddDirectPortConnectionCommand");
		methodToCommand.put("deleteDirectPortConnection", PREFIX + "DeleteDirectPortConnectionCommand");
		methodToCommand.put("bulkCopy", PREFIX + "BulkOperationPortCommand");
		methodToCommand.put("openPortChat", PREFIX + "OpenPortChatCommand");
		methodToCommand.put("updatePortChat", PREFIX + "UpdatePortChatCommand");
		methodToCommand.put("getPortChatOwner", PREFIX + "GetPortChatOwnerCommand");
		methodToCommand.put("closePortChat", PREFIX + "ClosePortChatCommand");
		methodToCommand.put("getPowerSuppliesStatus", PREFIX + "GetPowerSuppliesStatusCommand");
		methodToCommand.put("setPowerstrip", PREFIX + "SetPowerstripCommand");
	}
	
	/**
	 * Gets all ports belong to the appliance
	 * @param appliancePk, primary key of the appliance
	 * @return Collection of PortPKs
	 */
	public Collection getAllPortsBelongTo(AppliancePK appliancePk) {
		// Security is not overridden by default; the two-argument form lets a caller skip the
		// command's permission check.
		return getAllPortsBelongTo(appliancePk, false);
	}
	/**
	 * Returns the appliance's PortPKs, or null when the command returns any other result, so
	 * callers must tell null apart from an empty collection.
	 */
	public Collection getAllPortsBelongTo(AppliancePK appliancePk, boolean overrideSecurity) {
        // Dereferences appliancePk for the log line, so a null key throws here before any command
        // is sent.
        access.debug.printDebug("[PortAccess][GetAllPortsBelongTo][AppPk]: "+appliancePk.getId());
    	GetAllAppliancePortPKCommand cmd = new GetAllAppliancePortPKCommand(appliancePk);
    	cmd.setOverrideSecurity(overrideSecurity);
    	CommandResult cmdRes = access.invokeCommand(cmd);

    	if (cmdRes instanceof GetAllAppliancePortPKCommandResult) {
    		GetAllAppliancePortPKCommandResult realResult =  (GetAllAppliancePortPKCommandResult) cmdRes;
    		return realResult.getPortPKs();
    	} 
    	return null;
	}	
	
	
	
	/**
	 * Gets all possible port pks in the system.
	 * The collection is divided into two collections,
	 * one with control permission, the other with view permission
	 * 
	 */
	public DividedPorts getAllPortPks() { 
        access.debug.printDebug("[PortAccess][getAllPortPks][]: ");
    	GetAllPortPKCommand cmd = new GetAllPortPKCommand();
    	CommandResult cmdRes = access.invokeCommand(cmd);

    	if (cmdRes instanceof GetAllPortPKCommandResult) {
    		GetAllPortPKCommandResult realResult =  (GetAllPortPKCommandResult) cmdRes;
    		DividedPorts ports = new DividedPorts();
    		ports.collControl = realResult.getPortPKWithControlPermission();
    		ports.collView    = realResult.getPortPKWithViewPermission();
    		return ports;
    	} 
    	return null;   	
	}

	/**
	 * Gets all possible Ports in the system, divided into
	 * controllable and viewable ports.
	 * 
	 */
	public DividedPorts getAllPorts() {
        access.debug.printDebug("[PortAccess][getAllPorts][]: ");
    	GetAllPortsCommand cmd = new GetAllPortsCommand();
    	CommandResult cmdRes = access.invokeCommand(cmd);

    	if (cmdRes instanceof GetAllPortsCommandResult) {
    		GetAllPortsCommandResult realResult =  (GetAllPortsCommandResult) cmdRes;
    		DividedPorts ports = new DividedPorts();
    		ports.collControl = realResult.getControllablePorts();
    		ports.collView    = realResult.getViewablePorts();
    		return ports;
    	} 
    	return null;   	
	}	


	/**
	 * Gets a single port from the system.
	 * @param portPk, primary key of the port
	 * @return Port
	 */
	public Port getPort(PortPK portPk) {
		// Calls with checkPermission false, so this overload reads the port without a permission
		// check.
		return getPort(portPk, false);
	}
	/**
	 * Gets a single port from the system.
	 * @param portPk, primary key of the port
	 * @return Port
	 */
	public Port getPort(PortPK portPk, boolean checkPermission) {
        access.debug.printDebug("[PortAccess][GetPort][PK]: "+portPk);
        access.debug.printDebug("[PortAccess][GetPort][CP]: "+checkPermission);
    	GetPortCommand cmd = new GetPortCommand(portPk,checkPermission);
    	CommandResult cmdRes = access.invokeCommand(cmd);

    	if (cmdRes instanceof GetPortCommandResult) {
    		return ((GetPortCommandResult) cmdRes).getPort();
    	} 
    	return null;
	}

	/**
	 * Gets the in-band connection URL of a port
	 * @param portPk, primary key of the port
	 * @param ccHostAddress IP address (or host name) of the Control Center
	 * @param startupProperties Properties object associated with the current user (can be empty)
	 * @return String, it might be null
	 */
	public String getPortInBandConnectionURL(PortPK portPk, String ccHostAddress, 
			Map startupProperties) {
        access.debug.printDebug("[PortAccess][GetPortInBandConnectionURL][PK]: "+portPk);
    	GetPortInBandConnectionURLCommand cmd = 
    		new GetPortInBandConnectionURLCommand(portPk, ccHostAddress, startupProperties);
    	CommandResult cmdRes = access.invokeCommand(cmd);

    	if (cmdRes instanceof GetPortInBandConnectionURLCommandResult) {
    		return ((GetPortInBandConnectionURLCommandResult)cmdRes).getConnectionURL();
    	} 
    	return null;
	}
	/**
	 * Gets the appliance access point URL of a port
	 * @param aap, Appliance Access Point
	 * @param ccHostAddress IP address of the Control Center
	 * @return String, it might be null
	 */
	public String getPortConnectionURL(ApplianceAccessPoint aap, String ccHostAddress, String osName, String browserName) {
        access.debug.printDebug("[PortAccess][GetPortConnectionURL][AAP]: "+aap);
    	GetPortConnectionURLCommand cmd = new GetPortConnectionURLCommand(aap, ccHostAddress, osName, browserName);
    	CommandResult cmdRes = access.invokeCommand(cmd);

    	if (cmdRes instanceof GetPortConnectionURLCommandResult) {
    		return ((GetPortConnectionURLCommandResult)cmdRes).getConnectionURL();
    	} 
    	return null;
	}
	
	/**
	 * Gets the port bookmark URL of a port
	 * @param portPK, primary key of the port
	 * @param inBand, set to true for the in-band URL
	 * @return String, it might be null
	 */	
	public String getPortBookmarkURL(PortPK portPK, boolean inBand) {
        access.debug.printDebug("[PortAccess][GetPortBookmarkURL][AAP]: "+portPK);
    	GetPortBookmarkURLCommand cmd = new GetPortBookmarkURLCommand(portPK, inBand);
    	CommandResult cmdRes = access.invokeCommand(cmd);

    	if (cmdRes instanceof GetPortBookmarkURLCommandResult) {
    		return ((GetPortBookmarkURLCommandResult)cmdRes).getConnectionURL();
    	} 
    	return null;
	}	
	
	/**
	 * Get all inactive ports belonging to the appliance
	 * @param appliancePk, primary key of the appliance
	 * @return Collection, ports with control permission
	 */
	public Collection getAllInactivePorts(AppliancePK appliancePk) {
        access.debug.printDebug("[PortAccess][GetAllInactivePorts][APK]: "+appliancePk);
    	GetAllInactiveAppliancePortsCommand cmd = new GetAllInactiveAppliancePortsCommand(appliancePk);
    	CommandResult cmdRes = access.invokeCommand(cmd);

    	if (cmdRes instanceof GetAllInactiveAppliancePortsCommandResult) {
    		return ((GetAllInactiveAppliancePortsCommandResult)cmdRes).getPortsWithControlPermission();
    	} 
    	return null;
	}
	
	/**
	 * Get all ports belong to this appliance
	 * @param appliancePk, primary key of the appliance
	 * @return Collection, ports belong to this appliance
	 */
	public Collection getAllAppliancePorts(AppliancePK appliancePk, boolean filterActive, boolean filterInactive) {
		// Checks security by default; the four-argument form can turn it off.
		return getAllAppliancePorts(appliancePk, filterActive, filterInactive, true);
	}
	public Collection getAllAppliancePorts(AppliancePK appliancePk, boolean filterActive, boolean filterInactive, boolean checkSecurity) {
        access.debug.printDebug("[PortAccess][GetAllAppliancePorts][APK]: "+appliancePk);
    	GetAllAppliancePortsCommand cmd = new GetAllAppliancePortsCommand(appliancePk, filterActive, filterInactive, checkSecurity);
    	CommandResult cmdRes = access.invokeCommand(cmd);

    	if (cmdRes instanceof GetAllAppliancePortsCommandResult) {
    		return ((GetAllAppliancePortsCommandResult)cmdRes).getPorts();
    	} 
    	return null;
	}
	
	/**
	 * Adds a port.
	 * @param port, port
	 * @param nodeName name of the node for this port
	 * @param addNode if true, we add the parent of this port too
	 * @return boolean, true if add successfully
	 */
	public boolean addPort(Port port, String nodeName, boolean addNode) {
		// port.getPrimaryKey is read for logging, so a null port throws before the command runs;
		// the same holds for updatePort.
		access.debug.printDebug("[PortAccess][AddPort][PK]: "+port.getPrimaryKey());
    	AddPortCommand cmd = new AddPortCommand(port,nodeName,addNode);
    	CommandResult cmdRes = access.invokeCommand(cmd);
    	// Only a SuccessCommandResult counts as success; any other result, including null, yields
    	// false, so this boolean carries no reason for a failure.
    	if (cmdRes instanceof SuccessCommandResult) {
    		return true;
    	} else { 
    		return false;
    	}
	}
	
	/**
	 * Add the selected ports into system. 
	 * @param ports, a collection of ports
	 * @param addNodes: if true, add the parent of these ports 
	 * @return the command result, or null on failure
	 */
	public AddSelectedPortsCommandResult addSelectedPorts(Collection ports, boolean addNodes,
			AsynchronousExecutionListener listener) {
		// Passes a null port-id-to-node-name mapping, so node names are left to the command.
		return addSelectedPorts(ports, null, addNodes, listener);			
	}
	
	/**
	 * Add the selected ports into system.
	 * @param ports, a collection of ports
	 * @param portIdToNodeNameMapping, a hash map contains mapping between portId to nodeName, may be null
	 * @param addNodes: if a new node is to be added too, when trying to add a port under it.
	 * @param listener, if not null, the command is invoked with this listener
	 * @return the command result, or null on failure
	 * @throws OperationCanceledException if the operation was canceled
	 */
	public AddSelectedPortsCommandResult addSelectedPorts(Collection ports, 
			HashMap<String, String> portIdToNodeNameMapping, boolean addNodes, 
			AsynchronousExecutionListener listener) {
		
		String debugString = "[PortAccess][AddPorts][PK]: ";
		// just for debug message
		for (Iterator portsIt = ports.iterator(); portsIt.hasNext();) {
			Port tempPort = (Port) portsIt.next();
			debugString += (" " + tempPort.getPrimaryKey());
		}
		access.debug.printDebug(debugString);
		
		AddSelectedPortsCommand cmd = new AddSelectedPortsCommand(ports, addNodes, portIdToNodeNameMapping);
    	// With no listener the command runs with the plain invokeCommand; with one it goes through
    	// the listener overload, and a cancel result from either path is turned into an exception
    	// below.
    	CommandResult cmdRes = 
    		(listener == null) ? (access.invokeCommand(cmd)) : (access.invokeCommand(cmd, listener));
    			
    	if (cmdRes instanceof AddSelectedPortsCommandResult) {
    		return (AddSelectedPortsCommandResult) cmdRes;
    	} else if (cmdRes != null && cmdRes instanceof CancelAsynchronousProcessCommandResult) {
    		throw new OperationCanceledException((CancelAsynchronousProcessCommandResult) cmdRes);
    	}
    	return null;
	}

	/**
	 * Bulk copy the settings of one port to the selected portPKs
	 * @param portPK, port PK that contains the value to copy
	 * @param portsPKs, all ports that we want to copy values to
	 * @param copyName, whether the port name is copied too
	 * @return Collection, the ports that can't be updated
	 */
	public Collection bulkCopy(PortPK portPK, Collection portsPKs, boolean copyName) {
        access.debug.printDebug("[PortAccess][BulkCopy][PortPK]: "+portPK);
    	BulkOperationPortCommand cmd = new BulkOperationPortCommand(portPK, portsPKs, copyName);
    	CommandResult cmdRes = access.invokeCommand(cmd);

    	if (cmdRes instanceof BulkOperationPortCommandResult) {
    		return ((BulkOperationPortCommandResult) cmdRes).getFailedPorts();
    	} 
    	return null;		
	}
	
	/**
	 * Modifies the port attributes
	 * @param port, port
	 * @return boolean, true if update successfully
	 */
	public boolean updatePort(Port port) {
		access.debug.printDebug("[PortAccess][UpdatePort][PK]: "+port.getPrimaryKey());
    	UpdatePortCommand cmd = new UpdatePortCommand(port);
    	CommandResult cmdRes = access.invokeCommand(cmd);
    	if (cmdRes instanceof SuccessCommandResult) {
    		return true;
    	} else {
    		return false;
    	}
	}	
	
	/**
	 * Delete the port pks specified
	 * @param appliancesPks, a collection of the containing appliancePKs
	 * @param portPks, Collection of port PKs to be deleted
	 * @return Map of the ports that were not deleted
	 */
	public Map deletePorts(Collection appliancesPks, Collection portPks) {
		DeletePortsCommand cmd = new DeletePortsCommand(appliancesPks, portPks);
		CommandResult cmdRes = access.invokeCommand(cmd);
    	if (cmdRes instanceof DeletePortsCommandResult) {
    		return ((DeletePortsCommandResult) cmdRes).getNotDeletedPorts();
    	} else {
    		return null;
    	}		
	}
	
	/**
	 * Delete a port specified by primary key.
	 * @param portPk, PortPK of a port to be deleted
	 * @return boolean, true if delete successfully
	 */
	public boolean deletePort(PortPK portPk) {
		access.debug.printDebug("[PortAccess][DeletePort][PK]: "+portPk);
    	DeletePortCommand cmd = new DeletePortCommand(portPk);
    	CommandResult cmdRes = access.invokeCommand(cmd);
    	if (cmdRes instanceof SuccessCommandResult) {
    		return true;
    	} else {
    		return false;
    	}		
	}

	/**
	 * Disconnect a port using primary key.
	 * @param portPk, PK of the port
	 * @return boolean, true if disconnects successfully
	 */
	public boolean disconnectPort(PortPK portPk) {   
		access.debug.printDebug("[PortAccess][DisconnectPort][PK]: "+portPk);   	
    	// Only the port key is given; the other three command arguments are null, so the
    	// connection is closed by port.
    	CloseConnectionCommand cmd = new CloseConnectionCommand(null, portPk, null, null);
    	CommandResult cmdRes = access.invokeCommand(cmd);
    	if (cmdRes instanceof SuccessCommandResult) {
    		return true;
    	} else {
    		return false;
    	}
	}

	/**
	 * Get all port types
	 * @return Collection, the PortType object in it
	 */
	public Collection getAllPortTypes() {
		access.debug.printDebug("[PortAccess][GetAllPortTypes]");
    	GetAllPortTypesCommand cmd = new GetAllPortTypesCommand();
    	CommandResult cmdRes = access.invokeCommand(cmd);
    	if (cmdRes instanceof GetAllPortTypesCommandResult) {
    		return ((GetAllPortTypesCommandResult) cmdRes).getAllPortTypes();
    	} else {
    		return null;
    	}		
	}

	@Override
	public boolean hasPermissionOverMethod(String method) {
		// The lookup is by exact method name; overloads share one entry, and a name missing from
		// the map returns false before any permission query is made.
		String claz = (String) methodToCommand.get(method);
		if (claz == null) return false;
		return access.hasPermission(claz);
	}
	
	public OutletStatus getOutletPortStatus(OutletPortPK portPk) {
		access.debug.printDebug("[PortAccess][GetOutletPortStatus][PK]: "+portPk);
		GetOutletPortStatusCommand cmd = new GetOutletPortStatusCommand(portPk);
		CommandResult cmdRes = access.invokeCommand(cmd);
		
    	if (cmdRes instanceof GetOutletPortStatusCommandResult) {
    		return ((GetOutletPortStatusCommandResult) cmdRes).getOutletStatus();
    	} else {
    		return null;
    	}		
	}
	
	public boolean setOutletPortStatus(OutletPortPK portPk, int status) {
		access.debug.printDebug("[PortAccess][SetOutletPortStatus]");
		SetOutletPortStatusCommand cmd = null;
		
		// translate to the command's status codes
		switch (status) {
		// OUTLET_ON maps to command code 2, OUTLET_OFF to 1 and OUTLET_RECYCLE to 3, so the public
		// constants and the command codes differ; for example a caller passing OUTLET_ON (0) sends
		// 2.
		case PortAccess.OUTLET_ON:
			cmd = new SetOutletPortStatusCommand(portPk, 2);
			break;
		case PortAccess.OUTLET_OFF:
			cmd = new SetOutletPortStatusCommand(portPk, 1);
			break;
		case PortAccess.OUTLET_RECYCLE:
			cmd = new SetOutletPortStatusCommand(portPk, 3);
			break;
		// Any other status leaves cmd null, and that null is still passed to invokeCommand; the
		// method returns true only if that call yields a SuccessCommandResult.
		default:
			break;
		}
		
		CommandResult cmdRes = access.invokeCommand(cmd);
    	if (cmdRes instanceof SuccessCommandResult) {
    		return true;
    	} else {
    		return false;
    	}	
	}
	
	// Applies a power operation to several outlets
	public boolean setOutletsPortStatus(List outletPortPKs, PowerControlOperation operation, Integer sequnceInterval) {
		access.debug.printDebug("[PortAccess][SetOutletsPortStatus][outletPortPKs.size()]: "+outletPortPKs.size());
		access.debug.printDebug("[PortAccess][SetOutletsPortStatus][operation]: "+operation);
		
		SetOutletPortsStatusCommand cmd = new SetOutletPortsStatusCommand(outletPortPKs, operation, sequnceInterval);
		
		CommandResult cmdRes = access.invokeCommand(cmd);
    	if (cmdRes instanceof SuccessCommandResult) {
    		return true;
    	} else {
    		return false;
    	}
	}
	
	/**
	 * Get the Rilo outlet port status by the outlet port pk
	 * @param portPk
	 * @return RiloOutletStatus
	 */
	public RiloOutletStatus getRiloOutletPortStatus(RiloPortPK portPk) {
		access.debug.printDebug("[PortAccess][GetRiloOutletPortStatus][PK]: "+portPk);
		GetRiloOutletPortStatusCommand cmd = new GetRiloOutletPortStatusCommand(portPk);
		CommandResult cmdRes = access.invokeCommand(cmd);
		
    	if (cmdRes instanceof GetRiloOutletPortStatusCommandResult) {
    		return ((GetRiloOutletPortStatusCommandResult) cmdRes).getOutletStatus();
    	} else {
    		return null;
    	}		
	}
	
	/**
	 * Sets the status of a Rilo outlet port
	 * @param portPk
	 * @param status one of OUTLET_ON, OUTLET_OFF, OUTLET_RECYCLE
	 * @return true on success
	 */
	public boolean setOutletPortStatus(RiloPortPK portPk, int status) {
		access.debug.printDebug("[PortAccess][SetRiloOutletPortStatus]");
		SetRiloOutletPortStatusCommand cmd = null;
		
		// translate to the command's status codes
		switch (status) {
		case PortAccess.OUTLET_ON:
			cmd = new SetRiloOutletPortStatusCommand(portPk, 2);
			break;
		case PortAccess.OUTLET_OFF:
			cmd = new SetRiloOutletPortStatusCommand(portPk, 1);
			break;
		case PortAccess.OUTLET_RECYCLE:
			cmd = new SetRiloOutletPortStatusCommand(portPk, 3);
			break;
		// As in the other overload, an unknown status leaves cmd null and it is still handed to
		// invokeCommand.
		default:
			break;
		}
		
		
		CommandResult cmdRes = access.invokeCommand(cmd);
    	if (cmdRes instanceof SuccessCommandResult) {
    		return true;
    	} else {
    		return false;
    	}	
	}
	
	/**
	 * Direct connect to the port
	 * @param id connection id of this connection
	 * @param port port to be connected to
	 * @return the connection id, if null, fail to connect.
	 */
	public CCConnectionID addDirectPortConnection(String id, Port port) {
		access.debug.printDebug("[PortAccess][AddDirectPortConnection][ConnectionID]"+id);
		AddDirectPortConnectionCommand cmd = new AddDirectPortConnectionCommand(id, port, 
				access.getLoginInfo().getRemoteAddr());
    	CommandResult cmdRes = access.invokeCommand(cmd);
    	if (cmdRes instanceof AddDirectPortConnectionCommandResult) {
    		return ((AddDirectPortConnectionCommandResult)cmdRes).getConnectionID();
    	}
    	return null;
	}

	/**
	 * Delete a direct port connection
	 * @param connectionID Connection ID of the connection we want to delete
	 * @param portPK primary key of the port that we want to disconnect
	 * @return boolean, true if everything goes successfully.
	 */
	public boolean deleteDirectPortConnection(CCConnectionID connectionID, PortPK portPK) {
		access.debug.printDebug("[PortAccess][DeleteDirectPortConnection][ConnectionID]"+connectionID);
		// Looks the port up with getPort(portPK), which runs a separate command without a
		// permission check; if that lookup fails the delete command receives a null port.
		DeleteDirectPortConnectionCommand cmd = 
			new DeleteDirectPortConnectionCommand(connectionID, getPort(portPK));
    	CommandResult cmdRes = access.invokeCommand(cmd);
    	if (cmdRes instanceof SuccessCommandResult) {
    		return true;
    	}
    	return false;
	}
	
	/**
	 * Open a chat session for a given node
	 * @return true if successful otherwise false
	 */
	public boolean openChatSession(NodePK pk) {
		access.debug.printDebug("[PortAccess][OpenChatSession][NodePK] "+pk.getId());
		OpenChatCommand cmd = new OpenChatCommand(pk);
		CommandResult cmdRes = access.invokeCommand(cmd);
    	if (cmdRes instanceof SuccessCommandResult) {
    		return true;
    	}
    	return false;
	}
	
	/**
	 * Update a chat session for a given node
	 * @return true if successful otherwise false
	 */
	public boolean updateChatSession(NodePK pk, String message, CCChatID sender) {
		access.debug.printDebug("[PortAccess][UpdateChatSession][NodePK]: "+pk.getId());
		UpdateChatCommand cmd = new UpdateChatCommand(pk, message, sender);
		CommandResult cmdRes = access.invokeCommand(cmd);
    	if (cmdRes instanceof SuccessCommandResult) {
    		return true;
    	}
    	return false;		
	}

	/**
	 * Get Chat Owner
	 * @return the CCChatID object
	 */
	public CCChatID getChatOwner(NodePK pk) {
		access.debug.printDebug("[PortAccess][GetChatOwner][NodePK]: "+pk.getId());
		GetPortChatOwnerCommand cmd = new GetPortChatOwnerCommand(pk); 
		CommandResult cmdRes = access.invokeCommand(cmd);
    	if (cmdRes instanceof GetPortChatOwnerCommandResult) {
    		return ((GetPortChatOwnerCommandResult)cmdRes).getChatID();
    	}
    	return null;	
	}
	
	/**
	 * Close the chat session
	 * @return true if close successful otherwise false
	 */
	public boolean closeChatSession(NodePK pk) {
		access.debug.printDebug("[PortAccess][CloseChatSession][NodePK]: "+pk.getId());
		CloseChatCommand cmd = new CloseChatCommand(pk);
		CommandResult cmdRes = access.invokeCommand(cmd);
    	if (cmdRes instanceof SuccessCommandResult) {
    		return true;
    	}
    	return false;
	}
	
	/**
	 * Get Power Supplies Status
	 * @return return true on success
	 */
	public boolean getPowerSuppliesStatus() {
		access.debug.printDebug("[PortAccess][GetPowerSuppliesStatus]");
		GetPowerSuppliesStatusCommand cmd = new GetPowerSuppliesStatusCommand();
		CommandResult cmdRes = access.invokeCommand(cmd);
		if (cmdRes instanceof SuccessCommandResult) {
    		return true;
    	}
    	return false;
	}
	
	/**
	 * Set Powerstrip
	 * @param portName
	 * @param cydavikPortId
	 * @param appliancePK
	 * @param outlets
	 * @return true on success
	 */
	public boolean setPowerstrip(String portName, String cydavikPortId, AppliancePK appliancePK, int outlets){
		access.debug.printDebug("[PortAccess][SetPowerstrip][CydavikPortId]: "+cydavikPortId);
		SetPowerstripCommand cmd = new SetPowerstripCommand(portName, cydavikPortId, appliancePK, outlets);
		CommandResult cmdRes = access.invokeCommand(cmd);
		if (cmdRes instanceof SuccessCommandResult) {
    		return true;
    	}
    	return false;
	}
	
	/**
	 * Get the status of virtual machines for all VM ports listed.
	 *  
	 * @param portPKs List of portPK
	 * @return Map<PortPK, VMStat>
	 */
	public Map getVMStatusForPorts(List portPKs) {
		// A null list is logged as a count of 0 and still passed to the command.
		access.debug.printDebug("[PortAccess][GetVMStatusForPorts][PortCount]: "+((portPKs == null) ? 0 : portPKs.size()));
		GetVMStatusForPortsCommand cmd = new GetVMStatusForPortsCommand(portPKs);
		CommandResult cmdRes = access.invokeCommand(cmd);

    	if (cmdRes instanceof GetVMStatusForPortsCommandResult) {
    		return ((GetVMStatusForPortsCommandResult) cmdRes).getPortPKToVMStatus();
    	} 
    	return null;		
	}
	
	/**
	 * Class designed to hold two collections. 
	 * Used in getAllPortPks() and getAllPorts()
	 */
	public static class DividedPorts {
		public Collection collView;
		public Collection collControl;
	}
}
