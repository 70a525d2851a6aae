/*
 * Loads and holds a snapshot of server data for the scheduler's task screens: devices, device and
 * node groups, device types, firmware, user names, interface types, backups, server time and
 * version. Construction only wires the context, and init() must run before the getters return
 * data; it fetches each list through the context's Access facades, skips any list whose server
 * method the user may not call, and then builds the type-to-firmware map. Lookup and filter
 * methods scan these lists, or defer to the shared AppliancePortsCache for single devices and
 * ports. Backups load lazily on the first getBackupsForDevice call. The nested Permissions class
 * decides which task command types the user may schedule by checking every server command each
 * type needs.
 */
package com.cydavik.cc.ui.panes.setup.scheduler;

import com.cydavik.cc.bl.command.objects.impl.ImportDTOTaskCommand;
import com.cydavik.cc.bl.command.objects.impl.appliance.BulkPauseResumeDeviceManagementCommand;
import com.cydavik.cc.bl.command.objects.impl.appliance.CopyApplianceConfigurationCommand;
import com.cydavik.cc.bl.command.objects.impl.appliance.GetAllAppliancePKCommand;
import com.cydavik.cc.bl.command.objects.impl.appliance.GetAllApplianceTypePKCommand;
import com.cydavik.cc.bl.command.objects.impl.appliance.GetApplianceCommand;
import com.cydavik.cc.bl.command.objects.impl.appliance.GetApplianceTypeCommand;
import com.cydavik.cc.bl.command.objects.impl.appliance.ParallelUpgradeApplianceFirmwareCommand;
import com.cydavik.cc.bl.command.objects.impl.appliance.ResetApplianceCommand;
import com.cydavik.cc.bl.command.objects.impl.appliance.ResetAppliancesCommand;
import com.cydavik.cc.bl.command.objects.impl.appliance.SyncAllPowerIQITDevicesCommand;
import com.cydavik.cc.bl.command.objects.impl.appliance.SynchronizeApplianceCommand;
import com.cydavik.cc.bl.command.objects.impl.appliancebackup.BackupApplianceConfigurationCommand;
import com.cydavik.cc.bl.command.objects.impl.appliancebackup.GetAllApplianceConfigurationBackupsCommand;
import com.cydavik.cc.bl.command.objects.impl.appliancebackup.RestoreApplianceConfigurationCommand;
import com.cydavik.cc.bl.command.objects.impl.appliancegroup.GetAllApplianceGroupsCommand;
import com.cydavik.cc.bl.command.objects.impl.firmware.GetAllFirmwaresForApplianceCommand;
import com.cydavik.cc.bl.command.objects.impl.node.SetInterfacesPowerStatusCommand;
import com.cydavik.cc.bl.command.objects.impl.nodegroup.GetNodeGroupToPowerInterfacesRelationCommand;
import com.cydavik.cc.bl.command.objects.impl.port.GetOutletPortStatusCommand;
import com.cydavik.cc.bl.command.objects.impl.port.GetPortCommand;
import com.cydavik.cc.bl.command.objects.impl.port.GetRiloOutletPortStatusCommand;
import com.cydavik.cc.bl.command.objects.impl.port.SetOutletPortStatusCommand;
import com.cydavik.cc.bl.command.objects.impl.port.SetRiloOutletPortStatusCommand;
import com.cydavik.cc.bl.command.objects.impl.report.DeleteConnectionLogRecordsByPatternCommand;
import com.cydavik.cc.bl.command.objects.impl.report.DeleteLogRecordsByPatternAndDynamicIntervalCommand;
import com.cydavik.cc.bl.command.objects.impl.report.DeleteLogRecordsByPatternCommand;
import com.cydavik.cc.bl.command.objects.impl.report.FindAllLogRecordsCommand;
import com.cydavik.cc.bl.command.objects.impl.report.FindConnectionLogRecordsByPatternCommand;
import com.cydavik.cc.bl.command.objects.impl.report.FindLogRecordsByPatternCommand;
import com.cydavik.cc.bl.command.objects.impl.report.GetActiveNodesReportCommand;
import com.cydavik.cc.bl.command.objects.impl.report.GetAllPortsByPortStatusEnhancedCommand;
import com.cydavik.cc.bl.command.objects.impl.report.GetAvailabilityReportCommand;
import com.cydavik.cc.bl.command.objects.impl.report.GetNodeAssetReportCommand;
import com.cydavik.cc.bl.command.objects.impl.report.schedulable.GenerateADUsersGroupReportCommand;
import com.cydavik.cc.bl.command.objects.impl.report.schedulable.GenerateDeviceGroupsDataReportCommand;
import com.cydavik.cc.bl.command.objects.impl.report.schedulable.GenerateNodeCreationReportCommand;
import com.cydavik.cc.bl.command.objects.impl.report.schedulable.GenerateNodeGroupsDataReportCommand;
import com.cydavik.cc.bl.command.objects.impl.report.schedulable.GenerateUserGroupsDataReportCommand;
import com.cydavik.cc.bl.command.objects.impl.security.SynchronizeADConfigurationCommand;
import com.cydavik.cc.bl.command.objects.impl.system.BackupCommandCenterCommand;
import com.cydavik.cc.bl.command.objects.impl.user.GetAllLoggedUsersCommand;
import com.cydavik.cc.bl.command.objects.impl.user.GetUserDataEnhancedCommand;
import com.cydavik.cc.bl.objects.dto.appliance.CrossProductFirmwareCompabilityMatrix;
import com.cydavik.cc.bl.objects.dto.scheduler.TaskCommandType;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.ApplianceBackup;
import com.cydavik.cc.bl.objects.persistable.appliance.ApplianceGroup;
import com.cydavik.cc.bl.objects.persistable.appliance.ApplianceType;
import com.cydavik.cc.bl.objects.persistable.appliance.BladeChassis;
import com.cydavik.cc.bl.objects.persistable.appliance.DominionPX;
import com.cydavik.cc.bl.objects.persistable.appliance.DominionSX;
import com.cydavik.cc.bl.objects.persistable.appliance.Dsam;
import com.cydavik.cc.bl.objects.persistable.appliance.Generic;
import com.cydavik.cc.bl.objects.persistable.appliance.IPMIServer;
import com.cydavik.cc.bl.objects.persistable.appliance.PowerStrip;
import com.cydavik.cc.bl.objects.persistable.appliance.RDMAppliance;
import com.cydavik.cc.bl.objects.persistable.appliance.Rilo;
import com.cydavik.cc.bl.objects.persistable.appliance.SNMPPdu;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.ApplianceBackupPK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.ApplianceGroupPK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.ApplianceTypePK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.BladeChassisPK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.DominionPXPK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.DominionSXPK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.DsamPK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.GenericPK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.IPMIServerPK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.KVMSwitchPK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.PowerStripPK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.RiloPK;
import com.cydavik.cc.bl.objects.persistable.firmware.Firmware;
import com.cydavik.cc.bl.objects.persistable.firmware.pk.FirmwarePK;
import com.cydavik.cc.bl.objects.persistable.node.NodeGroup;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodeGroupPK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.InterfaceType;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.InterfaceTypePK;
import com.cydavik.cc.bl.objects.persistable.port.OutletPortPK;
import com.cydavik.cc.bl.objects.persistable.port.Port;
import com.cydavik.cc.bl.objects.persistable.port.PortPK;
import com.cydavik.cc.bl.objects.persistable.user.User;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserPK;
import com.cydavik.cc.bl.util.TaskConstants;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.connection.Access;
import com.cydavik.cc.ui.connection.ApplianceAccess;
import com.cydavik.cc.ui.main.services.AppliancePortsCache;
import com.cydavik.cc.ui.panes.setup.scheduler.dialog.TaskPane;
import com.cydavik.cc.ui.utils.comparator.ApplianceTypeComparator;
import com.cydavik.cc.ui.utils.comparator.DeviceNameComparator;
import com.cydavik.cc.ui.utils.comparator.FirmwareVersionComparator;
import com.cydavik.cc.ui.utils.comparator.PortNameComparator;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Raw collections are used throughout, so element types are fixed only by the casts in each
 * method; the annotation silences the resulting unchecked warnings.
 */
