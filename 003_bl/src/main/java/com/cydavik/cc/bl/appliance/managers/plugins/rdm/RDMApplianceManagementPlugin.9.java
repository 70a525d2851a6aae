package com.cydavik.cc.bl.appliance.managers.plugins.rdm;

import com.cydavik.cc.bl.appliance.managers.exceptions.ApplianceManagerException;
import com.cydavik.cc.bl.appliance.managers.exceptions.IncorrectLoginInformationException;
import com.cydavik.cc.bl.appliance.managers.plugins.AbstractApplianceManagementPlugin;
import com.cydavik.cc.bl.appliance.managers.plugins.rdm.actions.RDMAction;
import com.cydavik.cc.bl.appliance.managers.plugins.rdm.actions.StartManagementStatus;
import com.cydavik.cc.bl.appliance.protocol.mapping.csc.response.CSCInfoDeviceResponse;
import com.cydavik.cc.bl.appliance.protocol.mapping.csc.response.CSCInfoResponse;
import com.cydavik.cc.bl.appliance.protocol.mapping.rdm.response.RDMDeviceApplicationIPReachResponse;
import com.cydavik.cc.bl.appliance.protocol.mapping.rdm.response.RDMDeviceApplicationResponse;
import com.cydavik.cc.bl.appliance.protocol.mapping.rdm.response.RDMDeviceResponse;
import com.cydavik.cc.bl.appliance.protocol.mapping.rdm.response.RDMDeviceSecurityResponse;
import com.cydavik.cc.bl.appliance.protocol.mapping.rdm.response.RDMDeviceSerialConfigResponse;
import com.cydavik.cc.bl.appliance.protocol.mapping.rdm.response.RDMDeviceSettingsResponse;
import com.cydavik.cc.bl.appliance.protocol.mapping.rdm.response.RDMPortResponse;
import com.cydavik.cc.bl.configuration.ConfigManager;
import com.cydavik.cc.bl.configuration.exceptions.ConfigManagerException;
import com.cydavik.cc.bl.configuration.exceptions.ConfigurationPropertyNotFoundException;
import com.cydavik.cc.bl.connection.objects.CCConnection;
import com.cydavik.cc.bl.connection.objects.CCConnectionSelector;
import com.cydavik.cc.bl.discovery.wire.CommandCenterDiscoveryManager;
import com.cydavik.cc.bl.event.objects.appliance.UpdateApplianceEvent;
import com.cydavik.cc.bl.exceptions.ApplicationException;
import com.cydavik.cc.bl.net.server.monitor.CCMonitorExportObject;
import com.cydavik.cc.bl.objects.dto.appliance.ApplianceSynchronizationData;
import com.cydavik.cc.bl.objects.dto.discovery.DiscoveryAppliance;
import com.cydavik.cc.bl.objects.dto.discovery.DiscoveryParametersForCydavikDevices;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.DominionKSX2;
import com.cydavik.cc.bl.objects.persistable.appliance.DominionKX2;
import com.cydavik.cc.bl.objects.persistable.appliance.DominionKX2_101;
import com.cydavik.cc.bl.objects.persistable.appliance.NetworkManageable;
import com.cydavik.cc.bl.objects.persistable.appliance.RDMAppliance;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.port.PortType;
import com.cydavik.cc.bl.objects.persistable.port.PortTypePK;
import com.cydavik.cc.bl.objects.persistable.port.RDMSerialPort;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import javax.naming.NamingException;

