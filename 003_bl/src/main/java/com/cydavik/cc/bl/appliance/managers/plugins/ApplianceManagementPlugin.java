/*
 * Declares the contract that an appliance-management plugin fulfils for the appliance manager: a
 * lifecycle (init, then work, then destroy), appliance and port maintenance, synchronization in
 * both directions between the database and the device, building connection URLs, power-strip
 * control, backup and restore, firmware upgrade, and starting or stopping management. Adding an
 * appliance is split across two calls, linked by the AppliancePK that addApplianceStart returns
 * and addApplianceFinish takes. Most methods report failure as ApplianceManagerException, but the
 * device-query methods from getApplianceVersion onward declare plain Exception, so callers must
 * catch broadly there.
 */
package com.cydavik.cc.bl.appliance.managers.plugins;

import com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean;
import com.cydavik.cc.bl.appliance.managers.exceptions.ApplianceManagerException;
import com.cydavik.cc.bl.command.executor.CommandExecutorContext;
import com.cydavik.cc.bl.objects.dto.appliance.ApplianceAccessPoint;
import com.cydavik.cc.bl.objects.dto.appliance.ApplianceSynchronizationData;
import com.cydavik.cc.bl.objects.dto.node.PowerControlOperation;
import com.cydavik.cc.bl.objects.dto.port.PowerStripStatus;
import com.cydavik.cc.bl.objects.dto.topology.TopologyAppliance;
import com.cydavik.cc.bl.objects.dto.topology.TopologyView;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.PowerStrip;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.ApplianceBackupPK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.application.Application;
import com.cydavik.cc.bl.objects.persistable.application.pk.ApplicationPK;
import com.cydavik.cc.bl.objects.persistable.firmware.Firmware;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.Interface;
import com.cydavik.cc.bl.objects.persistable.port.OutletPort;
import com.cydavik.cc.bl.objects.persistable.port.Port;
import com.cydavik.cc.bl.objects.persistable.port.PortPK;
import com.cydavik.cc.bl.objects.persistable.port.PortTypePK;
import com.cydavik.protocol.rfp.event.ProgressListener;

import java.io.File;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.ejb.SessionContext;

public interface ApplianceManagementPlugin {

	/**
	 * Distinct int codes for off, on and recycle. setPower takes a PowerControlOperation rather
	 * than an int, so any mapping to these codes happens outside this interface.
	 */
	public static final int POWER_STATUS_OFF = 1;
	public static final int POWER_STATUS_ON = 2;	
	public static final int POWER_STATUS_RECYCLE = 3;	
	
	/** Initializes the plugin.  */
	void init(CommandExecutorContext ctx, SessionContext sessionCtx, ApplianceManagerBean applianceManager) throws ApplianceManagerException;
	
	/** Initializes the plugin without contexts. */
	void init() throws ApplianceManagerException;
	
	/**
	 * Adds a new appliance.
	 * 
	 * @param appliance Appliance to add
	 * @return AppliancePK pk of the added appliance
	 * @throws ApplianceManagerException
	 */
	AppliancePK addApplianceStart(Appliance appliance) throws ApplianceManagerException;
	
	/** Completes adding a new appliance */
	Object addApplianceFinish(AppliancePK appPK) throws ApplianceManagerException;
	void deleteAppliance(AppliancePK appliancePK) throws ApplianceManagerException;
	void resetAppliance(AppliancePK appliancePK) throws ApplianceManagerException;
	/**
	 * The resetConnections flag lets one call both store the change and decide whether existing
	 * connections to the appliance are reset.
	 */
	void updateAppliance(Appliance appliance, boolean resetConnections) throws ApplianceManagerException;
	/**
	 * Database-to-device sync works at two granularities, the whole appliance or a single port
	 * named by both its appliance and port keys.
	 */
	void synchronizeApplianceFromDBToDevice(AppliancePK appPK) throws ApplianceManagerException;
	void synchronizePortFromDBToDevice(AppliancePK appPK, PortPK portPK) throws ApplianceManagerException;
	/**
	 * Unlike the reverse direction, device-to-database sync is driven by an
	 * ApplianceSynchronizationData object rather than by a key alone.
	 */
	void synchronizeApplianceFromDeviceToDB(ApplianceSynchronizationData applianceSyncData) throws ApplianceManagerException;
	void synchronizeApplianceFirmwareFromDeviceToDB( AppliancePK applianceID ) throws ApplianceManagerException;
	Appliance getAppliance(AppliancePK appPK) throws ApplianceManagerException;
	Appliance getApplianceWithoutAccessData(AppliancePK appPK) throws ApplianceManagerException;
	
	/**
	 * Builds a connection URL from the appliance, port, node interface and access scope, with the
	 * user name and password passed as plain Strings; the hierarchical and legacy flags select
	 * among URL forms.
	 */
	String getPortConnectionURL(Appliance appliance, Port port, Interface nodeInterface, String remoteAddress, ApplianceAccessPoint scope,
			Application application, String userName, String password, boolean hierarchical, boolean legacy )  throws ApplianceManagerException;
	