@SuppressWarnings("unchecked")
public class TaskManagerCache {
	/**
	 * Source of the Access facades and the resource bundle; every load method goes through it.
	 */
	private CCContext ctx;
	/**
	 * Shared cache of appliances and port keys taken from the context; single-device lookups, port
	 * lists and existence checks read it instead of lstAllDevices.
	 */
	private AppliancePortsCache devicePortsCahce;
	
	/**
	 * Minimum and maximum firmware versions per device class, read only by
	 * isCompatibleWithFirmwareMatrix; null until init().
	 */
	private CrossProductFirmwareCompabilityMatrix compabilityMatrix;
	/**
	 * Filled by init from each appliance type key to its ApplianceType, in the same pass that
	 * builds lstAllDevicesTypes.
	 */
	private HashMap mapDeviceTypePkToDeviceType;
	/**
	 * Holds user name strings, not User objects; see loadUsers.
	 */
	private Collection collAllUsers;
	/**
	 * Every viewable or controllable appliance, sorted by name when loaded; the base for the
	 * device filter methods.
	 */
	private List lstAllDevices;
	private List lstAllDeviceGroups;
	private List lstAllNodeGroups;
	/**
	 * Sorted with ApplianceTypeComparator(0) in init before the firmware map is built.
	 */
	private List lstAllDevicesTypes;
	private List lstAllInterfaceTypes;
	
	private List lstAllFirmware;
	/**
	 * Keyed by the untrimmed ApplianceType name and holding only upgradable types, so other types
	 * get null from getAvailableFirmwaresForDeviceType.
	 */
	private HashMap mapDeviceTypeToFirmware;

	/**
	 * The logged-in user, read for its e-mail address.
	 */
	private User user;
	/**
	 * Device key to its backup collection; null means not yet loaded, which getBackupsForDevice
	 * uses as its trigger to load.
	 */
	private Map mapBackups;
	/**
	 * Flat list of all loaded backups, filled by loadBackups as a side effect; empty until that
	 * load runs.
	 */
	private Collection collAllBackups;
	/**
	 * Marker in the compatibility matrix meaning there is no lower version bound.
	 */
	private static final String NA = "N/A";
	/**
	 * Static, so each new TaskManagerCache replaces the Permissions that every instance checks
	 * against.
	 */
	private static Permissions permissions;
	/**
	 * Server clock read in init; callers may overwrite it through setServerTime.
	 */
	private Calendar serverTime;
	private String currentCCVersion;
	private Collection collLdapServers;
	private Map groupDataToPowerInterfaces;
	private String superUserEmail;

	/**
	 * Backup key to its file option map; only non-empty maps are stored, filled alongside
	 * collAllBackups.
	 */
	private Map backupOptions;
	private TaskPane pnlTask;

	/**
	 * Null when the user lacks permission for the mapping call, unlike the group-to-appliance map
	 * below.
	 */
	private Map mapApplianceIdToApplianceGroupIdMap;

	/**
	 * Group key to the appliance keys in that group; empty when permission is missing.
	 */
	private Map mapApplianceGroupPKToAppliancePK;
	
	
	/**
	 * Only wires the context and the permission checker; nothing is fetched until init(), so
	 * getters return null before that.
	 */
	public TaskManagerCache(CCContext ctx) {
		this.ctx = ctx;
		this.devicePortsCahce = ctx.getDevicesPortsCache();
		permissions = new Permissions(ctx.getAccess());
	}
	
	/**
	 * Delegates to the static Permissions; throws RuntimeException for a type with no registered
	 * command classes.
	 */
	public boolean hasPermission(TaskCommandType taskCommandType) {
		return permissions.hasPermission(taskCommandType);
	}
	
	/**
	 * Reloads every list from the server; the order of the calls matters where a later load reads
	 * a field set by an earlier one.
	 */
	public void init() {
		// Fresh containers are later handed to loadBackups to fill, and nulling mapBackups makes
		// the next getBackupsForDevice refetch instead of reusing old backups.
		this.collAllBackups = new ArrayList();
		this.backupOptions = new HashMap();
		this.mapBackups = null;
		
		this.collAllUsers = loadUsers();
		this.lstAllFirmware = loadAllFirmware();
		this.lstAllDevices = loadAllDevices();
		this.lstAllDeviceGroups = loadAllDeviceGroups();
		this.lstAllNodeGroups = loadAllNodeGroups();
		this.lstAllInterfaceTypes = loadAllInterfaceTypes();
		this.user = loadCurrentUser();
		this.mapApplianceIdToApplianceGroupIdMap = loadAllApplianceIdToApplianceGroupIdMappings();
		// Must stay after loadAllDeviceGroups, since it iterates lstAllDeviceGroups to query each
		// group's appliances.
		this.mapApplianceGroupPKToAppliancePK = loadApplianceGroupPKToAppliancePKMappings();
		this.serverTime = loadServerTime();
		this.compabilityMatrix = loadCompatibilityMatrix();
		this.currentCCVersion = loadCurrentCCVersion();
		loadLdapServers();
		this.superUserEmail = loadSuperUserEmail();
		
		// The map is filled through the parameter while the list is returned, so both come from a
		// single pass over the type keys.
		this.mapDeviceTypePkToDeviceType = new HashMap();
		this.lstAllDevicesTypes = loadDeviceTypesAndConstructsDeviceTypePkToDeviceTypeMap(mapDeviceTypePkToDeviceType);
		
		// Sorting here fixes the order of getUpgradableDeviceTypes, getAllNoPowerStripDeviceTypes
		// and getAllDevicesTypes.
		Collections.sort(lstAllDevicesTypes, new ApplianceTypeComparator(0));
		
		// Both inputs come from fields set above, so this block must stay after the firmware load
		// and the type load.
		final List lstAllUpgradeableDevicesTypes = getUpgradableDeviceTypes();
		final List lstAllFirmware = getAllFirmware();
		
		this.mapDeviceTypeToFirmware = makeDeviceTypeToFirmware(
													lstAllUpgradeableDevicesTypes, 
													lstAllFirmware
												);
		
		groupDataToPowerInterfaces = loadGroupDataToPowerInterfaces();
	}

	public Collection getLdapServers() {
		return collLdapServers;
	}

	public Collection getAllUsersNames() {
		return collAllUsers;
	}

	/**
	 * Reloads lazily when the field is null, for example when init has not run or the server
	 * returned null.
	 */
	public Map getGroupDataToPowerInterfaces() {
		if (groupDataToPowerInterfaces == null)
			groupDataToPowerInterfaces = loadGroupDataToPowerInterfaces();
		return groupDataToPowerInterfaces;
	}
	
	/**
	 * Builds a new list on each call from TaskConstants.toInteger for the codes 1 to 4, in that
	 * order.
	 */
	public Collection getTaskStatuses() {
		Collection collStatuses = new ArrayList();
		collStatuses.add(TaskConstants.toInteger(1));
		collStatuses.add(TaskConstants.toInteger(2));
		collStatuses.add(TaskConstants.toInteger(3));
		collStatuses.add(TaskConstants.toInteger(4));
		return collStatuses;
	}
	
