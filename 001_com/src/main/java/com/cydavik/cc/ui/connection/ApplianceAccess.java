/*
 * Gives the UI one method per appliance operation: each builds a command object from its
 * arguments, hands it to the shared Access through invokeCommand, and checks the runtime type of
 * the returned CommandResult. When the result has the expected type, its payload is unpacked,
 * sometimes into a small nested holder such as DividedAppliances or ImportDeviceData. Any other
 * result, including null, becomes null or false, though a few methods, such as the listener form
 * of addAppliance, setApplianceUserPassword and resumeApplianceManagement, handle some failures
 * separately. The constructor fills methodToCommand, which maps UI method keys to fully qualified
 * command class names, and hasPermissionOverMethod turns a key into a permission check through
 * Access. The pause and resume methods loop, sending their command again while the caller's
 * provider asks for another try.
 */
package com.cydavik.cc.ui.connection;

import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.appliance.AddApplianceWithElementsCommand;
import com.cydavik.cc.bl.command.objects.impl.appliance.BulkOperationApplianceCommand;
import com.cydavik.cc.bl.command.objects.impl.appliance.DeleteApplianceCommand;
import com.cydavik.cc.bl.command.objects.impl.appliance.DeleteAppliancesCommand;
import com.cydavik.cc.bl.command.objects.impl.appliance.DisconnectApplianceSessionsCommand;
import com.cydavik.cc.bl.command.objects.impl.appliance.DiscoverAppliancesCommand;
import com.cydavik.cc.bl.command.objects.impl.appliance.GetAllApplianceElementsCommand;
import com.cydavik.cc.bl.command.objects.impl.appliance.GetAllApplianceIPAddressesForHostNameCommand;
import com.cydavik.cc.bl.command.objects.impl.appliance.GetAllAppliancePKCommand;
import com.cydavik.cc.bl.command.objects.impl.appliance.GetAllApplianceToApplianceGroupMappingsCommand;
import com.cydavik.cc.bl.command.objects.impl.appliance.GetAllApplianceTypePKCommand;
import com.cydavik.cc.bl.command.objects.impl.appliance.GetAllApplianceTypesCommand;
import com.cydavik.cc.bl.command.objects.impl.appliance.GetAllAppliancesByTypeCommand;
import com.cydavik.cc.bl.command.objects.impl.appliance.GetAllAppliancesInfoCommand;
import com.cydavik.cc.bl.command.objects.impl.appliance.GetApplianceAdminAccessPointsCommand;
import com.cydavik.cc.bl.command.objects.impl.appliance.GetApplianceByDeviceTypeCommand;
import com.cydavik.cc.bl.command.objects.impl.appliance.GetApplianceByIPAddressCommand;
import com.cydavik.cc.bl.command.objects.impl.appliance.GetApplianceCommand;
import com.cydavik.cc.bl.command.objects.impl.appliance.GetApplianceConnectionURLCommand;
import com.cydavik.cc.bl.command.objects.impl.appliance.GetApplianceInfoCommand;
import com.cydavik.cc.bl.command.objects.impl.appliance.GetApplianceRealIPAddressCommand;
import com.cydavik.cc.bl.command.objects.impl.appliance.GetApplianceSessionsCommand;
import com.cydavik.cc.bl.command.objects.impl.appliance.GetApplianceSessionsForUserCommand;
import com.cydavik.cc.bl.command.objects.impl.appliance.GetApplianceTopologyViewCommand;
import com.cydavik.cc.bl.command.objects.impl.appliance.GetApplianceTypeCommand;
import com.cydavik.cc.bl.command.objects.impl.appliance.GetAppliancesInitialDataCommand;
import com.cydavik.cc.bl.command.objects.impl.appliance.GetAutoDiscoveryAppliancesTypesCommand;
import com.cydavik.cc.bl.command.objects.impl.appliance.GetCrossProductCompabilityMatrixCommand;
import com.cydavik.cc.bl.command.objects.impl.appliance.GetDefaultApplianceElementsCommand;
import com.cydavik.cc.bl.command.objects.impl.appliance.ImportDevicesCommand;
import com.cydavik.cc.bl.command.objects.impl.appliance.ImportPowerstripsCommand;
import com.cydavik.cc.bl.command.objects.impl.appliance.ResetApplianceApplicationCommand;
import com.cydavik.cc.bl.command.objects.impl.appliance.ResetApplianceCommand;
import com.cydavik.cc.bl.command.objects.impl.appliance.SetApplianceUserPasswordCommand;
import com.cydavik.cc.bl.command.objects.impl.appliance.StartApplianceManagementCommand;
import com.cydavik.cc.bl.command.objects.impl.appliance.StartAppliancesDiscoveryCommand;
import com.cydavik.cc.bl.command.objects.impl.appliance.StopApplianceManagementCommand;
import com.cydavik.cc.bl.command.objects.impl.appliance.StopAppliancesDiscoveryCommand;
import com.cydavik.cc.bl.command.objects.impl.appliance.SyncPowerIQITDevicesCommand;
import com.cydavik.cc.bl.command.objects.impl.appliance.SynchronizeApplianceCommand;
import com.cydavik.cc.bl.command.objects.impl.appliance.SynchronizeDominionPXCommand;
import com.cydavik.cc.bl.command.objects.impl.appliance.TestApplianceVersionsCommand;
import com.cydavik.cc.bl.command.objects.impl.appliance.TestPowerIQConnectionCommand;
import com.cydavik.cc.bl.command.objects.impl.appliance.UpdateApplianceCommand;
import com.cydavik.cc.bl.command.objects.impl.appliance.UpdateApplianceWithElementsCommand;
import com.cydavik.cc.bl.command.objects.impl.appliance.ApplianceSpecialtyCommand;
import com.cydavik.cc.bl.command.objects.impl.appliance.result.ApplianceSpecialtyCommandResult;
import com.cydavik.cc.bl.command.objects.impl.appliance.result.DeleteAppliancesCommandResult;
import com.cydavik.cc.bl.objects.dto.appliance.ApplianceSpecialtyData;
import com.cydavik.cc.bl.command.objects.impl.appliance.result.DisconnectApplianceSessionsCommandResult;
import com.cydavik.cc.bl.command.objects.impl.appliance.result.DiscoverAppliancesCommandResult;
import com.cydavik.cc.bl.command.objects.impl.appliance.result.GetAllApplianceElementsCommandResult;
import com.cydavik.cc.bl.command.objects.impl.appliance.result.GetAllApplianceIPAddressesForHostNameCommandResult;
import com.cydavik.cc.bl.command.objects.impl.appliance.result.GetAllAppliancePKCommandResult;
import com.cydavik.cc.bl.command.objects.impl.appliance.result.GetAllApplianceToApplianceGroupMappingsCommandResult;
import com.cydavik.cc.bl.command.objects.impl.appliance.result.GetAllApplianceTypePKCommandResult;
import com.cydavik.cc.bl.command.objects.impl.appliance.result.GetAllApplianceTypesCommandResult;
import com.cydavik.cc.bl.command.objects.impl.appliance.result.GetAllAppliancesByTypeCommandResult;
import com.cydavik.cc.bl.command.objects.impl.appliance.result.GetAllAppliancesInfoCommandResult;
import com.cydavik.cc.bl.command.objects.impl.appliance.result.GetApplianceAdminAccessPointsCommandResult;
import com.cydavik.cc.bl.command.objects.impl.appliance.result.GetApplianceByDeviceTypeCommandResult;
import com.cydavik.cc.bl.command.objects.impl.appliance.result.GetApplianceByIPAddressCommandResult;
import com.cydavik.cc.bl.command.objects.impl.appliance.result.GetApplianceCommandResult;
import com.cydavik.cc.bl.command.objects.impl.appliance.result.GetApplianceConnectionURLCommandResult;
import com.cydavik.cc.bl.command.objects.impl.appliance.result.GetApplianceInfoCommandResult;
import com.cydavik.cc.bl.command.objects.impl.appliance.result.GetApplianceRealIPAddressCommandResult;
import com.cydavik.cc.bl.command.objects.impl.appliance.result.GetApplianceSessionsCommandResult;
import com.cydavik.cc.bl.command.objects.impl.appliance.result.GetApplianceSessionsForUserCommandResult;
import com.cydavik.cc.bl.command.objects.impl.appliance.result.GetApplianceTopologyViewCommandResult;
import com.cydavik.cc.bl.command.objects.impl.appliance.result.GetApplianceTypeCommandResult;
import com.cydavik.cc.bl.command.objects.impl.appliance.result.GetAppliancesInitialDataCommandResult;
import com.cydavik.cc.bl.command.objects.impl.appliance.result.GetAutoDiscoveryAppliancesTypesCommandResult;
import com.cydavik.cc.bl.command.objects.impl.appliance.result.GetCrossProductCompabilityMatrixCommandResult;
import com.cydavik.cc.bl.command.objects.impl.appliance.result.GetDefaultApplianceElementsCommandResult;
import com.cydavik.cc.bl.command.objects.impl.appliance.result.ImportDevicesCommandResult;
import com.cydavik.cc.bl.command.objects.impl.appliance.result.ImportPowerstripsCommandResult;
import com.cydavik.cc.bl.command.objects.impl.appliance.result.ResetApplianceApplicationCommandResult;
import com.cydavik.cc.bl.command.objects.impl.appliance.result.StartApplianceManagementCommandResult;
import com.cydavik.cc.bl.command.objects.impl.appliance.result.StopApplianceManagementCommandResult;
import com.cydavik.cc.bl.command.objects.impl.appliance.result.SyncPowerIQITDevicesCommandResult;
import com.cydavik.cc.bl.command.objects.impl.appliance.result.TestApplianceVersionsCommandResult;
import com.cydavik.cc.bl.command.objects.impl.appliance.result.TestPowerIQConnectionCommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.ErrorCommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.command.objects.impl.noc.GetNOCConnectionURLCommand;
import com.cydavik.cc.bl.command.objects.impl.noc.result.GetNOCConnectionURLCommandResult;
import com.cydavik.cc.bl.command.objects.impl.port.GetOutletPortsStatusCommand;
import com.cydavik.cc.bl.command.objects.impl.port.result.AddApplianceWithElementsCommandResult;
import com.cydavik.cc.bl.command.objects.impl.port.result.GetOutletPortsStatusCommandResult;
import com.cydavik.cc.bl.command.objects.impl.remoteproxy.GetAllRemoteProxyServersCommand;
import com.cydavik.cc.bl.command.objects.impl.remoteproxy.result.GetAllRemoteProxyServersCommandResult;
import com.cydavik.cc.bl.command.objects.impl.system.result.CancelAsynchronousProcessCommandResult;
import com.cydavik.cc.bl.objects.dto.KeyValuePair;
import com.cydavik.cc.bl.objects.dto.LocationContactsDetails;
import com.cydavik.cc.bl.objects.dto.appliance.ApplianceInfo;
import com.cydavik.cc.bl.objects.dto.appliance.AppliancesInitialData;
import com.cydavik.cc.bl.objects.dto.bulkimport.powerstrip.Outlets;
import com.cydavik.cc.bl.objects.dto.bulkimport.powerstrip.PXDevice;
import com.cydavik.cc.bl.objects.dto.discovery.DiscoveryParametersForCydavikDevices;
import com.cydavik.cc.bl.objects.dto.port.PowerStripStatus;
import com.cydavik.cc.bl.objects.dto.topology.TopologyView;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.ApplianceType;
import com.cydavik.cc.bl.objects.persistable.appliance.PowerIQ;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.ApplianceTypePK;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.devices.misc.PauseManagementInfoProvider;
import com.cydavik.cc.ui.panes.devices.misc.ResumeManagementInfoProvider;

