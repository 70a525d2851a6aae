/*
 * Declares the contract for managing appliances: their records, ports and outlets, power control,
 * synchronization with the device, firmware, sessions, permissions and backups. It holds no state
 * or logic; implementations supply all behaviour. The methods are tied together by key types
 * rather than shared objects: AppliancePK, PortPK, OutletPortPK, ApplianceTypePK and
 * ApplianceBackupPK returned by one call are the inputs to others. Many calls take a
 * CommandExecutorContext first. Most signatures report failure as ApplianceManagerException, with
 * a few adding a narrower checked exception. ApplianceManagerLocal extends it together with
 * EJBLocalObject, so these same methods form the local view of an enterprise bean.
 */
package com.cydavik.cc.bl.appliance.managers;

import com.cydavik.cc.bl.appliance.managers.exceptions.ApplianceManagerException;
import com.cydavik.cc.bl.appliance.managers.exceptions.ApplianceTypeNotFoundException;
import com.cydavik.cc.bl.appliance.managers.exceptions.IncorrectLoginInformationException;
import com.cydavik.cc.bl.appliance.managers.plugins.AbstractApplianceManagementPlugin;
import com.cydavik.cc.bl.command.executor.CommandExecutorContext;
import com.cydavik.cc.bl.objects.dto.LocationContactsDetails;
import com.cydavik.cc.bl.objects.dto.appliance.ApplianceAccessPoint;
import com.cydavik.cc.bl.objects.dto.appliance.ApplianceSynchronizationData;
import com.cydavik.cc.bl.objects.dto.appliance.CrossProductFirmwareCompabilityMatrix;
import com.cydavik.cc.bl.objects.dto.node.PowerControlOperation;
import com.cydavik.cc.bl.objects.dto.port.OutletStatus;
import com.cydavik.cc.bl.objects.dto.port.PowerStripStatus;
import com.cydavik.cc.bl.objects.dto.port.RiloOutletStatus;
import com.cydavik.cc.bl.objects.dto.topology.TopologyView;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.ApplianceBackup;
import com.cydavik.cc.bl.objects.persistable.appliance.ApplianceType;
import com.cydavik.cc.bl.objects.persistable.appliance.InternalAppliance;
import com.cydavik.cc.bl.objects.persistable.appliance.PowerStrip;
import com.cydavik.cc.bl.objects.persistable.appliance.VMwareVirtualMachine;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.ApplianceBackupItemPK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.ApplianceBackupPK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.ApplianceTypePK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.PowerIQPK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.VMwareVirtualMachinePK;
import com.cydavik.cc.bl.objects.persistable.application.pk.ApplicationPK;
import com.cydavik.cc.bl.objects.persistable.firmware.Firmware;
import com.cydavik.cc.bl.objects.persistable.node.Node;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.Interface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.OutOfBandInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.PowerStripPowerControlInterface;
import com.cydavik.cc.bl.objects.persistable.port.OutletPort;
import com.cydavik.cc.bl.objects.persistable.port.OutletPortPK;
import com.cydavik.cc.bl.objects.persistable.port.Port;
import com.cydavik.cc.bl.objects.persistable.port.PortPK;
import com.cydavik.cc.bl.objects.persistable.port.PortType;
import com.cydavik.cc.bl.objects.persistable.port.PortTypePK;
import com.cydavik.cc.bl.objects.persistable.port.powersupply.PowerSupplyPort;
import com.cydavik.cc.bl.objects.persistable.port.rilo.pk.RiloPortPK;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserPK;
import com.cydavik.cc.bl.util.EnablePortsResult;
import com.cydavik.protocol.rfp.event.ProgressListener;

import java.io.File;
import java.io.Serializable;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Appliances are addressed by AppliancePK throughout. When only a name is known,
 * getApplianceIdByApplianceName gives the Integer id and getAppliancePK turns that id into the key
 * the other methods take.
 */
public interface ApplianceManager {