	public String getCurrentCCVersion() {
		return currentCCVersion;
	}
	
	/**
	 * Returns the field's own list, so a caller that changes it changes the cache's contents.
	 */
	public List getAllDevices() {
		return lstAllDevices;
	}
	
	/**
	 * Comes straight from the ports cache, so it does not depend on the getAllAppliances
	 * permission check used for lstAllDevices.
	 */
	public Collection getAllDevicesPKs() {
		return devicePortsCahce.getAppliancePks();
	}

	/**
	 * Keeps only keys whose runtime class is OutletPortPK or a subclass, then sorts them with a
	 * PortNameComparator built on the cache; the result is a new list.
	 */
	public Collection getAllOutletPortsPKs() {
		List collOutletPorts = new ArrayList();
		Collection collPortPkS = devicePortsCahce.getAllPortPks();
		Iterator iter = collPortPkS.iterator();
		
		while (iter.hasNext()) {
			PortPK portPK = (PortPK) iter.next();
			if (portPK instanceof OutletPortPK) {
				collOutletPorts.add(portPK);
			}
		}

		Collections.sort(collOutletPorts, new PortNameComparator(devicePortsCahce));
		
		return collOutletPorts;
	}

	public List getAllDeviceGroups() {
		return lstAllDeviceGroups;
	}

	public List getAllNodeGroups() {
		return lstAllNodeGroups;
	}

	public List getAllInterfaceTypes() {
		return lstAllInterfaceTypes;
	}

	public Map getAllApplianceIdToApplianceGroupIdMappings() {
		return mapApplianceIdToApplianceGroupIdMap;
	}

	public Map getMapApplianceGroupPKToAppliancePK() {
		return mapApplianceGroupPKToAppliancePK;
	}

	/**
	 * Resolves each key in the group through the ports cache and keeps only devices passing
	 * isRestartableDevice; keys missing from the cache are skipped, and an unknown group yields an
	 * empty list, never null.
	 */
	public Collection getRestartableAppliancesByApplianceGroup(ApplianceGroupPK applianceGroupPK) {
		Collection appliancePKs = (Collection)mapApplianceGroupPKToAppliancePK.get(applianceGroupPK);
		Collection appliances = new ArrayList();
		if(appliancePKs != null){
			for(Iterator it = appliancePKs.iterator(); it.hasNext();) {
				AppliancePK appliancePK = (AppliancePK) it.next();
				Appliance appliance = getDevice(appliancePK);
				if(appliance != null && isRestartableDevice(appliance)){
					appliances.add(appliance);
				}
			}
		}
		return appliances;
	}
	
	public List getAllDevicesTypes() {
		return lstAllDevicesTypes;
	}
	
	public List getAllFirmware() {
		return lstAllFirmware;
	}

	/**
	 * Linear scan comparing primary keys with equals; returns null when none matches, which
	 * existFirmware turns into false.
	 */
	public Firmware getFirmware(FirmwarePK firmwarePK) {
		List lstAllFirmware = getAllFirmware();
		
		Iterator iter = lstAllFirmware.iterator();
		
		while (iter.hasNext()) {
			Firmware firmware = (Firmware)iter.next();
			FirmwarePK tmpFirmwarePK = (FirmwarePK)firmware.getPrimaryKey();
			
			if (firmwarePK.equals(tmpFirmwarePK)) {
				return firmware;
			}
		}
		
		return null;
	}
	
	/**
	 * Returns null for a type that is not upgradable or was not loaded, since the map holds only
	 * the types chosen in init; the key is the untrimmed name, matching makeDeviceTypeToFirmware.
	 */
	public List getAvailableFirmwaresForDeviceType(ApplianceType deviceType) {
		return (List)mapDeviceTypeToFirmware.get(deviceType.getName());
	}
	
	/**
	 * Unlike the precomputed map, this scans all firmware for any type, upgradable or not, and
	 * applies no alias between device classes; it always returns a new, possibly empty, list.
	 */
	public List<Firmware> getAllAvailableFirmwaresForDeviceType(ApplianceType deviceType) {
		List<Firmware> fws = new ArrayList<Firmware>();
		for(Iterator i=lstAllFirmware.iterator(); i.hasNext();){
			Firmware f = (Firmware)i.next();
			if(deviceType.getName().trim().equals(f.getDeviceClass()))
				fws.add(f);
		}
		return fws;
	}
	
	/**
	 * The first call triggers loadBackups, which also fills collAllBackups and backupOptions;
	 * returns null for a device with no entry in the loaded map.
	 */
	public Collection getBackupsForDevice(AppliancePK devicePK) {
		if (mapBackups == null) {
			mapBackups = loadBackups(collAllBackups, backupOptions);
		}

		return (Collection)mapBackups.get(devicePK);
	}

	/**
	 * Reads only backups already loaded: while mapBackups is still null, every device contributes
	 * nothing and the result is empty.
	 */
	public Collection getBackupsForDevicesIgnored(Collection collDevicesPK) {
		Collection collAllBackups = new ArrayList();

		Iterator iter = collDevicesPK.iterator();
		while (iter.hasNext()) {
			AppliancePK devicePK = (AppliancePK)iter.next();
			
			Collection collBackups = (mapBackups == null) ? null : (Collection)mapBackups.get(devicePK);
			if (collBackups != null) {
				collAllBackups.addAll(collBackups);
			}
		}
		
		return collAllBackups;
	}
	
	/**
	 * Empty until getBackupsForDevice has triggered the load, so getBackup and existDeviceBackup
	 * find nothing before then.
	 */
	public Collection getAllBackups() {
		return collAllBackups;
	}

	public Map getBackupOptions() {
		return this.backupOptions;
	}
	
	/**
	 * Matches on runtime class, so subclasses of RDMAppliance or DominionSX are included too.
	 */
	public List getAllRDMAndSXDevices() {
		List lstDevices = new ArrayList();
		
		Iterator iter = lstAllDevices.iterator();
		
		while (iter.hasNext()) {
			Appliance device = (Appliance)iter.next();
			if (device instanceof RDMAppliance || device instanceof DominionSX) {
				lstDevices.add(device);
			}
		}
		
		return lstDevices;
	}

	public List getAllRDMADevices() {
		List lstDevices = new ArrayList();
		
		Iterator iter = lstAllDevices.iterator();
		
		while (iter.hasNext()) {
			Appliance device = (Appliance)iter.next();
			if (device instanceof RDMAppliance) {
				lstDevices.add(device);
			}
		}
		
		return lstDevices;
	}

	/**
	 * Backup, restore and copy all offer the same RDM and SX device set, while upgrade offers RDM
	 * devices only.
	 */
	public List getBackupableDevices() {
		return getAllRDMAndSXDevices();
	}
	
	public List getRestorableDevices() {
		return getAllRDMAndSXDevices();
	}

	public List getCopyableDevices() {
		return getAllRDMAndSXDevices();
	}

	public List getUpgradeableDevices() {
		return getAllRDMADevices();
	}
	
	/**
	 * Excludes six appliance classes; unlike isRestartableDevice it still admits DominionPX and
	 * SNMPPdu devices.
	 */
	public List getRestartableDevices() {
		List lstDevices = new ArrayList();
		
		Iterator iter = lstAllDevices.iterator();
		
		while (iter.hasNext()) {
			Appliance device = (Appliance)iter.next();
			if (!(device instanceof PowerStrip) && 
				!(device instanceof Generic) &&
				!(device instanceof IPMIServer) &&
				!(device instanceof Rilo) &&
				!(device instanceof BladeChassis) &&
				!(device instanceof Dsam)
			    ) {
				lstDevices.add(device);
			}
		}
		
		return lstDevices;
	}