import java.net.InetAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Implements SecurityAccess through hasPermissionOverMethod. Within this class only
 * getApplianceByType and getAllRemoteProxyServers call that check before invoking their command;
 * every other method invokes directly.
 */
public class ApplianceAccess implements SecurityAccess {
	/**
	 * Package prefix joined to a simple class name to form the fully qualified names stored in
	 * methodToCommand, so the string later handed to access.hasPermission names the command class.
	 */
	private final static String PREFIX = 
		"com.cydavik.cc.bl.command.objects.impl.appliance.";
	/**
	 * Prefix for the port package; only the power strip status entry uses it.
	 */
	private final static String PREFIX_PORT = 
		"com.cydavik.cc.bl.command.objects.impl.port.";
	private final static String PREFIX_CLUSTERING = 
		"com.cydavik.cc.bl.command.objects.impl.config.clustering.";
	/**
	 * Prefix for the remote proxy package, used by the entry that guards getAllRemoteProxyServers.
	 */
	private final static String PREFIX_REMOTE_PROXY = 
		"com.cydavik.cc.bl.command.objects.impl.remoteproxy.";
	
	/**
	 * Shared gateway set once by the constructor. Every method uses it to run commands, and it
	 * also supplies debug output, the permission check and the error list that
	 * resumeApplianceManagement adds to.
	 */
	private Access access;
	
	/**
	 * Raw map from a UI method key to a command class name. It is built once in the constructor
	 * and afterwards only read by hasPermissionOverMethod; the values are Strings, which is why
	 * lookups cast.
	 */
	private Map methodToCommand;
	