    /**
     * First half of adding an appliance: takes the Appliance object and returns an AppliancePK,
     * the same type addApplianceFinish takes, so the returned key can be handed straight to the
     * second call.
     */
    public AppliancePK addApplianceStart(CommandExecutorContext ctx, Appliance a) throws ApplianceManagerException;
    /**
     * Takes only the key from addApplianceStart and returns a plain Object, so callers must cast
     * or inspect the result themselves.
     */
    public Object addApplianceFinish(CommandExecutorContext ctx, AppliancePK appPK) throws ApplianceManagerException;
    /**
     * Same arguments as getAppliance; the two overload pairs are told apart only by name, so the
     * method name is what selects whether access data is left out.
     */
    public Appliance getApplianceWithoutAccessData(CommandExecutorContext ctx, AppliancePK applianceId) throws ApplianceManagerException;
    /**
     * fetchPorts is the only extra argument over the two-argument form and controls whether port
     * data is loaded with the appliance.
     */
    public Appliance getApplianceWithoutAccessData(CommandExecutorContext ctx, AppliancePK appPK, boolean fetchPorts) throws ApplianceManagerException;
    public Appliance getAppliance(CommandExecutorContext ctx, AppliancePK applianceId) throws ApplianceManagerException;
    public Appliance getAppliance(CommandExecutorContext ctx, AppliancePK appPK, boolean fetchPorts) throws ApplianceManagerException;
    /**
     * Needs no CommandExecutorContext, so it can be called outside a command to turn a raw Integer
     * into a key.
     */
    public AppliancePK getAppliancePK(Integer applianceId) throws ApplianceManagerException;
    public PortPK getPortPK(Integer portId) throws ApplianceManagerException;
    /**
     * Unlike getPortPK, the caller names the port class as a String alongside the Integer id.
     */
    public PortPK createPortPK(Integer portId, String portClassName) throws ApplianceManagerException;
    public TopologyView getApplianceTopologyView(CommandExecutorContext ctx, AppliancePK applianceId) throws ApplianceManagerException;
    /**
     * Returns a raw Collection; the element type is not fixed by the signature, here as in the
     * other Collection and List results of this interface.
     */
    public Collection getAllApplianceTypes(CommandExecutorContext ctx) throws ApplianceManagerException;
    public void deleteAppliance(CommandExecutorContext ctx, AppliancePK applianceId, boolean realDelete) throws ApplianceManagerException;
    public void updateAppliance(CommandExecutorContext ctx, Appliance appliance, boolean updateDevice, boolean resetWhenModified) throws ApplianceManagerException;
    /**
     * Adds force to the four-argument form; updateDevice and resetWhenModified mean the same in
     * both overloads.
     */
    public void updateAppliance(CommandExecutorContext ctx, Appliance appliance, boolean updateDevice, boolean resetWhenModified, boolean force) throws ApplianceManagerException;
    /**
     * Sets one named property to any Serializable value, keyed only by AppliancePK and without a
     * context.
     */
    public void updateApplianceProperty(AppliancePK applianceId, String propertyName, Serializable propertyValue) throws ApplianceManagerException;
    public Appliance getApplianceConnectedToPort(PortPK portPK) throws ApplianceManagerException;
    /**
     * Returns keys, while getAppliancePorts below returns the Port objects for the same appliance.
     */
    public Collection getAppliancePortPks(AppliancePK appliancePK) throws ApplianceManagerException;
    public Collection getAppliancePorts(AppliancePK appliancePK) throws ApplianceManagerException;

    /**
     * Applies ports, nodes and location contacts to one appliance in a single call. synchPorts,
     * overwriteLabels and changeNodeSync are independent switches, giving eight flag combinations
     * a caller can pass.
     */
    public void bulkOperationAppliance(CommandExecutorContext ctx,  AppliancePK appliancePK, Collection ports,
                                                     boolean synchPorts, Collection nodes, boolean overwriteLabels,
                                                     boolean changeNodeSync,
                                                     LocationContactsDetails locationContactsDetails) throws ApplianceManagerException;

    /**
     * Returns every power supply port of the appliance as a Collection;
     * updateAppliancePowerSupplyPort writes back one PowerSupplyPort at a time.
     */
    public Collection getAppliancePowerSupplyPort(AppliancePK applianceId) throws ApplianceManagerException;
    public void updateAppliancePowerSupplyPort(PowerSupplyPort pSupplyPort) throws ApplianceManagerException;

    public PowerStripStatus getPowerStripStatus(CommandExecutorContext ctx, AppliancePK applianceId) throws ApplianceManagerException;
    /**
     * getOutletStatus is overloaded on the key type: an OutletPortPK yields OutletStatus and a
     * RiloPortPK yields RiloOutletStatus, so the static type of the key chooses the method at
     * compile time.
     */
    public OutletStatus getOutletStatus(CommandExecutorContext ctx, OutletPortPK outletPortPK) throws ApplianceManagerException;
    public RiloOutletStatus getOutletStatus(CommandExecutorContext ctx, RiloPortPK outletPortPK) throws ApplianceManagerException;

