package com.cydavik.cc.bl.appliance.managers.plugins.rdm;

import com.cydavik.cc.bl.appliance.managers.exceptions.ApplianceManagerException;
import com.cydavik.cc.bl.appliance.managers.plugins.AbstractApplianceManagementPlugin;
import com.cydavik.cc.bl.appliance.managers.plugins.rdm.actions.RDMAction;
import com.cydavik.cc.bl.appliance.protocol.mapping.csc.response.CSCInfoDeviceResponse;
import com.cydavik.cc.bl.appliance.protocol.mapping.rdm.response.RDMDeviceAccessResponse;
import com.cydavik.cc.bl.appliance.protocol.mapping.rdm.response.RDMDeviceInterfaceResponse;
import com.cydavik.cc.bl.appliance.protocol.mapping.rdm.response.RDMDeviceInterfaceTCPIPResponse;
import com.cydavik.cc.bl.appliance.protocol.mapping.rdm.response.RDMDeviceResponse;
import com.cydavik.cc.bl.appliance.protocol.mapping.rdm.response.RDMDeviceSecurityCommandCenterResponse;
import com.cydavik.cc.bl.appliance.protocol.mapping.rdm.response.RDMDeviceSecurityResponse;
import com.cydavik.cc.bl.appliance.protocol.mapping.rdm.response.RDMDeviceSettingsResponse;
import com.cydavik.cc.bl.appliance.protocol.mapping.rdm.response.RDMManagementResponse;
import com.cydavik.cc.bl.configuration.ConfigManager;
import com.cydavik.cc.bl.configuration.exceptions.ConfigManagerException;
import com.cydavik.cc.bl.configuration.exceptions.ConfigurationPropertyNotFoundException;
import com.cydavik.cc.bl.event.objects.appliance.UpdateApplianceEvent;
import com.cydavik.cc.bl.exceptions.ApplicationException;
import com.cydavik.cc.bl.net.server.monitor.CCMonitorExportObject;
import com.cydavik.cc.bl.net.server.monitor.appliances.ApplianceStatus;
import com.cydavik.cc.bl.objects.dto.appliance.ApplianceSynchronizationData;
import com.cydavik.cc.bl.objects.dto.port.PortSynchronizationData;
import com.cydavik.cc.bl.objects.persistable.appliance.DominionKSX2;
import com.cydavik.cc.bl.objects.persistable.appliance.DominionKX2;
import com.cydavik.cc.bl.objects.persistable.appliance.DominionKX2_101;
import com.cydavik.cc.bl.objects.persistable.appliance.DominionSXRDM;
import com.cydavik.cc.bl.objects.persistable.appliance.NetworkManageable;
import com.cydavik.cc.bl.objects.persistable.appliance.Paragon;
import com.cydavik.cc.bl.objects.persistable.appliance.RDMAppliance;
import com.cydavik.cc.bl.objects.persistable.appliance.RfbAppliance;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Level;