	/**
	 * Protected, so instances come from this package or from subclasses. The map is filled here so
	 * that permission checks work from the first call.
	 */
	protected ApplianceAccess(Access access) {
		this.access = access;

		// Keys are the names callers pass to hasPermissionOverMethod, not always the Java method
		// names. For example, getApplianceByType checks the key getAllAppliancesByType.
		this.methodToCommand = new HashMap();
		// getAllAppliances maps to the PK listing command, which is the same command the
		// getAllAppliances method runs.
		this.methodToCommand.put("getAllAppliances", 
				PREFIX + "GetAllAppliancePKCommand");
		this.methodToCommand.put("applianceSpecialty", PREFIX + "ApplianceSpecialtyCommand");
		this.methodToCommand.put("getAppliancesInitialData", 
				PREFIX + "GetAppliancesInitialDataCommand");
		this.methodToCommand.put("getAppliance", 
				PREFIX + "GetApplianceCommand");
		// addAppliance and editAppliance map to the with-elements commands, and
		// editApplianceWithoutElements maps to the plain update command, matching what those
		// methods send.
		this.methodToCommand.put("addAppliance", 
				PREFIX + "AddApplianceWithElementsCommand");
		this.methodToCommand.put("editAppliance", 
				PREFIX + "UpdateApplianceWithElementsCommand");
		this.methodToCommand.put("editApplianceWithoutElements", 
				PREFIX + "UpdateApplianceCommand");
		this.methodToCommand.put("deleteAppliance", 
				PREFIX + "DeleteApplianceCommand");
		this.methodToCommand.put("getAllApplianceElements", 
				PREFIX + "GetAllApplianceElementsCommand");
		this.methodToCommand.put("getDefaultApplianceElements", 
				PREFIX + "GetDefaultApplianceElementsCommand");
		this.methodToCommand.put("setAllApplianceElements", 
				PREFIX + "SetAllApplianceElementsCommand");
		this.methodToCommand.put("getAllApplianceTypePK", 
				PREFIX + "GetAllApplianceTypePKCommand");
		this.methodToCommand.put("getApplianceType", 
				PREFIX + "GetApplianceTypeCommand");
		this.methodToCommand.put("getAllAppliancesByType", 
				PREFIX + "GetAllAppliancesByTypeCommand");
		this.methodToCommand.put("bulkCopy", 
				PREFIX + "BulkOperationApplianceCommand");
		this.methodToCommand.put("getApplianceTopologicalView", 
				PREFIX + "GetApplianceTopologyViewCommand");
		this.methodToCommand.put("resetAppliance", 
				PREFIX + "ResetApplianceCommand");
		this.methodToCommand.put("syncAppliance", 
				PREFIX + "SynchronizeApplianceCommand");
		this.methodToCommand.put("setApplianceUserPassword", 
				PREFIX + "SetApplianceUserPasswordCommand");
		// Uses PREFIX_PORT because the outlet status command lives in the port package, as the
		// imports show.
		this.methodToCommand.put("getPowerStripStatus", 
				PREFIX_PORT + "GetOutletPortsStatusCommand");
		this.methodToCommand.put("startApplianceDiscovery", 
				PREFIX + "StartAppliancesDiscoveryCommand");
		this.methodToCommand.put("stopApplianceDiscovery", 
				PREFIX + "StopAppliancesDiscoveryCommand");
		this.methodToCommand.put("getAutoDiscoveryAppliancesTypes", 
				PREFIX + "GetAutoDiscoveryAppliancesTypesCommand");
		this.methodToCommand.put("getApplianceConnectionURL", 
				PREFIX + "GetApplianceConnectionURLCommand");
		this.methodToCommand.put("getIPRechesForParagon", 
				PREFIX + "GetParagonAdminAccessPointsCommand");
		this.methodToCommand.put("pauseApplianceManagement", 
				PREFIX + "StopApplianceManagementCommand");
		this.methodToCommand.put("resumeApplianceManagement", 
				PREFIX + "StartApplianceManagementCommand");
		this.methodToCommand.put("getApplianceRealIPAddress", 
				PREFIX + "GetApplianceRealIPAddressCommand");
		// The NOC command's package is written out inline because none of the prefix constants
		// covers it.
		this.methodToCommand.put("getNOCConnectionURL", 
				"com.cydavik.cc.bl.command.objects.impl.noc." + "GetNOCConnectionURLCommand");
		this.methodToCommand.put("getCrossProductCompabilityMatrix", 
				PREFIX + "GetCrossProductCompabilityMatrixCommand");
		this.methodToCommand.put("getApplianceSessions", 
				PREFIX + "GetApplianceSessionsCommand");
		this.methodToCommand.put("getApplianceSessionsForUser", 
				PREFIX + "GetApplianceSessionsForUserCommand");
		this.methodToCommand.put("disconnectApplianceSessions", 
				PREFIX + "DisconnectApplianceSessionsCommand");
		this.methodToCommand.put("testApplianceVersions", 
				PREFIX + "TestApplianceVersionsCommand");
		this.methodToCommand.put("getApplianceInfo", 
				PREFIX + "GetApplianceInfoCommand");	
		this.methodToCommand.put("deleteAppliances", 
				PREFIX + "DeleteAppliancesCommand");
		this.methodToCommand.put("discoverAppliances", 
				PREFIX + "DiscoverAppliancesCommand");
		this.methodToCommand.put("getApplianceByIPAddress", 
				PREFIX + "GetApplianceByIPAddressCommand");
		this.methodToCommand.put("getAllApplianceTypes", 
		        PREFIX + "GetAllApplianceTypesCommand");
		this.methodToCommand.put("getAllApplianceToApplianceGroupMappings", 
		        PREFIX + "GetAllApplianceToApplianceGroupMappingsCommand");
		this.methodToCommand.put("getAllAppliancesInfo", 
				PREFIX + "GetAllAppliancesInfoCommand");
		this.methodToCommand.put("resetApplianceApplication", 
				PREFIX + "ResetApplianceApplicationCommand");
		this.methodToCommand.put("syncPowerIQITDevices",
				PREFIX + "SyncPowerIQITDevicesCommand");
		this.methodToCommand.put("testPowerIQConnection",
				PREFIX + "TestPowerIQConnectionCommand");
		this.methodToCommand.put("getAllApplianceIPAddressesForHostName", 
				PREFIX + "GetAllApplianceIPAddressesForHostNameCommand");
		// Last entry; it uses the remote proxy prefix and is the key getAllRemoteProxyServers
		// checks.
		this.methodToCommand.put("getAllRemoteProxyServers",
				PREFIX_REMOTE_PROXY + "GetAllRemoteProxyServersCommand");	
	}

	/**
	 * Runs the PK listing command and copies its four parts into a new DividedAppliances: the
	 * control and view PK collections, the appliances and the type map. Among the
	 * DividedAppliances fillers in this class, only this one sets applianceTypes. Any other
	 * result, including null, gives null, so callers must check before reading fields.
	 */
	public DividedAppliances getAllAppliances() {
		access.debug.printDebug("[ApplianceAccess][GetAllAppliances]: ");
		GetAllAppliancePKCommand cmd = new GetAllAppliancePKCommand();
		CommandResult cmdRes = access.invokeCommand(cmd); 
		if( cmdRes instanceof GetAllAppliancePKCommandResult ) {
			GetAllAppliancePKCommandResult realResult = (GetAllAppliancePKCommandResult)cmdRes;
			DividedAppliances appliances = new DividedAppliances();
			appliances.collControl = realResult.getAppliancePKWithControl();
			appliances.collView = realResult.getAppliancePKWithView();
			appliances.appliances = realResult.getAppliances();
			appliances.applianceTypes = realResult.getApplianceTypes();
			return appliances;
		}
		return null;
	}

	/**
	 * Applies an appliance specialty (e.g. a banner) and returns it as the appliance now has it.
	 */
	public ApplianceSpecialtyResult applianceSpecialty(AppliancePK appliancePK, ApplianceSpecialtyData data) {
		// The PK is joined into the debug string by concatenation, so a null appliancePK prints as
		// null here instead of failing.
		access.debug.printDebug("[ApplianceAccess][ApplianceSpecialty]: " + appliancePK);
		CommandResult cmdRes = access.invokeCommand(new ApplianceSpecialtyCommand(appliancePK, data));
		// The result object is created before the type check, so the method never returns null. On
		// any other result, success stays false and data stays null, the Java defaults of the
		// nested class's fields.
		ApplianceSpecialtyResult result = new ApplianceSpecialtyResult();
		if (cmdRes instanceof ApplianceSpecialtyCommandResult) {
			result.success = true;
			// Reads the public data field of the command result directly, so the returned data is
			// whatever that result carries, not the data passed in.
			result.data = ((ApplianceSpecialtyCommandResult) cmdRes).data;
		}
		return result;
	}

	/**
	 * Returns the initial data bundle the command reports, or null when the result has another
	 * type.
	 */
	public AppliancesInitialData getAppliancesInitialData() {
		access.debug.printDebug("[ApplianceAccess][GetAppliancesInitialData]: ");
		GetAppliancesInitialDataCommand cmd = new GetAppliancesInitialDataCommand();
		CommandResult cmdRes = access.invokeCommand(cmd); 
		if( cmdRes instanceof GetAppliancesInitialDataCommandResult ) {
			GetAppliancesInitialDataCommandResult result = (GetAppliancesInitialDataCommandResult)cmdRes;
			return result.getAppliancesInitialData();
		}
		return null;
	}

	/**
	 * Shortcut that fetches with the security flag false, the same value addAppliance uses when it
	 * re-reads a newly added appliance.
	 */
	public Appliance getAppliance(AppliancePK appPk) {
	    return getAppliance(appPk, false);
	}

	/**
	 * appPk must not be null: its getId() is called for the debug line before the command is
	 * built, so a null key throws NullPointerException here. checkSecurity is only forwarded to
	 * the command.
	 */
	public Appliance getAppliance(AppliancePK appPk, boolean checkSecurity) {
		access.debug.printDebug("[ApplianceAccess][GetAppliance][ID]: " + appPk.getId());
		access.debug.printDebug("[ApplianceAccess][GetAppliance][CS]: " + checkSecurity);
		GetApplianceCommand cmd = new GetApplianceCommand(appPk, checkSecurity);
		CommandResult cmdRes = access.invokeCommand(cmd); 
		if( cmdRes instanceof GetApplianceCommandResult ) {
			return ((GetApplianceCommandResult)cmdRes).getAppliance();
		}
		return null;
	}
	