    /**
     * Each setPower overload takes the same PowerControlOperation and differs only in how the
     * target is named: here by outlet key.
     */
    public void setPower (CommandExecutorContext ctx, OutletPortPK outletPortPK, PowerControlOperation operation) throws ApplianceManagerException;
    /**
     * Target given as already loaded objects (outlet, strip, the port it feeds and its appliance)
     * instead of a key.
     */
    public void setPower (CommandExecutorContext ctx, OutletPort port, PowerStrip powerStrip,  Port portToConnectedTo,
                          Appliance app, PowerControlOperation operation) throws ApplianceManagerException;
    public void setPower (CommandExecutorContext ctx, VMwareVirtualMachinePK vmPK, PowerControlOperation operation) throws ApplianceManagerException;
    /**
     * A PowerIQ host key is not enough on its own; the node name String picks the target under
     * that host.
     */
    public void setPower (CommandExecutorContext ctx, PowerIQPK physicalHostPK, String powerIQNodeName, PowerControlOperation operation) throws ApplianceManagerException;
    public void rebootVirtualServer (CommandExecutorContext ctx, AppliancePK applianceId, boolean force) throws ApplianceManagerException;
    /**
     * Returns the power state as an int; paired with the VM and PowerIQ forms of setPower, with
     * matching arguments.
     */
    public int getPowerStatus (CommandExecutorContext ctx, VMwareVirtualMachinePK vmPK) throws ApplianceManagerException;
    public int getPowerStatus (CommandExecutorContext ctx, PowerIQPK physicalHostPK, String powerIQNodeName) throws ApplianceManagerException;

    /**
     * Synchronize the appliance configuration from the device to the database.
     */
    public void synchronizeApplianceFromDeviceToDB (CommandExecutorContext ctx, ApplianceSynchronizationData upData) throws ApplianceManagerException;

    /**
     * Synchronize the appliance firmware from the device to the database.
     */
    public void synchronizeApplianceFirmwareFromDeviceToDB (CommandExecutorContext ctx, AppliancePK appPk) throws ApplianceManagerException;

    /**
     * Synchronize the appliance configuration from the database to the device.
     */
    public void synchronizeApplianceFromDBToDevice (CommandExecutorContext ctx, AppliancePK appPK) throws ApplianceManagerException;

    public void resetAppliance(CommandExecutorContext ctx, AppliancePK applianceId) throws ApplianceManagerException;

    /**
     * clientIp and an untyped options Map are passed in with the port key, and the result is a URL
     * String.
     */
    public String getPortInBandConnectionURL(CommandExecutorContext ctx, PortPK portId, String clientIp, Map options) throws ApplianceManagerException;
    public String getApplianceConnectionURL(CommandExecutorContext ctx, AppliancePK applianceId) throws ApplianceManagerException;
    public Collection findAllAppliancePK() throws ApplianceManagerException;
    /**
     * Narrows findAllAppliancePK by a type name String rather than by an ApplianceTypePK.
     */
    public Collection findAllAppliancePKByApplianceType(String applianceType) throws ApplianceManagerException;

    /**
     * Returns a boolean result. The five-argument overload adds abortOnTimeout, and updatePorts
     * takes the same three flags for a whole collection.
     */
    public boolean updatePort (CommandExecutorContext ctx, Port p, boolean checkPortStatus, boolean checkPMPortStatus) throws ApplianceManagerException;
    public boolean updatePort (CommandExecutorContext ctx, Port p, boolean checkPortStatus, boolean checkPMPortStatus, boolean abortOnTimeout) throws ApplianceManagerException;
    public boolean updatePorts(CommandExecutorContext ctx, Collection ports, boolean checkPortStatus, boolean checkPMPortStatus, boolean abortOnTimeout) throws ApplianceManagerException;