public abstract class RDMApplianceManagementPlugin extends
		AbstractApplianceManagementPlugin {

	/**
	 * Synchronize appliance properties, ports, attached devices and firmware from the device into the database.
	 */
	protected void synchronizeApplianceFromDeviceToDB(
			ApplianceSynchronizationData syncData, RDMAction action) throws ApplianceManagerException {
		AppliancePK appliancePK = syncData.getAppliancePk();
        Boolean inNoDisturbMode = (Boolean) BeanHelper.getCCMonitorExportObject().getApplianceStatus(appliancePK, ApplianceStatus.IN_NO_DISTURB_MODE);
        // If appliance update status is received from events 43 or 44, we should skip appliance synchronize
        String encryption = "";
        boolean needSendAccess = false;
        if (action != null && action.getCSCInfo() != null && action.getCSCInfo().getDevice() != null)
        	encryption = findSSLEncryption(action);
        
        // The do-not-disturb check comes after encryption lookup but before any device or database
        // access, so nothing is read or written while the appliance is between events 43 and 44.
        if (Boolean.TRUE.equals(inNoDisturbMode)) {
            logger.debug("Appliance Synchronization skipped. Device is between events 43 and 44");
            return;
        }
        if (logger.isEnabledFor(Level.DEBUG)) {
            logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rdm.RDMApplianceManagementPlugin.LOG_SYNCHRONIZE_APPLIANCE_BEGIN"));
        }
        try {
            boolean refreshSecurity = false;
            boolean applianceUpdated = false;
            RDMAppliance appliance = (RDMAppliance) getAppliance(appliancePK);
            if (action == null) {
                // Management is only considered active when the stop flag is not TRUE; a null flag
                // counts as active.
                action = createAction(appliance, !Boolean.TRUE.equals(appliance.getIsManagementStoped()));
            }
            RDMDeviceResponse device = action.getRDMAppliance();
			if(action != null && action.getCSCInfo() != null && action.getCSCInfo().getDevice() != null)
				encryption = findSSLEncryption(action);
			if (device == null) {
				throw new ApplianceManagerException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rdm.RDMApplianceManagementPlugin.EXCEPTION_RDM_APPLIANCE_NOT_FOUND_ON_IP_ADDRESS",
						new String[]{appliance.getIpAddress()}));
			}
                try {
                    RDMDeviceSettingsResponse deviceSettings = device.getRdmDeviceSettings();
                    boolean mustUpdate = false;
                    // Get RDM major version from device.
                    Integer currentSystemServiceMajorVersion = new Integer(action.getSystemServiceMajorVersion());
                    // Update RDM major version
                    if (!currentSystemServiceMajorVersion.equals(appliance.getSystemServiceMajorVersion())) {
                        appliance.setSystemServiceMajorVersion(currentSystemServiceMajorVersion);
                        mustUpdate = true;
                    }
                    if (action.getCSCInfo() != null && action.getCSCInfo().getDevice() != null) {
                        String newFirmwareVersion = action.getCSCInfo().getDevice().getVersion();
                        // Get device firmware version.
                        if ((appliance.getFirmwareVersion() != null && !appliance.getFirmwareVersion().equals(newFirmwareVersion))
                        		|| (appliance.getFirmwareVersion() == null && newFirmwareVersion != null)) {
                        	try {
                        		// Power strips are converted with the old version still on the
                        		// appliance, because setFirmwareVersion runs afterwards; a
                        		// conversion failure is logged and does not stop the version
                        		// update.
                        		convertAttachedPowerstripsAfterUpgrade((AppliancePK)appliance.getPrimaryKey(), appliance.getFirmwareVersion(), newFirmwareVersion);
                        	} catch(ApplianceManagerException ame) {
                        		logger.warn("Converting attached powerstrips failed. Reason: " + ame.getMessage());
                        	}
                            appliance.setFirmwareVersion(newFirmwareVersion);
                            mustUpdate = true;
                        }
                    }
                    RDMDeviceSecurityResponse security = deviceSettings.getRdmSecurity();
                    if (security != null) {
                    	// This overwrites the encryption found from CSC info above whenever the
                    	// device reports security settings.
                    	encryption = findRDMEncryption(security.getEncryptionMode(), security.getDataStream(), action);
						// Update encryption settings
						if (appliance instanceof DominionKX2) {
							if (!encryption.equals(((DominionKX2) appliance).getClientConnectionsEncryption())) {
								((DominionKX2) appliance).setClientConnectionsEncryption(encryption);
								mustUpdate = true;
							}
						} else if (appliance instanceof DominionKSX2) {
							if (!encryption.equals(((DominionKSX2) appliance).getClientConnectionsEncryption())) {
								((DominionKSX2) appliance).setClientConnectionsEncryption(encryption);
								mustUpdate = true;
							}
						} else if (appliance instanceof DominionKX2_101) {
							if (!encryption.equals(((DominionKX2_101) appliance).getClientConnectionsEncryption())) {
								((DominionKX2_101) appliance).setClientConnectionsEncryption(encryption);
								mustUpdate = true;
							}
						}
					}
					if (action.getCSCInfo() != null && action.getCSCInfo().getDevice() != null) {
						String newSerialNumber = action.getCSCInfo().getDevice().getSerialNumber();
						// Update serial number
						if ((appliance.getSerialNumber() != null && newSerialNumber != null && !appliance.getSerialNumber().equals(newSerialNumber))
								|| (appliance.getSerialNumber() == null && newSerialNumber != null)) {
							appliance.setSerialNumber(newSerialNumber);
							mustUpdate = true;
						} else if (appliance.getSerialNumber() == null && device.getSerialNumber() != null) {
							appliance.setSerialNumber(device.getSerialNumber());
							mustUpdate = true;
						}
					}
					if (deviceSettings != null) {
						RDMDeviceAccessResponse deviceAccess = deviceSettings.getRdmDeviceAccess();
						if (deviceAccess != null) {
							List list = deviceAccess.getRdmDeviceInterface();
							if (list != null && !list.isEmpty()) {
								// Take the network settings of the primary interface only
								Iterator iterator = list.iterator();
								while (iterator.hasNext()) {
									RDMDeviceInterfaceResponse deviceInterface = (RDMDeviceInterfaceResponse) iterator.next();
									// Only the interface whose id matches the primary interface id
									// is used; gateway and mask are compared before being
									// overwritten so mustUpdate reflects a real change, including
									// a change to null.
									if (deviceInterface.getId() != null
											&& deviceInterface.getId().equals(action.getPrimaryNetworkInterfaceID())) {
										RDMDeviceInterfaceTCPIPResponse deviceTcpIP = deviceInterface.getRdmDeviceInterfaceTCPIP();
										if (deviceTcpIP != null) {
											if (appliance.getDefaultGateway() == null) {
												if (deviceTcpIP.getGateway() != null) {
													mustUpdate = true;
												}
											} else if (!appliance.getDefaultGateway().equals(deviceTcpIP.getGateway())) {
												mustUpdate = true;
											}
											if (appliance.getSubnetMask() == null) {
												if (deviceTcpIP.getSubnetMask() != null) {
													mustUpdate = true;
												}
											} else if (!appliance.getSubnetMask().equals(deviceTcpIP.getSubnetMask())) {
												mustUpdate = true;
											}
											appliance.setDefaultGateway(deviceTcpIP.getGateway());
											appliance.setSubnetMask(deviceTcpIP.getSubnetMask());
										}
										break;
									}
								}
							}
							// get ghost mode value
							if ((Object) appliance instanceof Paragon) {
								if (setParagonGhostingMode((Paragon) (Object) appliance, deviceSettings))
									mustUpdate = true;
							}
						}
						RDMManagementResponse management = deviceSettings.getRdmManagementResponse();
						// fix ports
                        if (management != null) {
                            // Uses |= so a port fix does not reset flags set by earlier checks.
                            mustUpdate |= fixAppliancePorts(appliance, management);
                        }
					}
					if (appliance instanceof DominionSXRDM) {
						// TLS Version
						String deviceTLSVersion = action.getCSCInfo().getDevice().getTlsVersion();
						String dbTLSVersion = ((DominionSXRDM)appliance).getTlsVersion();
						if ((deviceTLSVersion == null && dbTLSVersion != null) || (deviceTLSVersion != null && !deviceTLSVersion.equals(dbTLSVersion))) {
							((DominionSXRDM)appliance).setTlsVersion(deviceTLSVersion);
							mustUpdate = true;
						}
					}
					if (appliance instanceof RfbAppliance) {
						RfbAppliance rfbAppliance = (RfbAppliance) appliance;
						// This chain assumes settings and a management response exist for RFB
						// appliances; a null anywhere, or a null rfbPort in the first equals,
						// throws and is swallowed by the outer catch below.
						Integer rfbPort = action.getRDMAppliance().getRdmDeviceSettings().getRdmManagementResponse().getRfbPort();
						// update TCP Port Number for RFB device
						if (!rfbPort.equals(rfbAppliance.getRfbTcpPort()) ||
								(rfbAppliance.getRfbTcpPort() == null && rfbPort != null)) {
							rfbAppliance.setRfbTcpPort(rfbPort);
							mustUpdate = true;
						}
					}
					// security is dereferenced here without the null check used above, so a device
					// that reports no security settings ends in the outer catch, which logs and
					// skips the remaining property updates but still lets port sync run.
					RDMDeviceSecurityCommandCenterResponse commandCenter = security.getRdmCommandCenter();
					String allowAccess = commandCenter.getAllowAccess();
					// Access is only resent while management is active and an access value is
					// stored; a null from the device matches a stored "-".
					if (appliance != null && !Boolean.TRUE.equals(appliance.getIsManagementStoped()) && appliance.getAccess() != null) {
						if (allowAccess == null && !appliance.getAccess().equals("-") ||
	                            allowAccess != null && !allowAccess.equals(appliance.getAccess()))
	                        needSendAccess = true;
	                }
	                if (mustUpdate) {
	                    // Update component properties in database.
                        appliance.setIsSynchronized(Boolean.TRUE);
                        try {
                            updateAppliance(appliance, false);
                            refreshSecurity = true;
                            applianceUpdated = true;
                        } catch (Exception ex) {
                            logger.warn(ex);
                        }
                    }
                    String deviceName = device.getName();
                    // When another appliance already uses the device's name, the stored name is
                    // kept and pushed back to the device through the action, so two appliances
                    // never end up with the same name in the database.
                    if (getManager().isDeviceNameTaken((AppliancePK)appliance.getPrimaryKey(), deviceName)) {
                        if (logger.isEnabledFor(Level.INFO)) {
                        	// The IP suffix only makes the log line tell apart appliances that
                        	// share a name; deviceName is reset to the stored name right after, so
                        	// the suffix is never saved.
                        	deviceName = appliance instanceof NetworkManageable ? deviceName + "@" + ((NetworkManageable)appliance).getIpAddress() : deviceName;
                            logger.info(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rdm.RDMApplianceManagementPlugin.LOG_SYNCHRONIZE_DUPLICATE_NAME", new Object[]{deviceName, appliance.getName()}));
                        }
                        action.setDeviceName(appliance.getName());
                        deviceName = appliance.getName();
                    }
                    // This block can call updateAppliance a second time in one pass when both
                    // properties and the name changed; each call is independent and its failure is
                    // only logged.
                    if ((appliance.getName() != null && !appliance.getName().equals(deviceName)) || appliance.getName() == null) {
                    	appliance.setIsSynchronized(Boolean.TRUE);
						// Update database
						appliance.setName(deviceName);
						try {
							updateAppliance(appliance, false);
							refreshSecurity = true;
                            applianceUpdated = true;
						} catch (Exception ex) {
                            logger.warn(ex);
                        }
                    }
                    // One event is sent no matter how many of the two updates succeeded, and none
                    // if both failed.
                    if (applianceUpdated) {
                        manager.sendEvent(new UpdateApplianceEvent(appliancePK));
                    }
				} catch (Exception ex) {
					logger.warn(ex);
				}
			// Synchronize ports.
			PortSynchronizationData portSyncData = new PortSynchronizationData();
			portSyncData.setAppliancePK(appliancePK);
			portSyncData.setSendPortEvents(syncData.getSendPortEvents());
			portSyncData.setEnableVirtualBladeChassisPorts(true);

            // Port sync gets its own security refresh flag, which is combined with the appliance
            // one so the security cache is refreshed at most once.
            boolean refreshSecurityForPort = synchronizePortsFromDeviceToDB(portSyncData, action);

			synchronizeAttachedPowerStrips((RDMAppliance)appliance, action);
			// Synchronize attached blade chassis
			synchronizeAttachedBladeChassis((RDMAppliance)appliance, action);
			synchronizeDualPowerSupplies((RDMAppliance)appliance);
			// Synchronize firmware
			synchronizeApplianceFirmwareFromDeviceToDB((RDMAppliance)appliance, action);

			if (needSendAccess) {
				try {
					// Get CC Monitor object.
					CCMonitorExportObject ccMonitor = BeanHelper.getCCMonitorExportObject();

					// Test if the monitor service is running.
					if (ccMonitor == null || ccMonitor.getServerInetAddress() == null || ccMonitor.getServerPort() == null ||
							ccMonitor.getServerPort().length == 0) {
						throw new ApplianceManagerException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rdm.RDMApplianceManagementPlugin.EXCEPTION_MONITOR_SERVICE_NOT_FOUND"));
					}

					// Register appliance with the monitor service and pass up the necessary registration parameters.
					String ccIPAddress = ccMonitor.getServerInetAddress().getHostAddress();
					String ccPortNumber = Integer.toString(ccMonitor.getServerPort()[0]);
					ConfigManager config = BeanHelper.getConfigManager();
					String clusterId = null;
					try {
						// A missing cluster id is allowed and passed to the device as null.
						clusterId = (String)config.getProperty("CC_CLUSTER_ID");
					} catch (ConfigurationPropertyNotFoundException e) {
                        // No cluster id configured; management starts without one.
					}
					long heartbeat = 0;
					Long heartbeatLong = appliance.getHeartbeatInterval();
					if (heartbeatLong != null) {
						heartbeat = heartbeatLong.longValue();
					}
					// A null or zero interval falls back to the per-appliance default. The value
					// is in milliseconds, so integer division truncates, for example 90500 ms
					// becomes 90 s.
					heartbeat = ((heartbeat == 0) ? 
							HeartbeatDefaults.getDefaultApplianceHeartbeat(appliancePK) 
							: heartbeat);
					// Convert to seconds
					heartbeat = heartbeat / 1000;
					// The same heartbeat value is passed for both interval arguments.
					action.startManagement(appliance, clusterId, ccIPAddress, ccPortNumber, ccMonitor.getEventEncryptionRC4Key(), Long.toString(heartbeat), Long.toString(heartbeat), appliance.getAccessGeneratedUsername(), 
							appliance.getAccessGeneratedPassword());
				} catch (IOException e) {
					throw new ApplianceManagerException(e);
				} catch (ConfigManagerException e) {
					throw new ApplianceManagerException(e);
				} catch (ApplicationException e) {
					throw new ApplianceManagerException(e);
				}
			}
            if (refreshSecurity || refreshSecurityForPort) {
                getManager().fireAppliaceSecurityCacheUpdate();
            }
		} catch (IOException ex) {
			throw new ApplianceManagerException(ex);
		} catch (ApplicationException ex) {
			// Rethrows an ApplianceManagerException as is so it is not wrapped twice.
			throw (ex instanceof ApplianceManagerException) ? 
					(ApplianceManagerException)ex : new ApplianceManagerException(ex);
		} finally {
			if (logger.isEnabledFor(Level.DEBUG))
				logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rdm.RDMApplianceManagementPlugin.LOG_SYNCHRONIZE_APPLIANCE_END"));
		}
	}
	
	/**
	 * Synchronize firmware for RDM device
	 */
	@Override
	public void synchronizeApplianceFirmwareFromDeviceToDB(AppliancePK appliancePK) throws ApplianceManagerException {
		try {
			RDMAppliance appliance = (RDMAppliance) getAppliance(appliancePK);
			synchronizeApplianceFirmwareFromDeviceToDB(appliance, null);
		} catch (ApplicationException ex) {
			throw new ApplianceManagerException(ex);
		}
		
	}

	/**
	 * Shared by full synchronization, which passes its existing action, and the public entry,
	 * which passes null so a fresh action is created.
	 */
	private void synchronizeApplianceFirmwareFromDeviceToDB(RDMAppliance appliance, RDMAction action) throws ApplianceManagerException {
		try {
			if (action == null) {
				action = createAction(appliance, !Boolean.TRUE.equals(appliance.getIsManagementStoped()));
			}
			boolean applianceUpdated = false;
			String newFirmwareVersion = action.getFirmwareVersionFromDevice();
			String oldFirmwareVersion = appliance.getFirmwareVersion();
			RDMDeviceResponse device = action.getRDMAppliance();
			if (device == null) {
				throw new ApplianceManagerException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rdm.RDMApplianceManagementPlugin.EXCEPTION_RDM_APPLIANCE_NOT_FOUND_ON_IP_ADDRESS",
						new String[]{appliance.getIpAddress()}));
			}
				// Unlike full synchronization, a null firmware version from the device here does
				// clear a stored version.
				boolean firmwareUpdated = (newFirmwareVersion == null) ? (oldFirmwareVersion != null) : !newFirmwareVersion.equals(oldFirmwareVersion);
				// Get device firmware version.
				if (firmwareUpdated) {
					appliance.setFirmwareVersion(newFirmwareVersion);
					applianceUpdated = true;
				}
				// getCSCInfo is assumed non-null; only its device may be null, in which case the
				// serial number is left alone.
				CSCInfoDeviceResponse resp = action.getCSCInfo().getDevice();
				if(resp != null) {
					String newSerialNumber = resp.getSerialNumber();
					String oldSerialNumber = appliance.getSerialNumber();
					// Here a null serial from CSC info clears the stored serial, and the device
					// response serial can only fill it if the stored one was already null
					// beforehand.
					boolean serialNumberUpdated = (newSerialNumber == null) ? (oldSerialNumber != null) : !newSerialNumber.equals(oldSerialNumber);
					// Get device serial number.
					if (serialNumberUpdated) {
						appliance.setSerialNumber(newSerialNumber);
						applianceUpdated = true;
					} else if (appliance.getSerialNumber() == null && device.getSerialNumber() != null) {
						appliance.setSerialNumber(device.getSerialNumber());
						applianceUpdated = true;
					}
				}
				if (applianceUpdated) {
					appliance.setIsSynchronized(Boolean.TRUE);
					// Update component properties in database.
					updateAppliance(appliance, false);
					manager.sendEvent(new UpdateApplianceEvent((AppliancePK)appliance.getPrimaryKey()));
				}
		} catch (IOException ex) {
			throw new ApplianceManagerException(ex);
		} catch (ApplicationException ex) {
			throw new ApplianceManagerException(ex);
		}
	}

}