	public Set<InetAddress> getAllIPAddressesForHostName(String sHostName) {
		access.debug.printDebug("[ApplianceAccess][getAllIPAddressesForHostName]: ");
		// Starts as null and is replaced only when the expected result type comes back.
		Set<InetAddress> retSet = null; 
		GetAllApplianceIPAddressesForHostNameCommand cmd = new GetAllApplianceIPAddressesForHostNameCommand(sHostName);
		CommandResult cmdRes = access.invokeCommand(cmd);
		if ( cmdRes instanceof GetAllApplianceIPAddressesForHostNameCommandResult ) {
			GetAllApplianceIPAddressesForHostNameCommandResult result = (GetAllApplianceIPAddressesForHostNameCommandResult)cmdRes;
			// The cast is unchecked, so the element types of the returned set are not verified
			// here.
			retSet = (Set<InetAddress>)result.getIpAddresses();
		}
		return retSet;
	}

	
	/**
	 * Full form used with a listener; the user's notes and location details go into the command.
	 * On success it does not return app but fetches the stored appliance again by the new PK with
	 * checkSecurity false, so the return can still be null if that second call fails. A cancel
	 * result becomes OperationCanceledException, and any other result gives null.
	 */
	public Appliance addAppliance(Appliance app, Collection elements, 
			Collection selElements, boolean configureAllPorts,
			AsynchronousExecutionListener listener,
			LocationContactsDetails locationContactsDetails,
			ArrayList<String> lstNotes) throws OperationCanceledException {
		access.debug.printDebug("[ApplianceAccess][AddAppliance][Name]: " + app.getName());
		access.debug.printDebug("[ApplianceAccess][AddAppliance][Elements]: " + elements);
		access.debug.printDebug("[ApplianceAccess][AddAppliance][SelElements]: " + selElements);
		access.debug.printDebug("[ApplianceAccess][AddAppliance][ConfigurePorts]: " + configureAllPorts);
		// configureAllPorts is passed unchanged, unlike the short overload, which always sends
		// true.
		AddApplianceWithElementsCommand cmd = new AddApplianceWithElementsCommand(app, elements, selElements, configureAllPorts, locationContactsDetails, lstNotes);		
		// The two-argument invokeCommand form, with the listener, is used only here in this class.
		CommandResult cmdRes = access.invokeCommand(cmd, listener); 
		if( cmdRes instanceof AddApplianceWithElementsCommandResult ) {
			AddApplianceWithElementsCommandResult result = (AddApplianceWithElementsCommandResult)cmdRes;
			// A second command round trip; the value returned is what getAppliance yields for the
			// new PK, not the app argument.
			return getAppliance( result.getAppliancePK(), false );
		}
		else if (cmdRes != null && cmdRes instanceof CancelAsynchronousProcessCommandResult) {
			// The cancel result is passed to the exception's constructor, so the caller receives
			// what the command reported.
			throw new OperationCanceledException((CancelAsynchronousProcessCommandResult) cmdRes);
		}
		return null;
	}
	
	/**
	 * Short form with no listener, location or notes: it passes null for both of the latter and
	 * always sets configureAllPorts to true. On success it writes the new PK into the caller's app
	 * and returns that same instance, with no second fetch. A cancel result is not treated
	 * separately here and yields null.
	 */
	public Appliance addAppliance(Appliance app, Collection elements, Collection selElements) {
		access.debug.printDebug("[ApplianceAccess][AddAppliance][Name]: " + app.getName());
		access.debug.printDebug("[ApplianceAccess][AddAppliance][Elements]: " + elements);
		access.debug.printDebug("[ApplianceAccess][AddAppliance][SelElements]: " + selElements);
		
		// Defaulting the configureAllPorts to true
		AddApplianceWithElementsCommand cmd = new AddApplianceWithElementsCommand(app, elements, 
			selElements, true, null, null);		
		CommandResult cmdRes = access.invokeCommand(cmd); 
		if( cmdRes instanceof AddApplianceWithElementsCommandResult ) {
			AddApplianceWithElementsCommandResult result = (AddApplianceWithElementsCommandResult)cmdRes;
			// Changes the argument, so callers holding app see its primary key set even if they
			// ignore the return value.
			app.setPrimaryKey(result.getAppliancePK());
			return app;
		}
		return null;
	}
	

	/**
	 * Success means exactly a SuccessCommandResult. An ErrorCommandResult, null or any other type
	 * all give false, so no reason is passed back from here.
	 */
	public boolean editAppliance(Appliance app, Collection elements, 
			Collection selElements, LocationContactsDetails locationContactsDetails) {
		access.debug.printDebug("[ApplianceAccess][EditAppliance][Name]: " + app.getName());
		access.debug.printDebug("[ApplianceAccess][EditAppliance][Elements]: " + elements);
		access.debug.printDebug("[ApplianceAccess][EditAppliance][SelElements]: " + selElements);
		UpdateApplianceWithElementsCommand cmd = 
			new UpdateApplianceWithElementsCommand(app, elements, selElements, locationContactsDetails);		
		CommandResult cmdRes = access.invokeCommand(cmd); 
		if( cmdRes instanceof SuccessCommandResult ) {
			return true;
		}
		return false;
	}
	
	/**
	 * Updates only the appliance record, using UpdateApplianceCommand instead of the elements
	 * variant. The debug tag is the same as editAppliance's.
	 */
	public boolean editApplianceWithoutElements(Appliance app) {
		access.debug.printDebug("[ApplianceAccess][EditAppliance][Name]: " + app.getName());
		UpdateApplianceCommand cmd = new UpdateApplianceCommand(app);		
		CommandResult cmdRes = access.invokeCommand(cmd); 
		if( cmdRes instanceof SuccessCommandResult ) {
			return true;
		}
		return false;
		
	}
	
	/**
	 * appPk is dereferenced for the debug line first, so a null key fails before any command is
	 * sent. Returns true only for SuccessCommandResult.
	 */
	public boolean deleteAppliance(AppliancePK appPk) {
		access.debug.printDebug("[ApplianceAccess][DeleteAppliance][ID]: " + appPk.getId());
		DeleteApplianceCommand cmd = new DeleteApplianceCommand(appPk);
		CommandResult cmdRes = access.invokeCommand(cmd); 
		if( cmdRes instanceof SuccessCommandResult ) {
			return true;
		}
		return false;
	}

	/**
	 * Returns the element collection from the command, or null for any other result. A null return
	 * therefore means the call did not give the expected type, while an empty collection is a real
	 * answer.
	 */
	public Collection getAllApplianceElements(AppliancePK appPk) {
		access.debug.printDebug("[ApplianceAccess][GetAllApplianceElements][APK]: " + appPk.getId());
		GetAllApplianceElementsCommand cmd = new GetAllApplianceElementsCommand(appPk);
		CommandResult cmdRes = access.invokeCommand(cmd); 
		if( cmdRes instanceof GetAllApplianceElementsCommandResult ) {
			return ((GetAllApplianceElementsCommandResult)cmdRes).getElements();
		}
		return null;
	}
	

	/**
	 * Same pattern as getAllApplianceElements, but asks for the appliance's default elements.
	 */
	public Collection getDefaultApplianceElements(AppliancePK appPk) {
		access.debug.printDebug("[ApplianceAccess][GetDefaultApplianceElements][APK]: " + appPk.getId());
		GetDefaultApplianceElementsCommand cmd = new GetDefaultApplianceElementsCommand(appPk);
		CommandResult cmdRes = access.invokeCommand(cmd); 
		if( cmdRes instanceof GetDefaultApplianceElementsCommandResult ) {
			return ((GetDefaultApplianceElementsCommandResult)cmdRes).getElements();
		}
		return null;
	}
	

	/**
	 * hideMarkedAsUserInvisible is logged and forwarded to the command; no filtering happens in
	 * this method.
	 */
	public Collection getAllApplianceTypePK( boolean hideMarkedAsUserInvisible ) {
		access.debug.printDebug("[ApplianceAccess][GetAllApplianceTypePK][]: " + hideMarkedAsUserInvisible );
		GetAllApplianceTypePKCommand cmd = new GetAllApplianceTypePKCommand( hideMarkedAsUserInvisible );
		CommandResult cmdRes = access.invokeCommand(cmd); 
		if( cmdRes instanceof GetAllApplianceTypePKCommandResult ) {
			return ((GetAllApplianceTypePKCommandResult)cmdRes).getApplianceTypePK();
		}
		return null;
	}