    public void deleteOutletPortConnectedToReference(CommandExecutorContext ctx, OutletPortPK portPK) throws ApplianceManagerException;
    /**
     * Returns void; results come back through the two lists the caller passes in, interface list
     * and out-of-band interface list.
     */
    public void getAssociatedInterfacesToPort(PortPK portPK, List interfaces, List oobInterfaces) throws ApplianceManagerException;
    /**
     * Takes a Comparator next to the key list, so the caller supplies the ordering of the returned
     * ports.
     */
    public List getPorts(List portPKs, Comparator comparator) throws ApplianceManagerException ;
    public boolean isPortExist(PortPK portPK) throws ApplianceManagerException ;
    public boolean isApplianceExistant(AppliancePK appliancePK)  throws ApplianceManagerException;
    /**
     * A global setting: no appliance key is taken, and interval and timeout are plain ints whose
     * units the signature does not fix.
     */
    public void updateVirtualSynchronizationSettings(boolean enable, int interval, int timeout) throws ApplianceManagerException;
    /**
     * Declares the broad Exception instead of ApplianceManagerException, so callers must catch
     * Exception here.
     */
    public void deleteVirtualPortForNode(CommandExecutorContext ctx, Node deletedNode) throws Exception;
    public PortPK updateVirtualPort(CommandExecutorContext ctx, PortPK vmPortPK, VMwareVirtualMachine vm) throws  ApplianceManagerException;
    /**
     * Credentials, the application name and the access point are passed one by one instead of read
     * from a stored object.
     */
    public String getPortConnectionURL(CommandExecutorContext ctx, PortPK portId, Interface interfaceToUse, String token, String password, String applicationBM, ApplianceAccessPoint accessPoint) throws ApplianceManagerException;

    /**
     * The ProgressListener receives progress while the appliance is upgraded to the given
     * Firmware.
     */
    public void upgradeAppliance(CommandExecutorContext ctx, Appliance a, Firmware fw, ProgressListener listener) throws ApplianceManagerException;