	/**
	 * Excludes eight appliance classes: the six of getRestartableDevices plus DominionPX and
	 * SNMPPdu.
	 */
	private boolean isRestartableDevice(Appliance device) {
		return !(device instanceof PowerStrip) && 
		!(device instanceof Generic) &&
		!(device instanceof IPMIServer) &&
		!(device instanceof Rilo) &&
		!(device instanceof BladeChassis) &&
		!(device instanceof Dsam) &&
		!(device instanceof DominionPX) &&
		!(device instanceof SNMPPdu);
	}
	
	/**
	 * SNMPPdu devices can be paused even though isRestartableDevice rejects them.
	 */
	public boolean canPauseDevice(Appliance device) {
		return device instanceof SNMPPdu || isRestartableDevice(device);
	}
	
	public List<TaskCommandType> getTaskCommandTypes() {
		final boolean schedulableOnly = false;
		return getTaskCommandTypes(schedulableOnly);
	}
	
	/**
	 * The first clause reduces to taking every type when schedulableOnly is false and only
	 * schedulable ones otherwise. The two excluded types are tested before hasPermission, and the
	 * short-circuit keeps hasPermission from running for them; they have no entry in Permissions,
	 * where the lookup throws. Any other type from getAllPosibleTaskCommandTypes without a
	 * registered command would also make this method throw.
	 */
	public List<TaskCommandType> getTaskCommandTypes(boolean schedulableOnly) {
		final TaskCommandType[] taskCommandTypes = TaskCommandType.getAllPosibleTaskCommandTypes();
		final List<TaskCommandType> lstTaskCommandTypes = new ArrayList<TaskCommandType>();
		
		for (int i = 0; i < taskCommandTypes.length; i++) {
			TaskCommandType type = taskCommandTypes[i];
			if (((schedulableOnly && type.schedulable) || (!schedulableOnly)) &&
				(!type.equals(TaskCommandType.REPORTS_REPORT)) &&
				(!type.equals(TaskCommandType.SYSTEM_RESEND_MAIL_NOTIFICATION)) &&
				(this.hasPermission(type))
				)
				lstTaskCommandTypes.add(type);
		}	
		
		return lstTaskCommandTypes;
	}
	
	public Appliance getPortOwnerDevice(Port port) {
		AppliancePK devicePK = port.getAppliancePK();
		return devicePortsCahce.getAppliance(devicePK);
	}
	
	/**
	 * Compares the type's key class name string with PowerStripPK, so only types whose key class
	 * is exactly PowerStripPK are dropped.
	 */
	public List getAllNoPowerStripDeviceTypes() {
		List lstDeviceTypes = new ArrayList();

		Iterator iter = lstAllDevicesTypes.iterator();
		
		while (iter.hasNext()) {
			ApplianceType deviceType = (ApplianceType)iter.next();
			
			String devicePKClassName = deviceType.getAppliancePKClassName();
			String powerStripPKClassName = PowerStripPK.class.getName();
			
			if (!devicePKClassName.equals(powerStripPKClassName)) {
				lstDeviceTypes.add(deviceType);
			}
		}
		
		return lstDeviceTypes;
	}
	
	public List getUpgradableDeviceTypes() {
		List lstDeviceTypes = new ArrayList();

		Iterator iter = lstAllDevicesTypes.iterator();
		
		while (iter.hasNext()) {
			ApplianceType deviceType = (ApplianceType)iter.next();
			
			if (isDeviceTypeUpgradable(deviceType)) {
				lstDeviceTypes.add(deviceType);
			}
		}
		
		return lstDeviceTypes;
	}
	
	/**
	 * A type is upgradable unless its key class name equals one of nine excluded PK class names;
	 * the match is on exact names, so a subclass key is not excluded.
	 */
	public boolean isDeviceTypeUpgradable(ApplianceType deviceType) {
		String devicePKClassName = deviceType.getAppliancePKClassName();
		
		if (!devicePKClassName.equals(PowerStripPK.class.getName()) &&
			!devicePKClassName.equals(RiloPK.class.getName()) &&
			!devicePKClassName.equals(GenericPK.class.getName()) &&
			!devicePKClassName.equals(IPMIServerPK.class.getName()) &&
			!devicePKClassName.equals(DominionSXPK.class.getName()) &&
			!devicePKClassName.equals(DominionPXPK.class.getName()) &&
			!devicePKClassName.equals(DsamPK.class.getName()) &&
			!devicePKClassName.equals(BladeChassisPK.class.getName()) &&
			!devicePKClassName.equals(KVMSwitchPK.class.getName())) {
			return true;
		}	
		
		return false;
	}
	
	/**
	 * Compares each loaded appliance's type key with equals; returns a new list, empty when
	 * nothing matches.
	 */
	public Collection getAllDevicesOfType(ApplianceTypePK deviceTypePK) {
		List lstDevices = new ArrayList();
		
		Iterator iter = lstAllDevices.iterator();
		
		while (iter.hasNext()) {
			Appliance device = (Appliance)iter.next();
			ApplianceTypePK tmpDeviceTypePK = device.getApplianceTypeKey();
			
			if (tmpDeviceTypePK.equals(deviceTypePK)) {
				lstDevices.add(device);
			}
		}
		
		return lstDevices;
	}
	
	/**
	 * Returns the fully qualified runtime class name of the cached appliance rather than a key
	 * object, or null when the key is not in the cache.
	 */
	public String getDeviceTypePK(AppliancePK devicePK) {
		Appliance device = getDevice(devicePK);
		
		if (device != null) {
			return device.getClass().getName();
		}
		
		return null;
	}
	
	public Appliance getDevice(AppliancePK devicePK) {
		return devicePortsCahce.getAppliance(devicePK);
	}
	
	/**
	 * Needs init() first, since user is null before that.
	 */
	public String getUserMail() {
		return user.getEmailAddress();
	}
	
	public String getSuperUserEmail() {
		return superUserEmail;
	}

	public Calendar getServerTime() {
		return serverTime;
	}

	public void setServerTime(Calendar serverTime) {
		this.serverTime = serverTime;
	}
	
	/**
	 * For each type, compares its trimmed name with every firmware's device class; the map key
	 * keeps the untrimmed name so lookups by getName() still hit. Example: a type named 'TypeA '
	 * trims to 'TypeA', matches firmware whose class is 'TypeA', and that firmware is stored under
	 * the key 'TypeA '. One firmware class string is also accepted for one other type name. Every
	 * type gets an entry, even an empty list.
	 */
	private HashMap makeDeviceTypeToFirmware(List lstAllDevicesTypes, List lstAllFirmware) {
		HashMap mapDeviceTypeToFirmware = new HashMap();
		
		Iterator devTypeIter = lstAllDevicesTypes.iterator();
		
		while (devTypeIter.hasNext()) {
			List lstFirmwaresForType = new ArrayList();
			ApplianceType deviceType = (ApplianceType)devTypeIter.next();
			
			Iterator firmIter = lstAllFirmware.iterator();
			while (firmIter.hasNext()) {
				Firmware firmware = (Firmware)firmIter.next();
				
				String firmwareDeviceTypeClassName = firmware.getDeviceClass();
				String deviceTypeClassName = deviceType.getName();
				deviceTypeClassName = deviceTypeClassName.trim(); // retirmamos el espacio al final del nombre de la clase
				
				if (deviceTypeClassName.equals(firmwareDeviceTypeClassName)
				    || (firmwareDeviceTypeClassName.equals("IP-Reach") && deviceTypeClassName.equals("Dominion KSX") )
				    ) {
					lstFirmwaresForType.add(firmware);
				}
			}
			
			mapDeviceTypeToFirmware.put(deviceType.getName(), lstFirmwaresForType);
		}
		
		return mapDeviceTypeToFirmware;
	}