	/**
	 * The two overloads resolve an auto-detect application from either a port type key or a Port,
	 * using the same active and adapter strings.
	 */
	ApplicationPK getAutoDetectApplicationPK(PortTypePK portTypePK, String active, String adapter) throws ApplianceManagerException;
    ApplicationPK getAutoDetectApplicationPK(Port port, String active, String adapter) throws ApplianceManagerException;

	String getPortInBandConnectionURL(Appliance appliance, Port port, String localPort, Application application, Map parameters)
			throws ApplianceManagerException;

    String getApplianceConnectionURL(Appliance appliance) throws ApplianceManagerException;
    
	void updatePort(Port port) throws ApplianceManagerException;
	
	TopologyView getTopologyView(AppliancePK appPK) throws ApplianceManagerException;
	TopologyAppliance getTopologyAppliance(AppliancePK appPK, int level ) throws ApplianceManagerException;
	
	/**
	 * Power-strip calls take the strip together with rouletteAppliance and rouletteAppliancePort,
	 * the appliance and port through which the strip is reached.
	 */
	PowerStripStatus getPowerStripStatus(PowerStrip powerStrip, Appliance rouletteAppliance, Port rouletteAppliancePort ) 
		throws ApplianceManagerException;
	
	void setPower(PowerStrip powerStrip, Appliance rouletteAppliance, Port rouletteAppliancePort, 
			OutletPort outlet, PowerControlOperation powerCtlOperation )
		throws ApplianceManagerException;
	
	/**
	 * Backup, upload and restore share the ApplianceBackupPK as the key of a backup; upload reads
	 * an existing local File, and restore takes a Map of options.
	 */
	void backupAppliance(Appliance appliance, ApplianceBackupPK backupPK) throws ApplianceManagerException; 
	void uploadApplianceBackup(Appliance appliance, ApplianceBackupPK backupPK, File backupSourceFile) throws ApplianceManagerException;
	void restoreAppliance(Appliance appliance, ApplianceBackupPK backupPK, Map options) throws ApplianceManagerException;
	
	/** Releases the resources held by the plugin. */
	void destroy();
	
	/**
	 * Upgrade progress is reported through the supplied ProgressListener.
	 */
	void upgradeAppliance(Appliance appliance, Firmware firmware, ProgressListener progressListener )
		throws ApplianceManagerException;
	
	/**
	 * Starts management for a whole collection at once, passing the host, port number and SFTP
	 * user name along with two time limits measured in seconds.
	 */
	void startAppliancesManagement( Collection appliances, String hostName, int portNumber, String sftpUsername,
			long maxScalingTimeInSeconds, long wizardTimeoutInSeconds ) throws ApplianceManagerException;
	
	void applianceStatusChanged(Appliance appliance, String oldStatus, String newStatus ) throws ApplianceManagerException;
	Collection getAdminAccessPoints(AppliancePK appPK) throws ApplianceManagerException;

	/**
	 * Returns a boolean outcome instead of throwing for every unsuccessful start or stop; stop can
	 * optionally disconnect and wait for a notification.
	 */
	boolean startApplianceManagement(Appliance appliance, boolean restoreConnections) throws ApplianceManagerException;
	boolean stopApplianceManagement(AppliancePK appPK, boolean disconnect, boolean waitForNotification) throws ApplianceManagerException;
	/**
	 * The version comes back as an int array rather than a String.
	 */
	int[] getApplianceVersion(Appliance appliance) throws Exception;
	
	List getApplianceSessions(AppliancePK appliance) throws Exception;
	/**
	 * Takes the sessions to close and returns a List.
	 */
	List closeApplianceSessions(AppliancePK appASID, List sessions) throws Exception;
	
	boolean isVersionSupported(Appliance appliance, boolean upgradeMode) throws Exception;
	
	boolean supportsUpgrade(Appliance appliance, String firmwarePackageVersion) throws Exception;
	
	Map getApplianceInfo(Appliance appliance) throws Exception;
	
	/**
	 * Unlike getPortConnectionURL, the password here is a char array.
	 */
	String checkLogin( Appliance appliance, String login, char[] password, boolean validateCertificate ) throws Exception;
	
	/**
	 * Renames child appliances of the given parent by replacing the old family value with the new
	 * one.
	 */
	void updateChildApplianceName(AppliancePK applianceParent, String appFamilyAddOldVal,String appFamilyAddNewVal) throws Exception;

	/** Returns a Collection of the power supply statuses. */
	Collection getPowerSupplyStatuses( AppliancePK topAppPK ) throws Exception;
	
	void closeConnectionsToAppliance(Appliance appliance) throws ApplianceManagerException;
	void updateApplianceSecurityProfile(AppliancePK appPK, boolean enable) throws ApplianceManagerException;
}