    public ApplicationPK getAutoDetectApplicationPK(Port port, String username, String password) throws ApplianceManagerException;
    /**
     * Boolean wrapper parameters can carry null as well as true and false; how null is treated is
     * left to the implementation. The next method returns keys for the same filters.
     */
    public List getAppliancePortsByStatus(CommandExecutorContext ctx, AppliancePK appliancePK, Boolean status, Boolean userEnabledStatus) throws ApplianceManagerException;
    public Collection getAppliancePortPKsByStatus(CommandExecutorContext ctx, AppliancePK appliancePK, Boolean status, Boolean userEnabledStatus) throws ApplianceManagerException;
    public Collection getApplianceNameAndIPByPKs(CommandExecutorContext ctx, Collection applianceIds) throws ApplianceManagerException;
    /**
     * The extra checked ApplianceTypeNotFoundException lets callers tell a missing type apart from
     * other failures.
     */
    public ApplianceTypePK getApplianceTypePKByApplianceName(String applianceName) throws ApplianceManagerException, ApplianceTypeNotFoundException;
    public ApplianceType getApplianceTypeByAppliance(Appliance a) throws ApplianceManagerException;
    public Collection getAllApplianceNamesForApplianceType(String applianceType) throws ApplianceManagerException;
    public ApplianceType getApplianceType(ApplianceTypePK applianceTypePK) throws ApplianceManagerException;
    public PortType getPortType(PortTypePK portTypePK) throws ApplianceManagerException;
    public PortType getPortTypeByName(String portTypeName) throws ApplianceManagerException;
    public Collection getAllPortTypes(CommandExecutorContext ctx) throws ApplianceManagerException;
    public ApplianceType getApplianceTypeByName(String applianceTypeName) throws ApplianceManagerException;
    public Collection findAllApplianceTypePK() throws ApplianceManagerException ;
    /**
     * Returns a subset of the keys from findAllApplianceTypePK, the ones the name marks as user
     * visible.
     */
    public Collection findUserVisibleApplianceTypePK() throws ApplianceManagerException ;
    /**
     * Matches on a property name and value given as Strings and returns ids, not objects;
     * getPortIDsByPortProperty is the port counterpart.
     */
    public Collection getApplianceIDsByApplianceProperty(final String propertyName, final String propertyValue) throws ApplianceManagerException;
    public Integer getApplianceIdByApplianceName (String applianceName) throws ApplianceManagerException;
    public Collection getPortIDsByPortProperty(final String propertyName, final String propertyValue) throws ApplianceManagerException;
    /**
     * Returns a boolean, while the appliance form below returns void.
     */
    public boolean checkConnectedUsersForPort(CommandExecutorContext ctx, PortPK portId) throws ApplianceManagerException;
    public void checkConnectedUsersForAppliance(CommandExecutorContext ctx, AppliancePK applianceId) throws ApplianceManagerException;
    /**
     * Starts management of all appliances; the thread count, thread name prefix, retry count and
     * status timeout are passed in rather than read here.
     */
    public void startAppliancesManagement(CommandExecutorContext ctx, String bmServiceUrl, int threadsExternalAppliance, String threadsPrefix, long applianceTries, long applianceStatusTimeout) throws ApplianceManagerException;
    /**
     * Takes both the old and new status Strings, so an implementation can react to the transition
     * itself.
     */
    public void applianceStatusChanged(CommandExecutorContext ctx, AppliancePK applianceId, String oldStatus, String newStatus) throws ApplianceManagerException;
    public Collection getApplianceAdminAccessPoints(CommandExecutorContext ctx, AppliancePK applianceId) throws ApplianceManagerException;
    public boolean startApplianceManagement(CommandExecutorContext ctx, Appliance a, boolean force) throws ApplianceManagerException;
    /**
     * Adds removeSchedule to the force flag that startApplianceManagement also takes; both return
     * a boolean.
     */
    public boolean stopApplianceManagement(CommandExecutorContext ctx, AppliancePK applianceId, boolean force, boolean removeSchedule) throws ApplianceManagerException;
    /**
     * The plugin that manages the internal appliance is passed in with it.
     */
    public void deleteInternalAppliance(CommandExecutorContext ctx, InternalAppliance easy, AbstractApplianceManagementPlugin plugin) throws ApplianceManagerException;
    /**
     * One of the few methods with no throws clause; useNodeIP picks which address the bookmark URL
     * uses.
     */
    public String getPortBookmarkURL (CommandExecutorContext ctx, PortPK portPK, boolean useNodeIP);
    public CrossProductFirmwareCompabilityMatrix getFirmwareCompabilityMatrix() throws ApplianceManagerException;
    /**
     * throwException is left to the implementation to interpret alongside the boolean result.
     */
    public boolean isVersionSupported(CommandExecutorContext ctx, Appliance app, boolean throwException) throws ApplianceManagerException;
    public boolean isUpgradeSupported(CommandExecutorContext ctx, Appliance app, String forAppliance) throws ApplianceManagerException;
    public List getApplianceSessions(CommandExecutorContext ctx, AppliancePK applianceId) throws ApplianceManagerException;
    /**
     * Takes the session ids to end and returns a List.
     */
    public List disconnectApplianceSessions(CommandExecutorContext ctx, AppliancePK applianceId, List sessionIds) throws ApplianceManagerException;
    public Map getApplianceInfo(Appliance appliance) throws ApplianceManagerException;
    /**
     * Takes the password as a char[] rather than a String, so a caller can clear the array after
     * the call. Bad credentials surface as IncorrectLoginInformationException.
     */
    public String checkLogin (Appliance applianceId, String name, char[] password, boolean adminMode) throws IncorrectLoginInformationException, ApplianceManagerException;
    public PortType getPortTypeByPort(Port p) throws ApplianceManagerException;
    /**
     * updateDevice chooses whether the new connection is pushed to the device as well as set on
     * the outlet.
     */
    public void setOutletConnectedPortPK(OutletPort oPort, PortPK connectedPortPK, boolean updateDevice) throws ApplianceManagerException;
    public void checkApplianceAssociations(CommandExecutorContext ctx, PortPK portPK,
				AppliancePK applianceId) throws ApplianceManagerException;
    /**
     * assosiateAppliaceToPortInDB and removePortAssosiationForApplianceInDB act only on the
     * database link between a port and an appliance.
     */
    public void assosiateAppliaceToPortInDB(PortPK portId, AppliancePK appId) throws ApplianceManagerException ;
    public void removePortAssosiationForApplianceInDB(AppliancePK applianceId) throws ApplianceManagerException ;
    /**
     * Overload of getAppliancePorts that also filters by a PortTypePK.
     */
    public Collection getAppliancePorts(AppliancePK appId, PortTypePK portTypePK) throws ApplianceManagerException ;
    public Collection getAssociatedOutlets(PortPK portPK) throws ApplianceManagerException;
    public List getPortNames(List ports) throws ApplianceManagerException;
    /**
     * disablePorts returns a Map, while enablePorts returns an EnablePortsResult.
     */
    public Map disablePorts(CommandExecutorContext ctx, List ports) throws ApplianceManagerException ;
    public EnablePortsResult enablePorts(CommandExecutorContext ctx, Collection portPKs, List ports, boolean startPortManagement, boolean handleLabelsAdjustments, boolean startPorts) throws ApplianceManagerException ;
    /**
     * Adds startNodeManagement to the six-argument form above; the other flags are shared.
     */
    public EnablePortsResult enablePorts(CommandExecutorContext ctx, Collection portPKs, List oldPorts, boolean startPortManagement, boolean handleLabelsAdjustments, boolean startPorts, boolean startNodeManagement) throws ApplianceManagerException ;
    public void createPowerControlInterfacesForChildOutlets(CommandExecutorContext ctx, AppliancePK m2PSPk) throws ApplianceManagerException;
    public Appliance getApplianceByIPAddress(CommandExecutorContext ctx, String ipAddress) throws ApplianceManagerException;
    public boolean isPortConnectionProxyed(String proxy) throws ApplianceManagerException;
    public void setAppliaceDefaultCategoryElementsToNodes(CommandExecutorContext ctx, AppliancePK applianceId) throws ApplianceManagerException;
    public void updateApplianceSecurityProfile(AppliancePK appId, boolean useSecurityProfile) throws ApplianceManagerException;
    /**
     * Declares no checked exception, unlike its neighbours.
     */
    public Collection getChildAppliancesPks(AppliancePK applianceId);
    public boolean checkIPAddressAlreadyExists (CommandExecutorContext ctx, String ip) throws ApplianceManagerException ;
    public Collection getAllAppliancesInfo() throws ApplianceManagerException ;
    public boolean getPowerControlPermissionForPort(CommandExecutorContext ctx, PortPK portPK) throws ApplianceManagerException;
    public void updateBladeChassisCategory(CommandExecutorContext ctx, final Map categoryElements) throws ApplianceManagerException;
    public Map getAllApplianceToApplianceGroupMappings(final CommandExecutorContext ctx) throws ApplianceManagerException;
    /**
     * backup and force are independent flags on the same appliance key.
     */
    public void allowBackupAppliance(CommandExecutorContext ctx, AppliancePK applianceId, boolean backup, boolean force) throws ApplianceManagerException;