	/**
	 * Defaults checkUserVisible to true, the opposite of the default getAppliance uses for its
	 * flag.
	 */
	public ApplianceType getApplianceType(ApplianceTypePK appTypePk) {
	    return getApplianceType(appTypePk, true);
	}

	public ApplianceType getApplianceType(ApplianceTypePK appTypePk, boolean checkUserVisible) {
		access.debug.printDebug("[ApplianceAccess][GetApplianceType][ATPK]: " + appTypePk
		        + " " + checkUserVisible);
		GetApplianceTypeCommand cmd = new GetApplianceTypeCommand(appTypePk);
		// Set as a public field after construction because the constructor takes only the PK. It
		// is assigned before invokeCommand so the command that is sent carries it.
		cmd.checkUserVisible = checkUserVisible;
		CommandResult cmdRes = access.invokeCommand(cmd); 
		if( cmdRes instanceof GetApplianceTypeCommandResult ) {
			return ((GetApplianceTypeCommandResult)cmdRes).getApplianceType();
		}
		return null;
	}
	
	/**
	 * Fills control, view and appliances from the result but leaves applianceTypes null, unlike
	 * getAllAppliances.
	 */
	public DividedAppliances getApplianceByDeviceType(String className) {
		access.debug.printDebug("[ApplianceAccess][GetApplianceByDeviceType][ATPK]: " + className);
		GetApplianceByDeviceTypeCommand cmd = new GetApplianceByDeviceTypeCommand(className);
		CommandResult cmdRes = access.invokeCommand(cmd); 
		if( cmdRes instanceof GetApplianceByDeviceTypeCommandResult ) {
			GetApplianceByDeviceTypeCommandResult realResult = (GetApplianceByDeviceTypeCommandResult)cmdRes;
			DividedAppliances appliances = new DividedAppliances();
			appliances.collControl = realResult.getAppliancePKWithControl();
			appliances.collView = realResult.getAppliancePKWithView();
			appliances.appliances = realResult.getAppliances();
			return appliances;
		}
		return null;
	}

	/**
	 * Checks the getAllAppliancesByType mapping first and returns null without sending anything
	 * when the key lookup or the permission fails. A null here may therefore mean no permission as
	 * well as a failed command.
	 */
	public Collection<Appliance> getApplianceByType(String type) {
		access.debug.printDebug("[ApplianceAccess][GetApplianceByType][ATPK]: " + type);
		if( !hasPermissionOverMethod( "getAllAppliancesByType" ) ) {
			return null;
		}
		GetAllAppliancesByTypeCommand cmd = new GetAllAppliancesByTypeCommand(type);
		CommandResult cmdRes = access.invokeCommand(cmd); 
		if( cmdRes instanceof GetAllAppliancesByTypeCommandResult ) {
			// Reads the public appliances field of the result directly.
			return ((GetAllAppliancesByTypeCommandResult)cmdRes).appliances;
		}
		return null;
	}
	
	/**
	 * Same guard as getApplianceByType: no command is sent unless hasPermissionOverMethod allows
	 * the mapped remote proxy command. Every path other than the expected result type ends in
	 * null.
	 */
	public Collection getAllRemoteProxyServers(String className) {
		access.debug.printDebug("[ApplianceAccess][getAllRemoteProxyServers]: " + className);
		
		if (hasPermissionOverMethod( "getAllRemoteProxyServers" )) {
			GetAllRemoteProxyServersCommand cmd = new GetAllRemoteProxyServersCommand(className);
			CommandResult cmdRes = access.invokeCommand(cmd); 
			if( cmdRes instanceof GetAllRemoteProxyServersCommandResult ) {
				GetAllRemoteProxyServersCommandResult realResult = (GetAllRemoteProxyServersCommandResult)cmdRes;
				return realResult.getAllRemoteProxyServers();
			}
		}
		return null;
	}
	
	/**
	 * Same as getApplianceByDeviceType, but sets the synchronize-firmware flag on the command from
	 * synchronize before sending. The debug tag matches getApplianceByDeviceType's, so the log
	 * line reads the same for both.
	 */
	public DividedAppliances refreshApplianceByDeviceType(String className, boolean synchronize) {
		access.debug.printDebug("[ApplianceAccess][GetApplianceByDeviceType][ATPK]: " + className);
		GetApplianceByDeviceTypeCommand cmd = new GetApplianceByDeviceTypeCommand(className);
		cmd.setSynchronizeFirmware( synchronize );
		CommandResult cmdRes = access.invokeCommand(cmd); 
		if( cmdRes instanceof GetApplianceByDeviceTypeCommandResult ) {
			GetApplianceByDeviceTypeCommandResult realResult = (GetApplianceByDeviceTypeCommandResult)cmdRes;
			DividedAppliances appliances = new DividedAppliances();
			appliances.collControl = realResult.getAppliancePKWithControl();
			appliances.collView = realResult.getAppliancePKWithView();
			appliances.appliances = realResult.getAppliances();
			return appliances;
		}
		return null;
	}	
    	
	/**
	 * copies appliance information
	 * 
	 * @param appliancePk - source appliance to copy from
	 * @param appliancePKs - appliances to copy to
	 */
	public boolean bulkCopy( AppliancePK appliancePk, Collection appliancePKs,
			boolean isCopyAssociations, Collection elements,	
			boolean isCopyLocation, boolean isCopyContacts,
			LocationContactsDetails details ) {
		access.debug.printDebug("[ApplianceAccess][BulkCopy][AppliancePK]: " + appliancePk);
		// The source PK, the targets, the three copy flags, the elements and the details all go
		// into one command. The outcome is reduced to success or not, so which targets were
		// updated is not reported here.
		BulkOperationApplianceCommand cmd = new BulkOperationApplianceCommand(
		appliancePk, appliancePKs, isCopyAssociations, elements, isCopyLocation, 
		isCopyContacts, details );		
		CommandResult cmdRes = access.invokeCommand(cmd); 
		if( cmdRes instanceof SuccessCommandResult )
		{
			return true;
		}
		return false;
	}


    /**
     * Returns the topology view from the result, or null.
     */
    public TopologyView getApplianceTopologicalView(AppliancePK appliancePk) {

		access.debug.printDebug("[ApplianceAccess][GetTopologicalView][AppliancePK]: " + appliancePk);
		GetApplianceTopologyViewCommand cmd = new GetApplianceTopologyViewCommand( appliancePk );
		CommandResult cmdRes = access.invokeCommand(cmd); 
		if( cmdRes instanceof GetApplianceTopologyViewCommandResult ) {
			return ((GetApplianceTopologyViewCommandResult)cmdRes).getTopologyView();
		}
		return null;
	}
    	
	/**
	 * Reset an appliance.
	 * @param appliancePk - The appliance to reset.
	 */
	public boolean resetAppliance( AppliancePK appliancePk ) {
		// As in the other boolean methods, any result other than SuccessCommandResult, null
		// included, maps to false.
		access.debug.printDebug("[ApplianceAccess][ResetAppliance][AppliancePK]: " + appliancePk);
		ResetApplianceCommand cmd = new ResetApplianceCommand(appliancePk);
		CommandResult cmdRes = access.invokeCommand(cmd); 
		if( cmdRes instanceof SuccessCommandResult )
		{
			return true;
        }
		return false;
	}

	/**
	 * requests synchronization of the appliance
	 * @param appliancePk
	 * @return true if the request succeeded
	 */
	public boolean syncAppliance( AppliancePK appliancePk ) {
		access.debug.printDebug("[ApplianceAccess][syncAppliance][AppliancePK]: " + appliancePk);
		// The second constructor argument is always false here; this method has no parameter for
		// it.
		SynchronizeApplianceCommand cmd = new SynchronizeApplianceCommand(appliancePk, false);
		CommandResult cmdRes = access.invokeCommand(cmd); 
		if( cmdRes instanceof SuccessCommandResult )
		{
			return true;
		}
		return false;
	}
	