	/**
	 * Stores into the field directly instead of returning a value, unlike the other loaders.
	 */
	private void loadLdapServers() {
		this.collLdapServers = ctx.getAccess().getSecurityConfigurationAccess().getAllModules();
	}
	
	private CrossProductFirmwareCompabilityMatrix loadCompatibilityMatrix() {
		return ctx.getAccess().getApplianceAccess().getCrossProductCompabilityMatrix().getFirmwareMatrix();
	}

	private Calendar loadServerTime() {
		return ctx.getAccess().getServerDate();
	}

	/**
	 * Looks up the User by the user name of the current login ID.
	 */
	private User loadCurrentUser() {
		String userName = ctx.getAccess().getLoginID().getUsername();
		return ctx.getAccess().getUserAccess().getUser(new UserPK(userName));
	}
	
	/**
	 * Without permission for getAllUsers, the list holds just the logged-in user name; otherwise
	 * it holds the uid of every UserPK returned by getAllUsers(true).
	 */
	private Collection loadUsers() {
		Collection collUsernames = new ArrayList();
		
		if (ctx.getAccess().getUserAccess().hasPermissionOverMethod("getAllUsers") == false) {
			collUsernames.add(ctx.getAccess().getLoginID().getUsername());
		}
		else {
			final Collection collUsers = ctx.getAccess().getUserAccess().getAllUsers(true);
			
			final Iterator iter = collUsers.iterator();
			
			while (iter.hasNext()) {
				UserPK userPK = (UserPK)iter.next();
				
				String username = userPK.getUid();
				collUsernames.add(username);
			}
		}
		
		return collUsernames;
	}

	private String loadSuperUserEmail() {
		return ctx.getAccess().getUserAccess().getSuperUserEmail();
	}

	/**
	 * Returns an empty list rather than null when permission is missing, so getFirmware and the
	 * firmware map can iterate it.
	 */
	private List loadAllFirmware() {
		List lstAllFirmware = new ArrayList();
		
		if (ctx.getAccess().getFirmwareAccess().hasPermissionOverMethod("getAllFirmware") == true) {
			Collection allFirmware = ctx.getAccess().getFirmwareAccess().getAllFirmware();
			lstAllFirmware.addAll(allFirmware);		
		}
		
		return lstAllFirmware;
	}

	
	/**
	 * Merges the view and control key sets in a HashSet so a device present in both appears once,
	 * then resolves each key from the local cache, asking the server only on a miss. Without
	 * permission the result is an empty list.
	 */
	private List loadAllDevices() {
		Collection hsAllAppliancesPks = new HashSet();
		List lstAllAppliances = new ArrayList();
		
		if (ctx.getAccess().getApplianceAccess().hasPermissionOverMethod("getAllAppliances") == true) {
			ApplianceAccess.DividedAppliances colAllAppliancesPks = ctx.getAccess().getApplianceAccess().getAllAppliances();

			if (colAllAppliancesPks != null) {
				hsAllAppliancesPks.addAll(colAllAppliancesPks.collView);
				hsAllAppliancesPks.addAll(colAllAppliancesPks.collControl);
			}

			Iterator appPkIter = hsAllAppliancesPks.iterator();

			while (appPkIter.hasNext()) {
				AppliancePK appliancePK = (AppliancePK)appPkIter.next();
				Appliance appliance = ctx.getDevicesPortsCache().getAppliance(appliancePK);
				if(appliance == null){ // not in the local cache, ask the server
					appliance = ctx.getAccess().getApplianceAccess().getAppliance(appliancePK);
				}
				lstAllAppliances.add(appliance);
			}
			
			// Sorted so the lists and filters derived from lstAllDevices keep name order.
			Collections.sort(lstAllAppliances, new DeviceNameComparator(0));
		}
		
		return lstAllAppliances;
	}

	/**
	 * Empty list without permission, which also leaves the group-to-appliance map empty, since
	 * that map is built from this list.
	 */
	private List loadAllDeviceGroups() {
		List deviceGroups = new ArrayList();

		if (ctx.getAccess().getApplianceGroupAccess().hasPermissionOverMethod("getAllApplianceGroups") == true) {
			Collection colDeviceGroups = ctx.getAccess().getApplianceGroupAccess().getAllApplianceGroups();
			deviceGroups.addAll(colDeviceGroups);
		}
		
		return deviceGroups;
	}

	private List loadAllNodeGroups() {
		List nodeGroups = new ArrayList();

		if (ctx.getAccess().getNodeGroupAccess().hasPermissionOverMethod("getAllNodeGroups") == true) {
			Collection colNodeGroups = ctx.getAccess().getNodeGroupAccess().getAllNodeGroups();
			nodeGroups.addAll(colNodeGroups);
		}
		
		return nodeGroups;
	}

	/**
	 * Passes true to getAllInterfaceTypes; empty list without permission.
	 */
	private List loadAllInterfaceTypes() {
		List interfaceTypes = new ArrayList();

		if (ctx.getAccess().getNodeAccess().hasPermissionOverMethod("getAllInterfaceTypes") == true) {
			Collection colInterfaceTypes = ctx.getAccess().getNodeAccess().getAllInterfaceTypes(true);
			interfaceTypes.addAll(colInterfaceTypes);
		}
		
		return interfaceTypes;
	}

	private Map loadAllApplianceIdToApplianceGroupIdMappings() {
		if(ctx.getAccess().getApplianceAccess().hasPermissionOverMethod("getAllApplianceToApplianceGroupMappings")) {
			return ctx.getAccess().getApplianceAccess().getAllApplianceToApplianceGroupMappings();
		}
		return null;
	}

	/**
	 * Makes one server call per group already held in lstAllDeviceGroups; each group's value is
	 * whatever collection the server returns for it.
	 */
	private Map loadApplianceGroupPKToAppliancePKMappings() {
		Map mappings = new HashMap();
		if(ctx.getAccess().getApplianceGroupAccess().hasPermissionOverMethod("getAppliancePKByApplianceGroup")){
			for(Iterator it = lstAllDeviceGroups.iterator(); it.hasNext();) {
				ApplianceGroup group = (ApplianceGroup)it.next();
				Collection appliances = ctx.getAccess().getApplianceGroupAccess().getAppliancePKByApplianceGroup((ApplianceGroupPK)group.getPrimaryKey());
				mappings.put(group.getPrimaryKey(), appliances);
			}
		}
		return mappings;
	}

	/**
	 * No permission check is made here, unlike the other loaders.
	 */
	private Map loadGroupDataToPowerInterfaces() {
		return ctx.getAccess().getNodeGroupAccess().getNodeGroupToPowerInterfacesRelation();
	}
	
	/**
	 * Linear scan by primary key equality; null when not found, which existDeviceGroup turns into
	 * false.
	 */
	public ApplianceGroup getDeviceGroup(ApplianceGroupPK deviceGroupPK) {
		Collection collDeviceGroups = getAllDeviceGroups();
		
		Iterator iter = collDeviceGroups.iterator();

		while (iter.hasNext()) {
			ApplianceGroup deviceGroup = (ApplianceGroup)iter.next();
			ApplianceGroupPK tmpDeviceGroupPK = (ApplianceGroupPK)deviceGroup.getPrimaryKey();
			
			if (deviceGroupPK.equals(tmpDeviceGroupPK)) {
				return deviceGroup;
			}
		}
		
		return null;
	}
	