public abstract class RDMApplianceManagementPlugin extends
		AbstractApplianceManagementPlugin {

    protected RDMDeviceSerialConfigResponse getSerialConfig(RDMDeviceResponse deviceResponse, String portName ) {
        // Returns the first serial config whose name equals portName, searching every
        // application's IP-reach section in order. Null inputs, missing sections and non-matching
        // list entries all lead to null and never to an exception.
        if (deviceResponse == null || portName == null){
            return null;
        }
        RDMDeviceSettingsResponse rdmDeviceSettingsResponse = deviceResponse.getRdmDeviceSettings();
        if( rdmDeviceSettingsResponse != null ){
            List rdmDeviceApplicationResponses =  rdmDeviceSettingsResponse.getRdmDeviceApplication();
            if( rdmDeviceApplicationResponses != null ){
                Iterator rdmDeviceApplicationResponsesIterator = rdmDeviceApplicationResponses.iterator();
                while (rdmDeviceApplicationResponsesIterator.hasNext()) {
                    Object rdmDeviceApplicationResponseObject = rdmDeviceApplicationResponsesIterator.next();
                    if( rdmDeviceApplicationResponseObject instanceof RDMDeviceApplicationResponse){
                        RDMDeviceApplicationResponse rdmDeviceApplicationResponse = (RDMDeviceApplicationResponse)rdmDeviceApplicationResponseObject;
                        if( rdmDeviceApplicationResponse != null ){
                            RDMDeviceApplicationIPReachResponse rdmDeviceApplicationIPReachResponse = rdmDeviceApplicationResponse.getRdmDeviceApplicationIPReach();
                            if( rdmDeviceApplicationIPReachResponse != null ){
                                List rdmDeviceSerialConfigResponses = rdmDeviceApplicationIPReachResponse.getRdmDeviceSerialConfig();
                                if( rdmDeviceSerialConfigResponses != null ){
                                    Iterator rdmDeviceSerialConfigResponsesIterator = rdmDeviceSerialConfigResponses.iterator();
                                    while (rdmDeviceSerialConfigResponsesIterator.hasNext()) {
                                        Object rdmDeviceSerialConfigResponseObject = rdmDeviceSerialConfigResponsesIterator.next();
                                        if( rdmDeviceSerialConfigResponseObject instanceof RDMDeviceSerialConfigResponse){
                                            RDMDeviceSerialConfigResponse rdmDeviceSerialConfigResponse = (RDMDeviceSerialConfigResponse)rdmDeviceSerialConfigResponseObject;
                                            if( rdmDeviceSerialConfigResponse != null && portName.equals(rdmDeviceSerialConfigResponse.getName()) ){
                                                return rdmDeviceSerialConfigResponse;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    protected boolean setSerialPortConfig(RDMDeviceResponse deviceResponse, RDMSerialPort port ) {
        // A missing config for this port name means nothing is changed and false is returned.
        RDMDeviceSerialConfigResponse rdmDeviceSerialConfigResponse = getSerialConfig( deviceResponse, port.getPortName() );
        if( rdmDeviceSerialConfigResponse == null ){
            return false;
        }
        // This becomes true only when a stored field actually changes, so callers can skip
        // persisting when nothing differs.
        boolean updated = false;

        String boundRate = rdmDeviceSerialConfigResponse.getBaudRate();
        if (boundRate != null) {
            try {
                // A baud rate that is not an integer is ignored, and the stored rate is kept.
                Integer rate = Integer.valueOf(boundRate);
                if(!rate.equals(port.getBaudRate())) {
                    port.setBaudRate(rate);
                    updated = true;
                }
            }
            catch (NumberFormatException nfe) { }
        }

        String dataBits = rdmDeviceSerialConfigResponse.getDataBits();
        String parity = rdmDeviceSerialConfigResponse.getParity();
        if (dataBits != null && parity != null) {
            // The mapping is: 8 data bits gives "None/8" whatever the parity; 7 bits with parity
            // "0" gives "Odd/7"; 7 bits with parity "1" gives "Even/7". Any other combination
            // leaves the stored value unchanged.
            if (dataBits.equals("8")) {
                if(!"None/8".equals(port.getParityDataBits())) {
                    port.setParityDataBits("None/8");
                    updated = true;
                }
            }
            if (dataBits.equals("7") && parity.equals("0")) {
                if(!"Odd/7".equals(port.getParityDataBits())) {
                    port.setParityDataBits("Odd/7");
                    updated = true;
                }
            }
            if (dataBits.equals("7") && parity.equals("1")) {
                if(!"Even/7".equals(port.getParityDataBits())) {
                    port.setParityDataBits("Even/7");
                    updated = true;
                }
            }
        }

        return updated;
    }
	
	@Override
	public Collection getAdminAccessPoints(AppliancePK appliancePK)
			throws ApplianceManagerException {
		
		try {
			RDMAppliance appliance = (RDMAppliance) getAppliance(appliancePK);
			PortType pt = getManager().getPortTypeByPort(createSerialPort());
			RDMAction action = createAction(appliance, true); 
			
			// Access points are returned under the port type that the manager maps to a newly
			// created serial port.
			return action.getRDMAdminAccessPoints((PortTypePK)pt.getPrimaryKey());
			
		} catch (IOException ex) {
			throw new ApplianceManagerException(ex);
		} catch (ApplicationException ex) {
			throw new ApplianceManagerException(ex);
		}
	}

	private StartManagementStatus forceApplianceManagement(AppliancePK appliancePK, boolean useGeneratedLogin) 
	throws ApplianceManagerException {

	    RDMAction action = null;
		try {
			
			CCMonitorExportObject ccMonitor = BeanHelper.getCCMonitorExportObject();
			
			// All three monitor values are required before anything is sent to the device, because
			// the device must be told where to send events; without them management is refused up
			// front.
			if (null == ccMonitor || null == ccMonitor.getServerInetAddress() || 
					null == ccMonitor.getServerPort() || 0 == ccMonitor.getServerPort().length) {
				throw new ApplianceManagerException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rdm.RDMApplianceManagementPlugin.EXCEPTION_MONITOR_SERVICE_NOT_FOUND")); //$NON-NLS-1$
			}
			
			String ccIPAddress = ccMonitor.getServerInetAddress().getHostAddress(); 
			// Only the first monitor port is reported to the device; the length check above
			// guarantees index 0 exists.
			String ccPortNumber = Integer.toString(ccMonitor.getServerPort()[0]);

			RDMAppliance rdmAppliance = (RDMAppliance) getAppliance(appliancePK);
			action = createAction(rdmAppliance, useGeneratedLogin);
			
			ConfigManager config = BeanHelper.getConfigManager();
			String clusterId = null;
			try {
			    // A missing cluster id is allowed and is passed on as null; other config failures
			    // still abort through the ConfigManagerException handler.
			    clusterId = config.getProperty("CC_CLUSTER_ID");
			} catch (ConfigurationPropertyNotFoundException e){
			    //nothing. let passed null value go
			}
			
			//getting rdm appliance info.
			RDMDeviceResponse rootDevice = action.getRDMAppliance();
			if (rootDevice == null) {
				throw new ApplianceManagerException(CommandCenterCoreMessages.getString(
					"com.cydavik.cc.bl.appliance.managers.plugins.rdm.RDMApplianceManagementPlugin.EXCEPTION_RDM_APPLIANCE_NOT_FOUND_ON_IP_ADDRESS",  //$NON-NLS-1$
					new String[] { rdmAppliance.getIpAddress() }));
			}
	
			ApplianceSynchronizationData syncData = new ApplianceSynchronizationData();
			syncData.setAppliancePk(appliancePK);
			syncData.setSendPortEvents(true);
			
			// Device state is copied into the database before management starts, with port events
			// enabled, so clients see the synchronized ports.
			synchronizeApplianceFromDeviceToDB(syncData, action);
	
			// making sure we always have heartbeatInterval set
			long heartbeat = 0;
			Long heartbeatLong = rdmAppliance.getHeartbeatInterval();
			if( heartbeatLong != null ) heartbeat = heartbeatLong;
			
			// A stored interval of 0 or null means unset, so the per-appliance default is used; a
			// nonzero stored value always wins over the default.
			heartbeat = heartbeat == 0 ? HeartbeatDefaults.getDefaultApplianceHeartbeat(appliancePK) : heartbeat;
			// heartbeatInterval is stored as milliseconds, RDM needs seconds
			heartbeat = heartbeat/1000;
			
			StartManagementStatus status = action.startManagement(rdmAppliance, clusterId, ccIPAddress, ccPortNumber,
					ccMonitor.getEventEncryptionRC4Key(), Long.toString(heartbeat), Long.toString(heartbeat),
					rdmAppliance.getAccessGeneratedUsername(), rdmAppliance.getAccessGeneratedPassword() );
		
			// appliance is managed - notify the appliance managers service to do its work
			getManager().fireAppliaceSecurityCacheUpdate();

			return status;
		} catch( IOException e ) {
			throw new ApplianceManagerException(e);
		} catch( ConfigManagerException e ) {
			throw new ApplianceManagerException(e);
		} catch( ApplicationException e ) {
			throw new ApplianceManagerException(e);
		}
	}	
	
	@Override 
	protected void fixChangedUserAndPassword(Appliance changed, Appliance original) throws ApplianceManagerException{
		RDMAppliance rdmAppliance = (RDMAppliance)changed;
		RDMAppliance rdmOriginal = (RDMAppliance)original;
		
		String temp = rdmAppliance.getAccessUsername();
		// Null fields in the changed appliance keep the original values. The password is stored
		// encrypted.
		if (temp != null) rdmOriginal.setAccessUsername(temp);
	
		temp = rdmAppliance.getAccessPassword();
		if (temp != null) rdmOriginal.setAccessPassword(cryptAccessPassword(temp));
		
	}
	
	/**
	 * tries to get appliance name from its data family in action or by discover agents 
	 */
	private String getApplianceName(Appliance appliance, RDMAction action) throws ApplianceManagerException {
		//first we try to get name from device via its data family
		CSCInfoResponse cscInfo = action.getCSCInfo();
		CSCInfoDeviceResponse deviceResp = cscInfo != null ? cscInfo.getDevice() : null;
		String deviceName = deviceResp != null ? deviceResp.getName() : null ;
		
		// Discovery is the fallback only when the device returns no name. Lookup or naming
		// failures leave the name null instead of failing the start.
		if (deviceName == null) {
			//if we failed to read name from device then try to do discover call from discovery manager
			try { 
				CommandCenterDiscoveryManager discoveryManager = BeanHelper.getDiscoveryManager();
				String discoveryType = discoveryManager.getApplianceDiscoveryType(appliance);
				// This assumes the appliance is NetworkManageable; otherwise the cast throws
				// ClassCastException.
				InetAddress address = InetAddress.getByName(((NetworkManageable)appliance).getRealIpAddress() ); 
				
				DiscoveryParametersForCydavikDevices params = new DiscoveryParametersForCydavikDevices( discoveryType, address );
				DiscoveryAppliance discovered = discoveryManager.discoverAppliance(params, 5000L); //5000 timeout for discover connection
				deviceName = discovered == null ? null : discovered.getName();
				
			} catch (UnknownHostException uhe) {
				//this should not happen
			} catch (NamingException ne){
			}
		}
		return deviceName;
	}
	
	
    @Override
    public boolean startApplianceManagement(Appliance appliance, boolean useGeneratedLogin) throws ApplianceManagerException {

        super.startApplianceManagement(appliance, useGeneratedLogin);
        AppliancePK appliancePk = (AppliancePK) appliance.getPrimaryKey();

        RDMAction action = null;
        try {
        	
        	action = createAction(appliance, useGeneratedLogin);

            // we don't manage appliances without device management permissions
            if (!action.isUserHavingDeviceManagementPermissions()) {
                throw new ApplianceManagerException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rdm.RDMApplianceManagementPlugin.INSUFFICIENT_PERMISSIONS_TO_ADD_DEVICE")); //$NON-NLS-1$
            }

            String newName = getApplianceName(appliance, action);
            boolean setDeviceName;
        	RDMAppliance original = (RDMAppliance) getAppliance(appliancePk);

        	// Blank or whitespace-only device names count as no name. When the names differ, the
        	// stored name is pushed to the device, not the other way round.
        	setDeviceName = newName != null && newName.trim().length() != 0 && 
				!newName.equals(original.getName());
        	if (setDeviceName) {
        		//the device reports a different name, so push the stored appliance name to the device
        		action.setDeviceName(original.getName()); 
        		//let clients know about name change
        		manager.sendEvent(new UpdateApplianceEvent(appliancePk));
        	}

			// setting encryption mode
			RDMDeviceResponse device = action.getRDMAppliance();
			if(device != null){
				RDMDeviceSettingsResponse deviceSettings = device.getRdmDeviceSettings();
				if( deviceSettings != null ){
					RDMDeviceSecurityResponse security = deviceSettings.getRdmSecurity();
					if( security != null ){
						String encryption = findRDMEncryption( security.getEncryptionMode(), security.getDataStream(), action );
						
						// Only these three appliance types keep an encryption setting; other RDM
						// appliances ignore the value found here.
						if( appliance instanceof DominionKX2 ) {
							((DominionKX2) appliance).setClientConnectionsEncryption(encryption);
						} else if( appliance instanceof DominionKSX2 ) {
							((DominionKSX2) appliance).setClientConnectionsEncryption(encryption);
						} else if( appliance instanceof DominionKX2_101) {
							((DominionKX2_101) appliance).setClientConnectionsEncryption(encryption);
						}
					}
				}
			}
			
		} catch (ApplicationException e) {
            // Existing ApplianceManagerExceptions pass through unwrapped so their message is kept;
            // everything else, including runtime exceptions from the next handler, is wrapped.
            throw e instanceof ApplianceManagerException?(ApplianceManagerException)e:new ApplianceManagerException(e);
		} catch (Exception e ) {
			throw new ApplianceManagerException(e);
		} finally {
			if(action != null) {
				action.destroy();
			}
        }
        
        // This runs only after the first action has been destroyed in the finally block; it builds
        // its own action with the same login choice. Any failure above has already thrown, so the
        // device is never put under management if the permission check fails.
        StartManagementStatus status = forceApplianceManagement(appliancePk, useGeneratedLogin);
        
        return status.isDeviceRestarted();
    }
	
	@Override
    public boolean stopApplianceManagement(AppliancePK appliancePK, boolean force, boolean holdRestart)
            throws ApplianceManagerException {

        // The base class runs first, before the device is contacted.
        super.stopApplianceManagement(appliancePK, force, holdRestart);

        RDMAppliance rdmAppliance = (RDMAppliance) getAppliance(appliancePK);
        RDMAction action = null;
        StartManagementStatus status = null;
        try {
            action = createAction(rdmAppliance, true);            
            status = action.stopManagement(holdRestart);
        } catch( IncorrectLoginInformationException e ){
        	// if force is not set, we should propagate exception immediately
        	if( !force ) {
        		throw e;
        	}
        	
        	// close previous action object as login/password usage will be different
        	if( action != null ) {
        		action.destroy();
        		action = null;
        	}
        	
        	try {
            	action = createAction(rdmAppliance, false);
            	status = action.stopManagement(holdRestart);
        	} catch( Exception ex ) {
        		logger.debug( ex );
        	}        	
        } catch (ApplicationException e) {
        	// With force set, device and I/O errors are swallowed so management can be stopped
        	// even when the device is unreachable.
        	if( !force ) {        	
        		throw e instanceof ApplianceManagerException?(ApplianceManagerException)e:new ApplianceManagerException(e);
        	}
        } catch( IOException e ) {
        	if( !force ) {
        		throw new ApplianceManagerException(e);
        	}
        } finally {
            if (action != null) {
            	action.destroy();
            }
        }

        // A null status means the device was never told to stop, which is reported as no restart.
        return status != null ? status.isDeviceRestarted() : false;
    }

	
    /**
     * Return true if the device ports can be configured in command center
     */
    protected boolean areDevicePortsConfigurable(RDMDeviceResponse device) {
        // Subclasses override this to block port configuration for specific devices.
        return true;
    }
    
    /** 
     * Returns true if we should convert all KVM ports to enabled state in CC.
     */
    protected boolean getEnableKVMPortsOnAddAppliance() { 
    	return false;
    }
    
    /** 
     * Returns true if we should convert all Serial ports to enabled state in CC.
     */
    protected boolean getEnableSerialPortsOnAddAppliance() { 
    	return false;
    }
    
    /**
     * Returns true if we should convert all Outlet ports to enabled state in CC.
     */
    protected boolean getEnableOutletPortsOnAddAppliance() {
    	return false;
    }
    
    
    protected boolean isPortConfigurable(RDMPortResponse rdmPort) {
    	// Internal ports ("1") are never configurable.
    	if (rdmPort == null ) return false;
    	if (rdmPort.getInternal() != null && 
    			rdmPort.getInternal().equals("1")) return false;
    	
    	// A UMT port with a non-empty connection value is excluded; a UMT port with a null or
    	// empty connection is still configurable.
    	if ("UMT".equals(rdmPort.getType()) && rdmPort.getConnection() != null 
				&& !rdmPort.getConnection().equals("")) return false;
    	
    	return true;
		
	}
    
	@Override
	public int[] getApplianceVersion(Appliance appliance) throws Exception
	{
		RDMAppliance rdmAppliance = (RDMAppliance)appliance;
    	RDMAction action = null;
    	
    	try{
	    	// This uses the non-generated login. The action is destroyed even when reading the
	    	// version throws.
	    	action = createAction(rdmAppliance, false);
	    	CSCInfoResponse cscInfo = action.getCSCInfo();
	    	
	    	
			String version = cscInfo == null ? null :
                             cscInfo.getDevice() == null ? null :
                             cscInfo.getDevice().getVersion();

			// A device without version info yields null rather than an empty array.
			return version == null ? null : getManager().normalizeVersion(version);
				
    	}
    	finally{
    		if( action != null )
    			action.destroy();
    	}
	}    
    
	/***
	 * Selects the connection to the given appliance that carries the given session ID
	 */
	private class ConSelector implements CCConnectionSelector {

		private static final long serialVersionUID = 2400178083095109955L;
		private AppliancePK appliancePk;
		private String sessionId;

		public ConSelector(AppliancePK appliancePk, String sessionId) {
			this.appliancePk = appliancePk;
			this.sessionId = sessionId;
		}
		@Override
		public boolean match(CCConnection connection, Map connectionAttributes) {
			
			Appliance appliance = connection.getAppliance();
			
			if( appliance == null ){
				return false;
			}
			
			AppliancePK storedPk = (AppliancePK)appliance.getPrimaryKey();
			if( ! this.appliancePk.equals(storedPk)){
				return false;
			}
			
			connection.getParameter("SessionID"); //$NON-NLS-1$
			
			String storedSessionId = null;
			if(connectionAttributes != null){
				storedSessionId = (String) connectionAttributes.get("SessionID"); //$NON-NLS-1$
			}
			
			// A connection with no SessionID attribute never matches, even when this selector's
			// sessionId is null.
			if(storedSessionId == null) {
				return false;
			}
				
			// The session id comparison is exact and case-sensitive.
			return storedSessionId.toString().equals(this.sessionId);
		}
		
	}
	
	/**
	 * Call this method to get the CCcore username to be embedded in auto login to device management 
	 */
	protected String getDevicePresentedCcUsername(RDMAppliance appliance) {
		// The same fixed username is returned for every appliance unless a subclass overrides
		// this.
		return "CCUSER";
	}
}