	/**
	 * Sets the password of a user on the appliance. Null means it was set; a string is the reason
	 * it failed, as NodeAccess.updateVideoGroup reports it.
	 */
	public String setApplianceUserPassword( AppliancePK appliancePk, String userName, String password ) {
		access.debug.printDebug("[ApplianceAccess][setApplianceUserPassword][AppliancePK]: " + appliancePk + " [User]: " + userName);
		SetApplianceUserPasswordCommand cmd = new SetApplianceUserPasswordCommand(appliancePk, userName, password);
		CommandResult cmdRes = access.invokeCommand(cmd); 
		// Checked in order: success first, then an error whose message is returned, then a fixed
		// English fallback for null or any other result type, so the fallback text is not taken
		// from a resource bundle.
		if( cmdRes instanceof SuccessCommandResult ) {
			return null;
		} else if( cmdRes instanceof ErrorCommandResult ) {
			return ((ErrorCommandResult)cmdRes).getMessage();
		}
		return "Fail to set the user password.";
	}

	/**
	 * fetches powerstrip outlets status
	 * @param appliancePk
	 * @return the power strip status
	 */
	public PowerStripStatus getPowerStripStatus( AppliancePK appliancePk ) {
		access.debug.printDebug("[ApplianceAccess][GetPowerStripStatus][AppliancePK]: " + appliancePk);
		// Uses the port package command, mapped under getPowerStripStatus in methodToCommand.
		// Returns null for any other result type.
		GetOutletPortsStatusCommand cmd = new GetOutletPortsStatusCommand( appliancePk );
		CommandResult cmdRes = access.invokeCommand(cmd); 
		if( cmdRes instanceof GetOutletPortsStatusCommandResult ) {
			return ((GetOutletPortsStatusCommandResult)cmdRes).getPowerStripStatus();
		}
		return null;
	}

	/**
	 * Starts discovery with the given parameters and reports only success or not. No discovery id
	 * is returned from here, though stopApplianceDiscovery takes one.
	 */
	public boolean startApplianceDiscovery(
		DiscoveryParametersForCydavikDevices parameters
	) {
		StartAppliancesDiscoveryCommand cmd = new StartAppliancesDiscoveryCommand(parameters);
		CommandResult cmdRes = access.invokeCommand(cmd); 
		if( cmdRes instanceof SuccessCommandResult ) {
			return true;
		}
		return false;
	}


    /**
     * Returns the discovered appliance list from the result, or null; unlike
     * startApplianceDiscovery it hands back data rather than a flag.
     */
    public List discoverAppliances( DiscoveryParametersForCydavikDevices parameters) {
    	
        DiscoverAppliancesCommand cmd = new DiscoverAppliancesCommand(parameters);
        
        CommandResult cmdRes = access.invokeCommand(cmd); 
        if( cmdRes instanceof DiscoverAppliancesCommandResult )
        {
        	return ((DiscoverAppliancesCommandResult)cmdRes).getDiscoveredAppliances();
        }
        return null;
    }

	/**
	 * discoveryId is a boxed Long passed straight to the command; null is not checked here.
	 */
	public boolean stopApplianceDiscovery(Long discoveryId) {
		access.debug.printDebug("[ApplianceAccess][StopApplianceDiscovery][]: ");
		StopAppliancesDiscoveryCommand cmd = 
			new StopAppliancesDiscoveryCommand(discoveryId);
		CommandResult cmdRes = access.invokeCommand(cmd); 
		if( cmdRes instanceof SuccessCommandResult ) {
			return true;
		}
		return false;
	}

	/**
	 * Returns the types the command reports for auto discovery, or null.
	 */
	public Collection getAutoDiscoveryAppliancesTypes() {
		access.debug.printDebug("[ApplianceAccess][getAutoDiscoveryAppliancesTypes]");
		GetAutoDiscoveryAppliancesTypesCommand cmd = 
			new GetAutoDiscoveryAppliancesTypesCommand();
		CommandResult cmdRes = access.invokeCommand(cmd); 
		if( cmdRes instanceof GetAutoDiscoveryAppliancesTypesCommandResult ) {
			return ((GetAutoDiscoveryAppliancesTypesCommandResult)cmdRes).getDiscoveryTypes();
		}
		return null;
	}
	
	/**
	 * devicePk.getId() is called for logging, so devicePk must not be null. Returns the URL as a
	 * String, unlike getNOCConnectionURL, which returns java.net.URL.
	 */
	public String getApplianceConnectionURL(AppliancePK devicePk) {
		access.debug.printDebug("[ApplianceAccess][GetApplianceConnectionURL][PK]: " + devicePk.getId());
		GetApplianceConnectionURLCommand cmd = new GetApplianceConnectionURLCommand(devicePk);
		CommandResult cmdRes = access.invokeCommand(cmd);
		if (cmdRes instanceof GetApplianceConnectionURLCommandResult) {
			return ((GetApplianceConnectionURLCommandResult)cmdRes).getConnectionURL();
		}
		return null;
	}

	/**
	 * Runs GetApplianceAdminAccessPointsCommand for the given PK and returns its access point
	 * collection, or null.
	 */
	public Collection getIPRechesForParagon(AppliancePK paragonPk) {
		access.debug.printDebug("[ApplianceAccess][GetIPReachesForParagon][PK]: " + paragonPk.getId());
		GetApplianceAdminAccessPointsCommand  cmd = new GetApplianceAdminAccessPointsCommand(paragonPk);
		CommandResult cmdRes = access.invokeCommand(cmd);
		if (cmdRes instanceof GetApplianceAdminAccessPointsCommandResult) {
			return ((GetApplianceAdminAccessPointsCommandResult)cmdRes).getApplianceAccessPoints();
		}
		return null;
	}
	
	/**
	 * Loops until the provider stops it. Each pass sends a stop command with the provider's PK and
	 * force flag, then hands the result's exception message to provider.onCommandComplete, whose
	 * boolean decides whether to send again. shouldForce() is read on every pass, so the flag can
	 * differ between tries. Returns false as soon as a result of another type arrives, and true
	 * once the provider returns false.
	 */
	public boolean pauseApplianceManagement(PauseManagementInfoProvider provider) {
		access.debug.printDebug("[ApplianceAccess][pauseApplianceManagement][PK]" + provider.getAppliancePK());
		boolean retryPauseManagement = true;
		while (retryPauseManagement) {
			StopApplianceManagementCommand cmd = new StopApplianceManagementCommand(provider.getAppliancePK(), provider.shouldForce());
			CommandResult cmdRes = access.invokeCommand(cmd);
			if (!(cmdRes instanceof StopApplianceManagementCommandResult)) {
				return false;
			}
			retryPauseManagement = provider.onCommandComplete(((StopApplianceManagementCommandResult) cmdRes).getExceptionMessage());
		}
		return true;
	}
	