	/**
	 * Same linear key scan as getDeviceGroup, over the node groups.
	 */
	public NodeGroup getNodeGroup(NodeGroupPK nodeGroupPK) {
		Collection collNodeGroups = getAllNodeGroups();
		
		Iterator iter = collNodeGroups.iterator();

		while (iter.hasNext()) {
			NodeGroup nodeGroup = (NodeGroup)iter.next();
			NodeGroupPK tmpNodeGroupPK = (NodeGroupPK)nodeGroup.getPrimaryKey();
			
			if (nodeGroupPK.equals(tmpNodeGroupPK)) {
				return nodeGroup;
			}
		}
		
		return null;
	}
	
	/**
	 * Same linear key scan, over the interface types; null when absent.
	 */
	public InterfaceType getInterfaceType(InterfaceTypePK interfaceTypePK) {
		Collection collInterfaceTypes = getAllInterfaceTypes();
		
		Iterator iter = collInterfaceTypes.iterator();

		while (iter.hasNext()) {
			InterfaceType interfaceType = (InterfaceType)iter.next();
			InterfaceTypePK tmpInterfaceTypePK = (InterfaceTypePK)interfaceType.getPrimaryKey();
			
			if (interfaceTypePK.equals(tmpInterfaceTypePK)) {
				return interfaceType;
			}
		}
		
		return null;
	}
	
	/**
	 * Scans the flat backup list, so it finds backups only after loadBackups has run.
	 */
	public ApplianceBackup getBackup(ApplianceBackupPK deviceBackupPK) {
		Collection collAllBackups = getAllBackups();

		Iterator iter = collAllBackups.iterator();
		while (iter.hasNext()) {
			ApplianceBackup backup = (ApplianceBackup)iter.next();
			
			ApplianceBackupPK tmpDeviceBackup = (ApplianceBackupPK)backup.getPrimaryKey();
			if (deviceBackupPK.equals(tmpDeviceBackup)) {
				return backup;
			}
		}
		
		return null;
	}
	
	public boolean existDeviceGroup(ApplianceGroupPK deviceGroupPK) {
		return getDeviceGroup(deviceGroupPK) != null;
	}

	/**
	 * Checks the ports cache, not lstAllDevices.
	 */
	public boolean existDevice(AppliancePK devicePK) {
		return getDevice(devicePK) != null;
	}

	public boolean existDeviceBackup(ApplianceBackupPK deviceBackupPK) {
		return getBackup(deviceBackupPK) != null;
	}

	public boolean existFirmware(FirmwarePK firmwarePK) {
		return getFirmware(firmwarePK) != null;
	}

	/**
	 * Membership test on the cache's port key collection, relying on PortPK equality.
	 */
	public boolean existPort(PortPK portPK) {
		Collection collPortsPKs = devicePortsCahce.getAllPortPks();
		
		return collPortsPKs.contains(portPK);
	}
	
	/**
	 * Returns an empty list and leaves the map untouched when permission for getAllApplianceTypePK
	 * is missing. Otherwise makes one getApplianceType server call per key from
	 * getAllApplianceTypePK(false), adding each type to both the list and the map in server order.
	 */
	private List loadDeviceTypesAndConstructsDeviceTypePkToDeviceTypeMap(HashMap mapDeviceTypePkToDeviceType) {
		List lstDevicesTypes = new ArrayList();
		ApplianceAccess applianceAccess = ctx.getAccess().getApplianceAccess();
		
		if (applianceAccess.hasPermissionOverMethod("getAllApplianceTypePK") == false) {
			return lstDevicesTypes;
		}

		Collection colApplianceTypePKs = applianceAccess.getAllApplianceTypePK(false);

		Iterator appTypePkIterator = colApplianceTypePKs.iterator();
		
		while (appTypePkIterator.hasNext()) {
			ApplianceTypePK appTypePk = (ApplianceTypePK)appTypePkIterator.next();
			
			ApplianceType applianceType = applianceAccess.getApplianceType(appTypePk);
			
			lstDevicesTypes.add(applianceType);
			mapDeviceTypePkToDeviceType.put(appTypePk, applianceType);
		}
		
		return lstDevicesTypes;
	}

	/**
	 * Fills the two passed containers as side effects and returns the server's map keyed by
	 * device. Returns a fresh empty map without permission or when the server returns null;
	 * because that map is not null, getBackupsForDevice will not retry the load.
	 */
	private Map loadBackups(Collection collAllBackups, Map backupOptions) {
		if (ctx.getAccess().getApplianceBackupAccess().hasPermissionOverMethod("getBackupConfigurations") == false) {
			return new HashMap();
		}

		Collection collDevicesPKs = getAllDevicesPKs();
		Map mapDevicePkWithBackups = ctx.getAccess().getApplianceBackupAccess().getBackupConfigurations(collDevicesPKs);

		if (mapDevicePkWithBackups == null) {
			return new HashMap();
		}

		Iterator iter = mapDevicePkWithBackups.values().iterator();
		while (iter.hasNext()) {
			Collection collDeviceBackups = (Collection)iter.next();
			
			// A null backup list for a device is treated as empty so the addAll and the option
			// loop below do not fail.
			if (collDeviceBackups == null) {
				collDeviceBackups = new ArrayList();
			}
			
			collAllBackups.addAll(collDeviceBackups);
			
			// load backup options
			Iterator it = collDeviceBackups.iterator();
			while (it.hasNext()) {
				ApplianceBackup applianceBackup = (ApplianceBackup)it.next();
				ApplianceBackupPK backupPk = (ApplianceBackupPK)applianceBackup.getPrimaryKey();
				// One server call per backup; only non-empty option maps are kept, so a backup
				// missing from backupOptions has no options.
				Map backupFileOptions = ctx.getAccess().getApplianceBackupAccess().getBackupFileOptions(backupPk);
				if (backupFileOptions != null && !backupFileOptions.isEmpty())
					backupOptions.put(backupPk, backupFileOptions);
			}
		}
		
		return mapDevicePkWithBackups;
	}

	/**
	 * Requests only the CC_VERSION configuration key and returns its value, which is null if the
	 * returned map lacks it.
	 */
	private String loadCurrentCCVersion() {
		Collection versionParam = new ArrayList();
		versionParam.add("CC_VERSION");
		java.util.Map result = ctx.getAccess().getConfigurationAccess().getConfiguration(versionParam);
		return (String) result.get("CC_VERSION");
	}

	/**
	 * Uses the type's toString as the resource bundle key.
	 */
	public String translateType(TaskCommandType taskCommandType) {
		String strTaskCommandTypeAsString = taskCommandType.toString();

		return ctx.getResourceBundle().getString(strTaskCommandTypeAsString);
	}