    /*
     * Appliance Backup support APIs
     */

    /**
     * Perform a backup of the appliance.
     */
    public ApplianceBackupPK backupAppliance (CommandExecutorContext ctx, AppliancePK applianceId, String name, String desc, 
    		boolean overwriteExisting, boolean saveToDisk) throws ApplianceManagerException;


    /**
     * Upload a backup file for the appliance.
     */
    public ApplianceBackupPK uploadApplianceBackup (CommandExecutorContext ctx, AppliancePK applianceId, 
    		String applianceType, String name, String desc, File fileObject) throws ApplianceManagerException;
    
    /**
     * Restore a previously stored backup back to the appliance.
     */
    public void restoreAppliance (CommandExecutorContext ctx, AppliancePK applianceId, ApplianceBackupPK backupPK, Map options) throws ApplianceManagerException;
    
    /**
     * Remove the backup file and associated object.
     * @param backupPK
     */
    public void deleteBackup (ApplianceBackupPK backupPK) throws ApplianceManagerException;
    
    /**
     * Return the file handle to the backup file.
     */
    public File getApplianceBackupItemFile (ApplianceBackupItemPK backupItemPK) 
            throws ApplianceManagerException;

    /**
     * Return the backup file options for the backup.
     */
    public Map getApplianceBackupItemFileOptions (ApplianceBackupPK backupPK) 
            throws ApplianceManagerException;

    /**
     * Return the contents of the file representing the backup item.
     */
    public byte[] getApplianceBackupItemFileByBackupId (ApplianceBackupPK backupPK) 
            throws ApplianceManagerException;

    /**
     * Return the access item of the backup.
     */
    public String getApplianceBackupAccessItem (ApplianceBackupPK backupPK) 
            throws ApplianceManagerException;
    
    public Collection getAllApplianceBackups(CommandExecutorContext ctx, AppliancePK appPK) throws ApplianceManagerException;