	/**
	 * Loops, sending a start command built from the provider's PK, username and password. Example:
	 * a username is set and the login fails, so the method adds a localized error through
	 * access.addError and returns false without asking the provider. With a null username and a
	 * failed login, provider.onCommandComplete(true) decides: true sends again with the provider's
	 * current credentials, and false leaves the loop with a return of true.
	 */
	public boolean resumeApplianceManagement(CCContext ctx, ResumeManagementInfoProvider provider) {
		access.debug.printDebug("[ApplianceAccess][resumeApplianceManagement][PK]" + provider.getAppliancePK());
		boolean retryResumeManagement = true;
		while (retryResumeManagement) {
			StartApplianceManagementCommand cmd = new StartApplianceManagementCommand(provider.getAppliancePK(), provider.getUsername(), provider.getPassword());
			CommandResult cmdRes = access.invokeCommand(cmd);
			if (!(cmdRes instanceof StartApplianceManagementCommandResult)) {
				return false;
			} else if (provider.getUsername() == null) { // without a username the provider may be asked again after a failed login
				retryResumeManagement = true;
			} else {
				retryResumeManagement = false;
			}
			// The instanceof test above returned for any other type, so this cast holds.
			StartApplianceManagementCommandResult res = (StartApplianceManagementCommandResult) cmdRes;
			// The first test breaks on any outcome that is not a login failure, and the method
			// returns true. The second part is reached only on a login failure: retry true means
			// the username was null, so the provider is asked, and a false answer also breaks and
			// returns true.
			if (!res.isFailedDueToIncorredLogin()
					|| (res.isFailedDueToIncorredLogin() && retryResumeManagement
							&& !provider.onCommandComplete(res.isFailedDueToIncorredLogin()))) {
				break;
			} else if (res.isFailedDueToIncorredLogin() && !retryResumeManagement) {
				ErrorCommandResult result = new ErrorCommandResult(ctx.getResourceBundle().getString("msg_check_if_device_accessible"));
				result.setLocalizedMessage(ctx.getResourceBundle().getString("msg_pause_resume_error"));
				access.addError(result);
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Returns the address strings from the result, or null; devicePk must not be null because of
	 * the debug line.
	 */
	public String[] getApplianceRealIPAddress(AppliancePK devicePk) {
		access.debug.printDebug("[ApplianceAccess][GetApplianceRealIPAddress][PK]: " + devicePk.getId());
		GetApplianceRealIPAddressCommand cmd = new GetApplianceRealIPAddressCommand(devicePk);
		CommandResult cmdRes = access.invokeCommand(cmd);
		if (cmdRes instanceof GetApplianceRealIPAddressCommandResult) {
			return ((GetApplianceRealIPAddressCommandResult)cmdRes).getRealIPAddresses();
		}
		return null;
	}
	
	/**
	 * Returns the whole command result rather than unpacking it, so callers read its fields
	 * themselves; other result types give null.
	 */
	public GetCrossProductCompabilityMatrixCommandResult getCrossProductCompabilityMatrix() {
		GetCrossProductCompabilityMatrixCommand cmd = new GetCrossProductCompabilityMatrixCommand();
		CommandResult cmdRes = access.invokeCommand(cmd);
		if (cmdRes instanceof GetCrossProductCompabilityMatrixCommandResult) {
			return (GetCrossProductCompabilityMatrixCommandResult)cmdRes;
		}
		return null;
	}

	/**
	 * Returns the session collection, or null for another result type.
	 */
	public Collection getApplianceSessions(AppliancePK appliancePK) {
		GetApplianceSessionsCommand cmd = new GetApplianceSessionsCommand(appliancePK);
		CommandResult cmdRes = access.invokeCommand(cmd); 
		if( cmdRes instanceof GetApplianceSessionsCommandResult ) {
			GetApplianceSessionsCommandResult result = (GetApplianceSessionsCommandResult)cmdRes;
			return result.getSessions();
		}
		return null;
	}
	

	/**
	 * Same as getApplianceSessions, but the command also receives userName.
	 */
	public Collection getApplianceSessionsForUser(AppliancePK appliancePK, String userName) {
		GetApplianceSessionsForUserCommand cmd = 
			new GetApplianceSessionsForUserCommand(appliancePK, userName);
		CommandResult cmdRes = access.invokeCommand(cmd); 
		if( cmdRes instanceof GetApplianceSessionsForUserCommandResult ) {
			GetApplianceSessionsForUserCommandResult result = (GetApplianceSessionsForUserCommandResult)cmdRes;
			return result.getSessions();
		}
		return null;
	}

	/**
	 * Returns getDisconnected() from the result, so the caller gets the command's collection of
	 * disconnected sessions rather than a flag; null for other results.
	 */
	public Collection disconnectApplianceSessions( AppliancePK applaincePk, List sessionIDs  ) {
		DisconnectApplianceSessionsCommand cmd = 
			new DisconnectApplianceSessionsCommand( applaincePk, sessionIDs );
		CommandResult cmdRes = access.invokeCommand(cmd); 
		if( cmdRes instanceof DisconnectApplianceSessionsCommandResult ) {
			return ((DisconnectApplianceSessionsCommandResult)cmdRes).getDisconnected();
		}
		return null;
	}
	
    /**
     * Takes no arguments and returns the URL object from the result, or null.
     */
    public URL getNOCConnectionURL() {
		access.debug.printDebug("[ApplianceAccess][GetNOCConnectionURL]");
		GetNOCConnectionURLCommand cmd = new GetNOCConnectionURLCommand();
		CommandResult res = access.invokeCommand(cmd);
		if (res instanceof GetNOCConnectionURLCommandResult) {
			return ((GetNOCConnectionURLCommandResult)res).getConnectionURL();
		}
		return null;
	}
    
    /**
     * Returns getSupported() of the result for the given appliances, or null.
     */
    public List testApplianceVersions(List appliances) {
		access.debug.printDebug("[ApplianceAccess][TestApplianceVersions]");
		TestApplianceVersionsCommand cmd = new TestApplianceVersionsCommand(appliances);
		CommandResult res = access.invokeCommand(cmd);
		if (res instanceof TestApplianceVersionsCommandResult) {
			return ((TestApplianceVersionsCommandResult)res).getSupported();
		}
		return null;
	}

	/**
	 * Builds the command with the no-argument constructor and sets the IDs afterwards. Returns
	 * getFailedDeletes() of the result, so null means the command did not yield a
	 * DeleteAppliancesCommandResult; it says nothing about individual deletes.
	 */
	public Collection deleteAppliancesByIDs(Collection applianceIDs) {
		DeleteAppliancesCommand cmd = new DeleteAppliancesCommand();
		cmd.setAppliancesIDs(applianceIDs);
        
		CommandResult cmdRes = access.invokeCommand(cmd); 
		if( cmdRes instanceof DeleteAppliancesCommandResult ) {
            return ((DeleteAppliancesCommandResult)cmdRes).getFailedDeletes();
		}			
		
		return null;		
	}
    
    /**
     * Looks up one appliance by its address string; null when the result has another type.
     */
    public Appliance getApplianceByIPAddress(String ipAddress) {
        GetApplianceByIPAddressCommand cmd = new GetApplianceByIPAddressCommand(ipAddress);
        CommandResult cmdRes = access.invokeCommand(cmd); 
        if( cmdRes instanceof GetApplianceByIPAddressCommandResult ) {
            return ((GetApplianceByIPAddressCommandResult)cmdRes).getAppliance();
        }   
        return null;
    }


	/**
	 * Maps a method key to its command class name and asks access.hasPermission about that name.
	 * An unknown key returns false without asking, so a new guarded method needs its own entry in
	 * the constructor. Example: getAllAppliancesByType maps to PREFIX plus
	 * GetAllAppliancesByTypeCommand, and that full name is what is checked.
	 */
	@Override
	public boolean hasPermissionOverMethod(String method) {
		// The cast is needed because methodToCommand is a raw Map; a null key just gives null from
		// the HashMap lookup and so returns false.
		String claz = (String)this.methodToCommand.get(method);
		if( claz == null ) {
			return false;
		}
		return access.hasPermission(claz);
	}

	/**
	 * Copies name, type, model and version from the result into a new ApplianceInfo, with the
	 * version going into the firmware version field. Other results give null.
	 */
	public ApplianceInfo getApplianceInfo(Appliance appliance) {
		access.debug.printDebug("[ApplianceAccess][GetApplianceInfo]");
		GetApplianceInfoCommand cmd = new GetApplianceInfoCommand(appliance);
		CommandResult res = access.invokeCommand(cmd);
		if (res instanceof GetApplianceInfoCommandResult) {
			GetApplianceInfoCommandResult result = (GetApplianceInfoCommandResult) res;
			ApplianceInfo info = new ApplianceInfo();
			info.setName(result.getName());
			info.setType(result.getType());
			info.setModel(result.getModel());
			info.setFirmwareVersion(result.getVersion());

			return info;
		}
		return null;
	}
	
	/**
	 * Returns the collection of appliance infos the command reports, or null.
	 */
	public Collection getAllAppliancesInfo() {
		access.debug.printDebug("[ApplianceAccess][GetAllAppliancesInfo]");
		GetAllAppliancesInfoCommand cmd = new GetAllAppliancesInfoCommand();
		CommandResult res = access.invokeCommand(cmd);
		if (res instanceof GetAllAppliancesInfoCommandResult) {
			GetAllAppliancesInfoCommandResult result = (GetAllAppliancesInfoCommandResult) res;

			return result.getApplianceInfos();
		}
		return null;
	}

	
	/**
	 * Plain holder with public fields and no logic. Any field a filler does not set stays null, as
	 * applianceTypes does for the device type queries.
	 */
	public static class DividedAppliances {
		public Collection collView;
		public Collection collControl;
		public Collection appliances;
		public Map applianceTypes;
	}

	public boolean isApplianceNameTaken(String name) {
	    return false;
	}
	

	/**
	 * Passes a fixed false to the command; returns the types, or null.
	 */
	public Collection getAllApplianceTypes() {
		access.debug.printDebug("[ApplianceAccess][GetAllApplianceTypes][]: ");
		GetAllApplianceTypesCommand cmd = new GetAllApplianceTypesCommand(false);
		CommandResult cmdRes = access.invokeCommand(cmd); 
		if( cmdRes instanceof GetAllApplianceTypesCommandResult ) {
			return ((GetAllApplianceTypesCommandResult)cmdRes).getApplianceTypes();
		}
		return null;
	}

	/**
	 * Returns the raw Map from the result, or null.
	 */
	public Map getAllApplianceToApplianceGroupMappings()  {
	    access.debug.printDebug("[ApplianceAccess][GetAllApplianceToApplianceGroupMappings][]: ");
	    GetAllApplianceToApplianceGroupMappingsCommand cmd = 
	        new GetAllApplianceToApplianceGroupMappingsCommand();
        CommandResult cmdRes = access.invokeCommand(cmd); 
        if( cmdRes instanceof GetAllApplianceToApplianceGroupMappingsCommandResult ) {
            return ((GetAllApplianceToApplianceGroupMappingsCommandResult)cmdRes).getApplianceToApplianceGroupMappings();
        }       
        return null;
	}

	/**
	 * The command result is discarded, so callers get no signal of success or failure.
	 */
	public void synchronizeDominionPXFirmware(AppliancePK pk) {
	    access.debug.printDebug("[ApplianceAccess][SynchronizeDominionPXFirmware]");
	    
	    SynchronizeDominionPXCommand cmd = new SynchronizeDominionPXCommand(pk);
	    access.invokeCommand(cmd);
	}

	
	/**
	 * Holder for the five collections the device import returns, errors included; its fields stay
	 * null unless importDevices fills them.
	 */
	public static class ImportDeviceData {
		public Collection collDevices;
		public Collection collPorts;
		public Collection collBlades;
		public Collection collCategories;
		public Collection collErrors;
	}

	/**
	 * Sends all four collections in one command and, on the expected result, copies each returned
	 * collection into a new ImportDeviceData. Any other result returns null, so the error
	 * collection is available only when the command returned its own result type.
	 */
	public ImportDeviceData importDevices(Collection devices, Collection ports, Collection blades, Collection categories) {
		ImportDevicesCommand cmd = new ImportDevicesCommand(devices, ports, blades, categories);
		CommandResult cmdRes = access.invokeCommand(cmd); 

		if( cmdRes instanceof ImportDevicesCommandResult ) {
			ImportDevicesCommandResult realResult = (ImportDevicesCommandResult)cmdRes;
			ImportDeviceData data = new ImportDeviceData();
			data.collDevices = realResult.getDevices();
			data.collPorts = realResult.getPorts();
			data.collBlades = realResult.getBlades();
			data.collCategories = realResult.getCategories();
			data.collErrors = realResult.getErrors();
	        			
			return data;
		}
		return null;
	}


	/**
	 * Holder for a power strip import: the returned strips, the outlets and an untyped error
	 * collection.
	 */
	public static class ImportPowerstripData {
		public Collection<PXDevice> collPowerStrips;
		public Collection<Outlets> collOutlets;
		public Collection collErrors;
	}

	/**
	 * Same pattern as importDevices for power strips and outlets; null for other results.
	 */
	public ImportPowerstripData importPowerStrips(Collection powerStrips, Collection outlets) {
		ImportPowerstripsCommand cmd = new ImportPowerstripsCommand(powerStrips, outlets);
		CommandResult cmdRes = access.invokeCommand(cmd); 

		if( cmdRes instanceof ImportPowerstripsCommandResult ) {
			ImportPowerstripsCommandResult realResult = (ImportPowerstripsCommandResult)cmdRes;
			ImportPowerstripData data = new ImportPowerstripData();
			data.collPowerStrips = realResult.getCollPowerstrips();
			data.collOutlets = realResult.getCollOutlets();
			data.collErrors = realResult.getErrors();
	        			
			return data;
		}
		return null;
	}
        

        /**
         * Resets the appliance application on the specified
         * appliances.
         * @param appliancePks list of appliance primary keys
         * @return the report of the reset
         */
        public List resetApplianceApplication(List appliancePks) {
            ResetApplianceApplicationCommand cmd = new ResetApplianceApplicationCommand(appliancePks);
            CommandResult cmdRes = access.invokeCommand(cmd); 
            // instanceof is false for null, so a null result also reaches the else branch and
            // returns null.
            if( cmdRes != null && cmdRes instanceof ResetApplianceApplicationCommandResult ) {
                ResetApplianceApplicationCommandResult result = (ResetApplianceApplicationCommandResult)cmdRes;
                return result.getReport();
            }
            else {
                return null;
            }
        }

	/**
	 * Synchronizes IT devices from the given PowerIQ.
	 *
	 * @return the status messages of the synchronization
	 */
	public Collection<KeyValuePair<String, String>> syncPowerIQITDevices(boolean addDevice, PowerIQ piq, String field,
			String operator, String value) {
		// addDevice, the PowerIQ and the field, operator and value triple all go into one command;
		// this method does not interpret them.
		SyncPowerIQITDevicesCommand cmd = new SyncPowerIQITDevicesCommand(addDevice, piq, field, operator, value);

		CommandResult cmdRes = access.invokeCommand(cmd);
		if(cmdRes != null && cmdRes instanceof SyncPowerIQITDevicesCommandResult) {
			SyncPowerIQITDevicesCommandResult result = (SyncPowerIQITDevicesCommandResult)cmdRes;
			// Each pair holds two strings as the result reports them; null means the result had
			// another type.
			return result.getStatusMessages();
		}
		return null;
	}

	/**
	 * Test the communication with the powerIQ
	 *
	 * @return the status message and whether the connection is successful
	 */
	public PowerIQTestResultData testPowerIQConnection(PowerIQ piq) {
		// Turns the command result into a PowerIQTestResultData, copying the status message and
		// success flag. Returns null for other results, so a failed call is distinct from a test
		// that reports failure.
		TestPowerIQConnectionCommand cmd = new TestPowerIQConnectionCommand(piq);
		CommandResult cmdRes = access.invokeCommand(cmd);
		if(cmdRes != null && cmdRes instanceof TestPowerIQConnectionCommandResult) {
			TestPowerIQConnectionCommandResult result = (TestPowerIQConnectionCommandResult)cmdRes;
			PowerIQTestResultData testData = new PowerIQTestResultData();
			testData.setResultString(result.getStatusMessage());
			testData.setSuccessful(result.isSuccessful());
			return testData;
		}
		return null;
	}

	/**
	 * Mutable holder; a fresh instance reads as an empty message and not successful until the
	 * setters run.
	 */
	public static class PowerIQTestResultData {
		private String resultString = "";
		private boolean isSuccessful = false;

		public String getResultString() {
			return resultString;
		}
		public void setResultString(String resultString) {
			this.resultString = resultString;
		}
		public boolean isSuccessful() {
			return isSuccessful;
		}
		public void setSuccessful(boolean isSuccessful) {
			this.isSuccessful = isSuccessful;
		}
	}

	/**
	 * Outcome of applianceSpecialty: whether it succeeded, and the specialty data returned.
	 */
	public static class ApplianceSpecialtyResult {
		/**
		 * False unless the command returned ApplianceSpecialtyCommandResult.
		 */
		public boolean success;
		/**
		 * Null whenever success is false; otherwise the data field of the command result.
		 */
		public ApplianceSpecialtyData data;
	}
}