	/**
	 * Swaps each TaskCommandType value for its translated name before delegating, so the JList
	 * shows localized text while its model keeps the TaskCommandType objects.
	 */
	private class TaskCommandTypeListCellRenderer extends DefaultListCellRenderer {
		@Override
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
				boolean cellHasFocus) {

			TaskCommandType taskCommandType = (TaskCommandType)value;
			String localizedTaskCommandTypeName = translateType(taskCommandType);
			return super.getListCellRendererComponent(list, localizedTaskCommandTypeName, index, isSelected, cellHasFocus);
		}
	}

	/**
	 * Returns a new renderer on each call; as an inner class it translates through this cache's
	 * context.
	 */
	public TaskCommandTypeListCellRenderer getTaskCommandTypeListCellRenderer() {
		return new TaskCommandTypeListCellRenderer();
	}
	
	/**
	 * Maps each task command type to the class names of the server commands it needs; the user may
	 * schedule the type only if Access grants every one of them.
	 */
	public static class Permissions {
		private Access access;
		/**
		 * Static tables declared above the static block, so they already exist when it runs;
		 * shared by every Permissions instance.
		 */
		private static Map mapTaskCommandTypeToCommands = new HashMap();
		private static Map mapScheduleReportTypeToTaskCommandType = new HashMap();
		
		static {
			// Registering a type more than once appends to its list, so each extra line adds
			// another required command. Example: RESTORE_DEVICE_CONFIGURATION needs both
			// GetAllApplianceConfigurationBackupsCommand and RestoreApplianceConfigurationCommand,
			// and missing either one denies it.
			addPermissionCouple(TaskCommandType.BACKUP_DEVICE_CONFIGURATION, 	BackupApplianceConfigurationCommand.class);
			addPermissionCouple(TaskCommandType.RESTORE_DEVICE_CONFIGURATION, 	GetAllApplianceConfigurationBackupsCommand.class);
			addPermissionCouple(TaskCommandType.RESTORE_DEVICE_CONFIGURATION, 	RestoreApplianceConfigurationCommand.class);
			addPermissionCouple(TaskCommandType.BACKUP_UST_CONFIGURATION, 		BackupApplianceConfigurationCommand.class);
			addPermissionCouple(TaskCommandType.UPGRADE_UST_FIRMWARE, 			ParallelUpgradeApplianceFirmwareCommand.class);
			addPermissionCouple(TaskCommandType.RESTORE_UST_CONFIGURATION, 		RestoreApplianceConfigurationCommand.class);
			addPermissionCouple(TaskCommandType.COPY_DEVICE_CONFIGURATION,		GetAllAppliancePKCommand.class);
			addPermissionCouple(TaskCommandType.COPY_DEVICE_CONFIGURATION,		GetApplianceCommand.class);
			addPermissionCouple(TaskCommandType.COPY_DEVICE_CONFIGURATION,		CopyApplianceConfigurationCommand.class);
			addPermissionCouple(TaskCommandType.UPGRADE_DEVICE_FIRMWARE,		ParallelUpgradeApplianceFirmwareCommand.class);
			addPermissionCouple(TaskCommandType.UPGRADE_DEVICE_FIRMWARE,		GetAllFirmwaresForApplianceCommand.class);
			addPermissionCouple(TaskCommandType.SYNCHRONIZE_DEVICE, 			SynchronizeApplianceCommand.class);
			addPermissionCouple(TaskCommandType.ALL_LOGS_REPORT,				FindAllLogRecordsCommand.class);
			addPermissionCouple(TaskCommandType.BACKUP_COMMAND_CENTER,			BackupCommandCenterCommand.class);
			addPermissionCouple(TaskCommandType.RESET_DEVICE, 					ResetApplianceCommand.class);
			addPermissionCouple(TaskCommandType.RESET_DEVICE, 					ResetAppliancesCommand.class);
			addPermissionCouple(TaskCommandType.RESET_DEVICE, 					GetAllApplianceGroupsCommand.class);
			addPermissionCouple(TaskCommandType.RESET_DEVICE,					GetApplianceCommand.class);
			addPermissionCouple(TaskCommandType.OUTLET_PORT_POWER_MANAGEMENT,	SetOutletPortStatusCommand.class);
			addPermissionCouple(TaskCommandType.OUTLET_PORT_POWER_MANAGEMENT,	GetPortCommand.class);
			addPermissionCouple(TaskCommandType.OUTLET_PORT_POWER_MANAGEMENT,	GetOutletPortStatusCommand.class);
			addPermissionCouple(TaskCommandType.OUTLET_PORT_POWER_MANAGEMENT,	GetRiloOutletPortStatusCommand.class);
			addPermissionCouple(TaskCommandType.OUTLET_PORT_POWER_MANAGEMENT,	SetRiloOutletPortStatusCommand.class);
			addPermissionCouple(TaskCommandType.GROUP_POWER_CONTROL,			SetInterfacesPowerStatusCommand.class);
			addPermissionCouple(TaskCommandType.GROUP_POWER_CONTROL,			GetNodeGroupToPowerInterfacesRelationCommand.class);
			addPermissionCouple(TaskCommandType.ACTIVE_USERS_REPORT,			GetAllLoggedUsersCommand.class);
			addPermissionCouple(TaskCommandType.ACTIVE_NODES_REPORT,			GetActiveNodesReportCommand.class);
			addPermissionCouple(TaskCommandType.PING_REPORT,					GetAvailabilityReportCommand.class);
			addPermissionCouple(TaskCommandType.USER_DATA_REPORT,				GetUserDataEnhancedCommand.class);
			addPermissionCouple(TaskCommandType.ASSET_MANAGEMENT_REPORT,		GetAllAppliancePKCommand.class);
			addPermissionCouple(TaskCommandType.ASSET_MANAGEMENT_REPORT,		GetAllAppliancePKCommand.class);
			addPermissionCouple(TaskCommandType.ASSET_MANAGEMENT_REPORT,		GetAllApplianceTypePKCommand.class);
			addPermissionCouple(TaskCommandType.ASSET_MANAGEMENT_REPORT,		GetApplianceTypeCommand.class);
			addPermissionCouple(TaskCommandType.NODE_ASSET_REPORT,				GetNodeAssetReportCommand.class);
			addPermissionCouple(TaskCommandType.AUDIT_TRAIL_REPORT,				FindLogRecordsByPatternCommand.class);
			addPermissionCouple(TaskCommandType.AUDIT_TRAIL_REPORT,				DeleteLogRecordsByPatternCommand.class);
			addPermissionCouple(TaskCommandType.ERROR_LOG_REPORT,				FindLogRecordsByPatternCommand.class);
			addPermissionCouple(TaskCommandType.ERROR_LOG_REPORT,				DeleteLogRecordsByPatternCommand.class);
			addPermissionCouple(TaskCommandType.ACCESSED_DEVICES_REPORT,		FindConnectionLogRecordsByPatternCommand.class);
			addPermissionCouple(TaskCommandType.ACCESSED_DEVICES_REPORT,		DeleteConnectionLogRecordsByPatternCommand.class);
			addPermissionCouple(TaskCommandType.QUERY_PORT_REPORT,				GetAllPortsByPortStatusEnhancedCommand.class);
			addPermissionCouple(TaskCommandType.PURGE_LOGS,						DeleteLogRecordsByPatternAndDynamicIntervalCommand.class);
			addPermissionCouple(TaskCommandType.AD_USERS_GROUP_REPORT,			GenerateADUsersGroupReportCommand.class);
			addPermissionCouple(TaskCommandType.AD_SYNC,						SynchronizeADConfigurationCommand.class);
			addPermissionCouple(TaskCommandType.POWERIQ_SYNC,					SyncAllPowerIQITDevicesCommand.class);
			addPermissionCouple(TaskCommandType.BULK_PAUSE_RESUME_DEVICE_MANAGEMENT, BulkPauseResumeDeviceManagementCommand.class);
			addPermissionCouple(TaskCommandType.IMPORT_DTO,						ImportDTOTaskCommand.class);
			addPermissionCouple(TaskCommandType.USER_GROUPS_DATA_REPORT,		GenerateUserGroupsDataReportCommand.class);
			addPermissionCouple(TaskCommandType.DEVICE_GROUPS_DATA_REPORT,		GenerateDeviceGroupsDataReportCommand.class);
			addPermissionCouple(TaskCommandType.NODE_GROUPS_DATA_REPORT,		GenerateNodeGroupsDataReportCommand.class);
			addPermissionCouple(TaskCommandType.NODE_CREATION_REPORT,			GenerateNodeCreationReportCommand.class);
			
			
			// Runs last in the static block, after the command lists are registered.
			initScheduleReportTypeToTaskCommandTypeMap();
		}
		
		public Permissions(Access access) {
			this.access = access;
		}
		
		/**
		 * Maps report type names to task command types. Several names share one type:
		 * PingDeviceReport and PingNodeReport both map to PING_REPORT, so both are allowed only
		 * when GetAvailabilityReportCommand is granted.
		 */
		private static void initScheduleReportTypeToTaskCommandTypeMap() {
			mapScheduleReportTypeToTaskCommandType.put("AccessedDevicesReport", 		TaskCommandType.ACCESSED_DEVICES_REPORT);
			mapScheduleReportTypeToTaskCommandType.put("AccessedNodesReport", 			TaskCommandType.ACCESSED_DEVICES_REPORT);
			
			mapScheduleReportTypeToTaskCommandType.put("ActiveNodesReport", 			TaskCommandType.ACTIVE_NODES_REPORT);
			mapScheduleReportTypeToTaskCommandType.put("AssetManagementReport", 		TaskCommandType.ASSET_MANAGEMENT_REPORT);
			mapScheduleReportTypeToTaskCommandType.put("NodeAssetReport", 				TaskCommandType.NODE_ASSET_REPORT);
			mapScheduleReportTypeToTaskCommandType.put("ActiveUsersReport", 			TaskCommandType.ACTIVE_USERS_REPORT);
			mapScheduleReportTypeToTaskCommandType.put("AuditTrailReport", 				TaskCommandType.AUDIT_TRAIL_REPORT);
			mapScheduleReportTypeToTaskCommandType.put("ErrorLogReport", 				TaskCommandType.ERROR_LOG_REPORT);
			
			mapScheduleReportTypeToTaskCommandType.put("PingDeviceReport", 				TaskCommandType.PING_REPORT);
			mapScheduleReportTypeToTaskCommandType.put("PingNodeReport", 				TaskCommandType.PING_REPORT);
			
			mapScheduleReportTypeToTaskCommandType.put("QueryPortReport", 				TaskCommandType.QUERY_PORT_REPORT);
			mapScheduleReportTypeToTaskCommandType.put("AllUsersDataReport", 			TaskCommandType.USER_DATA_REPORT);
			mapScheduleReportTypeToTaskCommandType.put("ADUsersGroupReport",			TaskCommandType.AD_USERS_GROUP_REPORT);
			
			mapScheduleReportTypeToTaskCommandType.put("UpgradeStatusReport",			TaskCommandType.UPGRADE_DEVICE_FIRMWARE);
			mapScheduleReportTypeToTaskCommandType.put("ResetDeviceReport",				TaskCommandType.RESET_DEVICE);
			
			mapScheduleReportTypeToTaskCommandType.put("UserGroupsDataReport", TaskCommandType.USER_GROUPS_DATA_REPORT);
			mapScheduleReportTypeToTaskCommandType.put("NodeGroupsDataReport", TaskCommandType.NODE_GROUPS_DATA_REPORT);
			mapScheduleReportTypeToTaskCommandType.put("DeviceGroupsDataReport", TaskCommandType.DEVICE_GROUPS_DATA_REPORT);
			mapScheduleReportTypeToTaskCommandType.put("NodeCreationReport", TaskCommandType.NODE_CREATION_REPORT);
			
			mapScheduleReportTypeToTaskCommandType.put("AllLogsReport", TaskCommandType.ALL_LOGS_REPORT);
		}
		
		/**
		 * Returns null for a report name that was not registered.
		 */
		private static TaskCommandType getCorrespondingTaskCommandType(String scheduleReportType) {
			return (TaskCommandType) mapScheduleReportTypeToTaskCommandType.get(scheduleReportType);
		}
		
		/**
		 * Stores the class name string, which is what access.hasPermission is later queried with.
		 */
		private static void addPermissionCouple(TaskCommandType taskCommandType, Class clazz) {
			String commandClassName = clazz.getName();
			Collection permissionCommands = (Collection) mapTaskCommandTypeToCommands.get(taskCommandType);
			
			if (permissionCommands == null) {
				permissionCommands = new ArrayList();
				mapTaskCommandTypeToCommands.put(taskCommandType, permissionCommands);
			}
			
			permissionCommands.add(commandClassName);
		}
		
		/**
		 * Throws RuntimeException for a type with no registered commands, so every type passed to
		 * hasPermission must appear in the static block.
		 */
		private static Collection getPermissionCommands(TaskCommandType taskCommandType) {
			Collection permissionCommands = (Collection) mapTaskCommandTypeToCommands.get(taskCommandType);
			
			if (permissionCommands == null) {
				throw new RuntimeException("No permission defined for: " + taskCommandType + " task command type");
			}
			
			return permissionCommands;
		}
		
		/**
		 * An unknown report name maps to null, and the null lookup in getPermissionCommands then
		 * throws RuntimeException.
		 */
		public boolean hasPermission(String scheduleReportType) {
			TaskCommandType correspondingTaskCommandType = getCorrespondingTaskCommandType(scheduleReportType);
			return hasPermission(correspondingTaskCommandType);
		}
		
		/**
		 * All-of check: returns false at the first command class Access denies, and true only when
		 * every one is granted.
		 */
		private boolean hasPermission(TaskCommandType taskCommandType) {
			Collection permissionCommands = getPermissionCommands(taskCommandType);
			
			Iterator iter = permissionCommands.iterator();
			
			while (iter.hasNext()) {
				String commandClassName = (String)iter.next();
				
				if (!access.hasPermission(commandClassName)) {
					return false;
				}
			}

			return true;
		}
	}


	/**
	 * Checks a firmware version against its device class's pair in the matrix, with versions[0] as
	 * the minimum and versions[1] as the maximum. A null or empty version always passes. When the
	 * minimum is N/A, only the upper bound is checked. Example: with min 2.0 and max 2.5, and a
	 * comparator ordering 2.0 before 2.1 before 2.5, version 2.1 passes both tests and returns
	 * true, while 2.6 fails the upper bound.
	 */
	public boolean isCompatibleWithFirmwareMatrix(Firmware firmware) {
		final String version = firmware.getVersion();
		if (version == null || version.equals(""))
			return true;
		
		final String deviceType = firmware.getDeviceClass();
		final String [] versions = compabilityMatrix.getVersions(deviceType);
		final String minVersion = versions[0];
		final String maxVersion = versions[1];
		
		// The cast to FirmwareVersionComparator in the branch below depends on getInstance
		// returning that class.
		final Comparator comparator = FirmwareVersionComparator.getInstance();
		
		if (minVersion.equals(NA)) {
			// only check maxVersion
			if (comparator.compare(version, maxVersion) <= 0)
				return true;
			return false;
		}
		
		// For this one device class, the lower bound uses compareKSXversion instead of compare,
		// while the upper bound still uses compare.
		if (deviceType.equals("Dominion KSX")) {
			// special compare for KSX
			if (((FirmwareVersionComparator)comparator).compareKSXversion(minVersion, version) <= 0
				&& comparator.compare(version, maxVersion) <= 0)
				return true;
			return false;
		}
		
		if (comparator.compare(minVersion, version) <= 0
			&& comparator.compare(version, maxVersion) <= 0)
			return true;
		
		return false;
	}

	/**
	 * Holds the task dialog pane so code given this cache can reach it; init does not set it.
	 */
	public void setTaskPane(TaskPane pnlTask) {
		this.pnlTask = pnlTask;
	}
	
	public TaskPane getTaskPane() {
		return this.pnlTask;
	}
}
