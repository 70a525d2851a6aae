package com.cydavik.cc.bl.appliance.managers.plugins.rdm;

import com.cydavik.cc.bl.appliance.managers.exceptions.ApplianceManagerException;
import com.cydavik.cc.bl.appliance.managers.exceptions.UnsupportedPortException;
import com.cydavik.cc.bl.appliance.managers.plugins.AbstractApplianceManagementPlugin;
import com.cydavik.cc.bl.appliance.managers.plugins.rdm.actions.RDMAction;
import com.cydavik.cc.bl.appliance.protocol.mapping.rdm.response.RDMDeviceResponse;
import com.cydavik.cc.bl.appliance.protocol.mapping.rdm.response.RDMDeviceSecurityCommandCenterResponse;
import com.cydavik.cc.bl.appliance.protocol.mapping.rdm.response.RDMDeviceSecurityResponse;
import com.cydavik.cc.bl.appliance.protocol.mapping.rdm.response.RDMDeviceSettingsResponse;
import com.cydavik.cc.bl.appliance.protocol.mapping.rdm.response.RDMPortResponse;
import com.cydavik.cc.bl.configuration.ConfigManager;
import com.cydavik.cc.bl.configuration.exceptions.ConfigurationPropertyNotFoundException;
import com.cydavik.cc.bl.discovery.wire.CommandCenterDiscoveryManager;
import com.cydavik.cc.bl.exceptions.ApplicationException;
import com.cydavik.cc.bl.net.server.monitor.CCMonitorExportObject;
import com.cydavik.cc.bl.net.server.monitor.appliances.ApplianceStatus;
import com.cydavik.cc.bl.objects.dto.appliance.ApplianceSynchronizationData;
import com.cydavik.cc.bl.objects.dto.port.PortStatus;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.RDMAppliance;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.port.KVMPort;
import com.cydavik.cc.bl.objects.persistable.port.KVMPortPK;
import com.cydavik.cc.bl.objects.persistable.port.OutletPort;
import com.cydavik.cc.bl.objects.persistable.port.OutletPortPK;
import com.cydavik.cc.bl.objects.persistable.port.Port;
import com.cydavik.cc.bl.objects.persistable.port.SerialPort;
import com.cydavik.cc.bl.objects.persistable.port.SerialPortPK;
import com.cydavik.cc.bl.objects.persistable.port.blade.BladeServerPort;
import com.cydavik.cc.bl.objects.persistable.port.blade.VirtualBladeChassisPort;
import com.cydavik.cc.bl.objects.persistable.port.blade.pk.BladeServerPortPK;
import com.cydavik.cc.bl.objects.persistable.port.blade.pk.VirtualBladeChassisPortPK;
import com.cydavik.cc.bl.objects.persistable.port.powersupply.PowerSupplyPort;
import com.cydavik.cc.bl.objects.persistable.port.powersupply.pk.PowerSupplyPortPK;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Level;

/**
 * Base for RDM appliance plugins; subclasses supply the device action and the concrete appliance,
 * port and key objects, while this class drives management start, port status sync and credential
 * encryption.
 */
public abstract class RDMApplianceManagementPlugin extends AbstractApplianceManagementPlugin {