    /**
     * Adds a model name String to getAllApplianceBackups to restrict the backups returned.
     */
    public Collection getAllApplianceBackupsForSameModel(CommandExecutorContext ctx, AppliancePK appPK, String modelName) 
            throws ApplianceManagerException;

    /**
     * Return the detailed appliance model.
     */
    public String getApplianceModel(CommandExecutorContext ctx, AppliancePK appPK) throws ApplianceManagerException;

    /**
     * Return the corresponding appliance backup object.
     */
    public ApplianceBackup getApplianceBackup(CommandExecutorContext ctx, ApplianceBackupPK backupPK) throws ApplianceManagerException;
    
    /**
     * Copy appliance configuration from source appliance to the target appliance.
     */
    public void copyApplianceConfiguration (CommandExecutorContext ctx, AppliancePK sourceAppPK, 
            AppliancePK targetAppPK) throws ApplianceManagerException;
    
    public Port getPort(CommandExecutorContext ctx, PortPK portPK) throws ApplianceManagerException;
    /**
     * noAccessData plays the same role as the separate getApplianceWithoutAccessData method does
     * for appliances.
     */
    public Port getPort(CommandExecutorContext ctx, PortPK portPK, boolean noAccessData) throws ApplianceManagerException;

	public boolean getAllPowerSupplyStatuses (final CommandExecutorContext ctx)
	    throws ApplianceManagerException;

	/**
	 * Statuses come in as one String and updateDevice as an Integer rather than a boolean, so null
	 * is also a possible value.
	 */
	public boolean synchPowerSupplyStatus(final CommandExecutorContext ctx, final AppliancePK appPK, 
            final String statuses, final Integer updateDevice) 
	    throws ApplianceManagerException;

	public void assurePortManagementIsStarted(final PortPK portToDisable) throws ApplianceManagerException;
    /**
     * Reverse of assosiateAppliaceToPortInDB: from an appliance key to the port it is linked to in
     * the database.
     */
    public PortPK getPortPKConnectedToApplianceInDB(final AppliancePK appPK) throws ApplianceManagerException;
	
        /**
         * The permission check takes a filter id and a lastModified Date along with the user and
         * appliance keys; hasUserHavePermissionOnPort takes the same pair for a port.
         */
        public boolean hasUserHavePermissionOnAppliance(CommandExecutorContext ctx, UserPK userPK, AppliancePK appliancePK, 
                                                    Integer resmgrPermissionFilterId, Date lastModified) throws ApplianceManagerException;   

        public boolean hasUserHavePermissionOnPort(CommandExecutorContext ctx, UserPK userPK, PortPK portPK, 
                                                    Integer resmgrPermissionFilterId, Date lastModified) throws ApplianceManagerException;                                               
        
        /**
         * Same key and result types as getAssociatedOutlets.
         */
        public Collection getPortAssociatedOutlets(PortPK portPK) throws ApplianceManagerException;
        
        /**
         * The break, create and update calls here each take one PowerStripPowerControlInterface.
         */
        public void breakPowerControlInterfaceAssociation(CommandExecutorContext ctx, PowerStripPowerControlInterface powerStripPowerControlInterface) throws ApplianceManagerException;
        public void createPowerControlInterfaceAssociation(CommandExecutorContext ctx,
                PowerStripPowerControlInterface powerStripPowerControlInterface) throws ApplianceManagerException;
        public void updatePowerControlInterfaceAssociation(CommandExecutorContext ctx,
                PowerStripPowerControlInterface powerStripPowerControlInterface) throws ApplianceManagerException;
        public void createOutOfBandInterfaceAssociation(CommandExecutorContext ctx, OutOfBandInterface outOfBandInterface) throws ApplianceManagerException;
        /**
         * Outlets are named in one comma-separated String, so a value such as "3,4" names two
         * outlets. The operation is a String, not the PowerControlOperation that setPower takes.
         */
        public void setPowerstrip (final CommandExecutorContext ctx, final AppliancePK applianceId, final String outletCommaSeperatedPKs,
                final String assetTag, final String operation) throws ApplianceManagerException;
        /**
         * Takes both the old and new outlet keys, so the interfaces tied to the old outlet can be
         * moved to the new one.
         */
        public void updatePowerControlInterfacesForOutlet(CommandExecutorContext ctx,
                OutletPortPK oldOutletPortPK, OutletPortPK newOutletPortPK) throws ApplianceManagerException;

    }