	@Override
	public void startAppliancesManagement(Collection appliancePKs, String ccIPAddress, int ccMonitorPortNumber, String eventEncryptionRC4Key, long applianceExpectedHeartbeatTime, long commandCenterHeartbeatTime) throws ApplianceManagerException {
		if (logger.isEnabledFor(Level.DEBUG)) {
			logger.warn(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rdm.RDMApplianceManagementPlugin.LOG_START_APPLIANCES_MANAGEMENT_BEGIN", new Integer[] { 
				new Integer(appliancePKs != null? appliancePKs.size() : 0) })); 
		}

        // Get the common cluster id
        
		
		try {
			ConfigManager config = BeanHelper.getConfigManager();

			String clusterId = null;
			try {
			    // A missing cluster id is not an error; clusterId stays null and is passed on as
			    // is to startManagement.
			    clusterId = config.getProperty("CC_CLUSTER_ID");
			} catch (ConfigurationPropertyNotFoundException e) {

			}
			
			// Holds only the most recent failure, so with several failing appliances just the last
			// one reaches the caller.
			Exception exception = null;

			for (Iterator appliancePKsIterator = appliancePKs.iterator(); appliancePKsIterator.hasNext();) {
				try {
					AppliancePK appliancePK = (AppliancePK) appliancePKsIterator.next();
			
					RDMAppliance appliance = (RDMAppliance) getAppliance(appliancePK);
					
					// Appliances whose management was stopped are skipped silently and never count
					// as failures.
					if (Boolean.TRUE.equals(appliance.getIsManagementStoped())) {
						continue;
					}
					
					try {
						if (logger.isEnabledFor(Level.DEBUG)) {
							logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rdm.RDMApplianceManagementPlugin.LOG_STARTING_START_MANAGEMENT_FOR_APPLIANCE", new String[] { appliance.getName() })); 
						}

						RDMAction action = createAction( appliance, true );
						RDMDeviceResponse rdmAppliance = action.getRDMAppliance();
						RDMDeviceSettingsResponse settins;
						RDMDeviceSecurityResponse security;
						RDMDeviceSecurityCommandCenterResponse commandCenter;
						String commandCenterModeOn;

						// A device that does not answer counts as a failure for this appliance;
						// the loop still goes on to the next one.
						if (rdmAppliance == null) {
							throw new ApplianceManagerException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rdm.RDMApplianceManagementPlugin.EXCEPTION_RDM_APPLIANCE_NOT_FOUND_ON_IP_ADDRESS", new String[] { appliance.getIpAddress() })); 
						}
						settins = rdmAppliance.getRdmDeviceSettings();
						// Missing settings, security or Command Center sections all mean the
						// appliance is not in Command Center mode; it is logged and skipped, not
						// treated as a failure.
						if (settins == null ) {
							if (logger.isEnabledFor(Level.DEBUG)) {
								logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rdm.RDMApplianceManagementPlugin.LOG_APPLIANCE_IS_NOT_IN_COMMAND_CENTER_MODE", new String[] { appliance.getName() })); 
							}
						}	else {
							security = settins.getRdmSecurity();
							if (security == null) {
								if (logger.isEnabledFor(Level.DEBUG)) {
									logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rdm.RDMApplianceManagementPlugin.LOG_APPLIANCE_IS_NOT_IN_COMMAND_CENTER_MODE", new String[] { appliance.getName() })); 
								}
							} else {
								commandCenter = security.getRdmCommandCenter();
								if( commandCenter == null ) {
									if (logger.isEnabledFor(Level.DEBUG))	{ 
										logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rdm.RDMApplianceManagementPlugin.LOG_APPLIANCE_IS_NOT_IN_COMMAND_CENTER_MODE", new String[] { appliance.getName() })); 
									}
								}	else	{
									commandCenterModeOn = commandCenter.getEnable();
									// Only the exact string "1" enables the mode; null, "0" or any
									// other value skips the appliance.
									if ( (commandCenterModeOn != null) && (commandCenterModeOn.equals("1")) ) 
									{ // ... the appliance is in Command Center Mode
										// Try to get the heartbeat
										// If unable, get the default value
										long heartbreatMils = 0;

										// A null or zero stored interval falls back to the default
										// for this appliance key.
										Long heartbeatObj = appliance.getHeartbeatInterval();
										if (heartbeatObj != null) {
											heartbreatMils = heartbeatObj;
										}
										if (heartbreatMils == 0) {
											heartbreatMils = HeartbeatDefaults.getDefaultApplianceHeartbeat (appliancePK);
										}
										// milliseconds to seconds
										heartbreatMils = heartbreatMils / 1000L;
										// Start the Heartbeat Management
										action.startManagement(appliance, clusterId, ccIPAddress, Integer.toString(ccMonitorPortNumber), eventEncryptionRC4Key, Long.toString(heartbreatMils), Long.toString(heartbreatMils), appliance.getAccessGeneratedUsername(), appliance.getAccessGeneratedPassword());

										if (logger.isEnabledFor(Level.DEBUG)) {
											logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rdm.RDMApplianceManagementPlugin.LOG_SEND_START_MANAGEMENT_FOR_APPLIANCE", new String[] { appliance.getIpAddress() })); 
										}
									} else {
										// ... the appliance is not in Command Center Mode yet
										// just skip this appliance
										if (logger.isEnabledFor(Level.DEBUG)) {
											logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rdm.RDMApplianceManagementPlugin.LOG_APPLIANCE_IS_NOT_IN_COMMAND_CENTER_MODE", new String[] { appliance.getName() })); 
										}
									}
								}
							}
						}
						
					} catch (Exception e) {
						if (logger.isEnabledFor(Level.WARN)) {
							logger.warn(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rdm.RDMApplianceManagementPlugin.EXCEPTION_SEND_START_MANAGEMENT_FOR_APPLIANCE", new String[] { appliance.getName(), (e.getMessage() != null && e.getMessage().length() > 0)? e.getMessage() : e.getClass().getName() }), e); 
						}
						
						// Recorded rather than rethrown so the remaining appliances are still
						// processed.
						exception = e;
					}
				} catch (Exception e) {
					exception = e;
				}
			}

			if (exception != null) {
				throw new ApplianceManagerException(exception);
			}
		} catch (ApplicationException e) {
			throw new ApplianceManagerException(e);
		} finally {
			if (logger.isEnabledFor(Level.DEBUG)) {
				logger.warn(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rdm.RDMApplianceManagementPlugin.LOG_START_APPLIANCES_MANAGEMENT_END")); 
			}
		}
	}

	/**
	 * Sets the power port through a fresh device action. Any failure is held until the action is
	 * destroyed, then rethrown wrapped in ApplianceManagerException.
	 */
	public void setPowerPort(AppliancePK appliancePK, String appliancePortId, String powerPortId, String applianceModel) throws ApplianceManagerException {
		if (logger.isEnabledFor(Level.DEBUG)) {
			logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rdm.RDMApplianceManagementPlugin.LOG_SET_POWER_PORT_BEGIN")); 
		}
		try {
			Exception exception = null;
			RDMAction action = null;
			Appliance appliance = getManager().getAppliance(getCommandExecutorContext(), appliancePK);
			
			try {
				action = createAction( appliance, true );
				action.setPowerPort(appliancePortId, powerPortId, applianceModel);
			} catch (Exception e) {
				exception = e;
			} finally {
				// Destroyed on both success and failure; it stays null only if createAction itself
				// threw.
				if (action != null) {
					action.destroy();
				}
			}
			
			if (exception != null) {
				throw new ApplianceManagerException(exception);
			}
		} catch (ApplicationException e) {
			throw new ApplianceManagerException(e);
		} finally {
			if (logger.isEnabledFor(Level.DEBUG)) {
				logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rdm.RDMApplianceManagementPlugin.LOG_SET_POWER_PORT_END")); 
			}
		}
	}

	@Override
	public void applianceStatusChanged(Appliance appliance, String cydavikDeviceID, String status) throws ApplianceManagerException {
		// While the appliance is flagged as in no-disturb mode, status syncs are skipped without
		// contacting the device.
		Boolean isIn43and44Range = (Boolean)BeanHelper.getCCMonitorExportObject().getApplianceStatus((AppliancePK)appliance.getPrimaryKey(), ApplianceStatus.IN_NO_DISTURB_MODE);
		if (Boolean.TRUE.equals(isIn43and44Range)) {
			logger.debug("Appliance Synchronization skipped. Device is between events 43 and 44");
			return;
		}

		try {
			RDMAction action = createAction(appliance, true);
			RDMDeviceResponse rdmDevice = null;
			// With a device id the request targets that device; otherwise the appliance's own
			// device is queried.
			if (cydavikDeviceID != null) {
				rdmDevice = action.getRDMAppliance(cydavikDeviceID);
			} else {
				rdmDevice = action.getRDMAppliance();
			}
			if (rdmDevice == null) {
				throw new ApplianceManagerException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rdm.RDMApplianceManagementPlugin.EXCEPTION_RDM_APPLIANCE_NOT_FOUND_ON_IP_ADDRESS", new String[] { ((RDMAppliance) appliance).getIpAddress() }));
			}

			List rdmPorts = rdmDevice.getPorts();
			
			Hashtable<String, RDMPortResponse> affectedPorts = new Hashtable<String, RDMPortResponse>();

			if (rdmPorts != null) {
				for (Iterator rdmPortsIterator = rdmPorts.iterator(); rdmPortsIterator.hasNext();) {
					RDMPortResponse rdmPortInfo = (RDMPortResponse) rdmPortsIterator.next();

					// Ports without an id are dropped, and for a repeated id only the first entry
					// is kept.
					if (rdmPortInfo.getId() != null && affectedPorts.containsKey(rdmPortInfo.getId()) == false) {
						affectedPorts.put(rdmPortInfo.getId(), rdmPortInfo);
					}
				}
			}

			Collection affectedPortsObjects = manager.getAppliancePorts((AppliancePK) appliance.getPrimaryKey());
			// Port statuses are pushed only when both the device and the database report ports.
			// The monitor service is checked only in that case, so an absent monitor goes
			// unnoticed when there is nothing to update.
			if (affectedPorts.isEmpty() == false && affectedPortsObjects != null && affectedPortsObjects.isEmpty() == false) {
		        CCMonitorExportObject ccMon = BeanHelper.getCCMonitorExportObject();
		        if (ccMon == null || ccMon.getServerInetAddress() == null || ccMon.getServerPort() == null || ccMon.getServerPort().length == 0) {
					throw new ApplianceManagerException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rdm.RDMApplianceManagementPlugin.EXCEPTION_MONITOR_SERVICE_NOT_FOUND")); 
		        }
		        
		        for (Iterator portsIterator = affectedPortsObjects.iterator(); portsIterator.hasNext();) {
					Port port = (Port) portsIterator.next();
					// Database ports are matched to device ports by Cydavik port id; database
					// ports with no match keep their current status.
					RDMPortResponse rdmPortResponse = affectedPorts.get(port.getCydavikPortId());
					if (rdmPortResponse != null) {
						PortStatus portStatus = new PortStatus(rdmPortResponse.getStatus(), rdmPortResponse.getStatAvailable());
						ccMon.setPortStatus(port, portStatus, true);
					}
				}
			}
			
		} catch (IOException e) {
			throw new ApplianceManagerException(e);
		} catch (ApplicationException e) {
			throw new ApplianceManagerException(e);
		}
	}

	/**
	 * Falls back to a fixed loopback text when the local host name cannot be resolved.
	 */
	private String createEntropy() {
		try {
			return "CommandCenter:" + InetAddress.getLocalHost().toString();
		} catch (UnknownHostException e) {
			return "CommandCenter: 127.0.0.1";
		}
	}

	abstract public RDMAction createAction( Appliance appliance, boolean pingIsOn ) throws IOException, ApplicationException;
	abstract protected AppliancePK	createAppliancePK( Integer applianceId ) ;
	abstract protected Appliance	createAppliance();
	
	abstract protected KVMPort		 createKVMPort() throws UnsupportedPortException;
	abstract protected SerialPort		 createSerialPort() throws UnsupportedPortException;
	abstract protected SerialPort		 createSerialPowerPort() throws UnsupportedPortException;

	abstract protected KVMPortPK		createKVMPortPK(Integer portNumber) throws UnsupportedPortException;
	abstract protected SerialPortPK		createSerialPortPK(Integer portNumber) throws UnsupportedPortException;
	abstract protected SerialPortPK		createSerialPowerPortPK(Integer portNumber) throws UnsupportedPortException;
	
	abstract public OutletPort		createOutletPort() throws UnsupportedPortException;
	abstract public OutletPortPK		createOutletPortPK(Integer portNumber) throws UnsupportedPortException;
	abstract public BladeServerPort	createBladeServerPort() throws UnsupportedPortException;
	abstract public BladeServerPortPK	createBladeServerPortPK( Integer portNumber) throws UnsupportedPortException;
	abstract protected VirtualBladeChassisPortPK	createVirtualBladeChassisPortPK( Integer portNumber) throws UnsupportedPortException;
	abstract protected VirtualBladeChassisPort createVirtualBladeChassisPort() throws UnsupportedPortException;
	
	
	/**
	 * The key comes from createPowerSupplyPortPK, so a subclass overriding that method changes the
	 * key used here too.
	 */
	protected PowerSupplyPort createPowerSupplyPort(Integer portNumber) throws UnsupportedPortException {
		PowerSupplyPort pss = new PowerSupplyPort();
		PowerSupplyPortPK pid = createPowerSupplyPortPK(portNumber);
		pss.setPrimaryKey(pid);
		return pss;
	}

	protected PowerSupplyPortPK createPowerSupplyPortPK(Integer portNumber) throws UnsupportedPortException {
		return new PowerSupplyPortPK(portNumber);
	}

	/**
	 * Any failure or null result from discovery yields 5000; the exception is swallowed.
	 */
	protected Integer getDefaultApplianceTCPPortNumber(Appliance appliance) {
		Integer port = null;
		
		try {
			CommandCenterDiscoveryManager discovery = BeanHelper.getDiscoveryManager();
			port = discovery.getDiscoveryPortForAppliance(appliance);
		} catch (Exception e) {
			
		}
		return port!=null? port: new Integer(5000);
	}

	protected Integer getDefaultApplianceUDPPortNumber(Appliance appliance) {
		// UDP uses the same port number as TCP, including the 5000 fallback.
		return getDefaultApplianceTCPPortNumber(appliance);
	}

	public String cryptAccessPassword(String password) throws ApplianceManagerException {
		// The second argument names the field and must match the one used in
		// decryptAccessPassword.
		return crypt(password, "accessPassword"); 
	}

	/**
	 * Decryption failures are logged at WARN and give null instead of an exception, so callers
	 * must handle a null password.
	 */
	public String decryptAccessPassword(String password) throws ApplianceManagerException {
		try {
			return decrypt(password, "accessPassword"); 
		} catch (Throwable e) {
			if (logger.isEnabledFor(Level.WARN)) {
				logger.warn(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rdm.RDMApplianceManagementPlugin.LOG_EXCEPTION_UNABLE_TO_DECRYPT_ACCESS_PASSWORD")); 
			}
		}
		return null;
	}

	public String cryptAccessGeneratedPassword(String password) throws ApplianceManagerException {
		return crypt(password, "accessGeneratedPassword"); 
	}

	/**
	 * Same contract as decryptAccessPassword: any Throwable becomes a null result.
	 */
	public String decryptAccessGeneratedPassword(String password) throws ApplianceManagerException {
		try {
			return decrypt(password, "accessGeneratedPassword"); 
		} catch (Throwable e) {
			if (logger.isEnabledFor(Level.WARN)) {
				logger.warn(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rdm.RDMApplianceManagementPlugin.LOG_EXCEPTION_UNABLE_TO_DECRYPT_ACCESS_GENERATED_PASSWORD")); 
			}
		}
		return null;
	}

	/**
	 * The file list is the same for every firmware version; the argument is not consulted.
	 */
	protected String[] getBackupConfigFileNames(String firmwareVersion) {
		return new String[] { "DeviceConfigFile", "UserConfigFile" };
	}

	@Override
	public void synchronizeApplianceFromDeviceToDB(ApplianceSynchronizationData data) throws ApplianceManagerException {
		// Passes null as the second argument.
		synchronizeApplianceFromDeviceToDB(data, null);
	}
}
