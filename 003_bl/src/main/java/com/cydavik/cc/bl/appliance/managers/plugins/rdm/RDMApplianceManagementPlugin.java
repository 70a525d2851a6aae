package com.cydavik.cc.bl.appliance.managers.plugins.rdm;
import com.cydavik.cc.bl.appliance.managers.exceptions.ApplianceManagerException;
import com.cydavik.cc.bl.appliance.managers.exceptions.UnsupportedPortException;
import com.cydavik.cc.bl.appliance.managers.plugins.AbstractApplianceManagementPlugin;
import com.cydavik.cc.bl.appliance.managers.plugins.dominionkx.actions.DominionKXAction;
import com.cydavik.cc.bl.appliance.managers.plugins.dominionkx101.actions.DominionKX101Action;
import com.cydavik.cc.bl.appliance.managers.plugins.dominionkx2.DominionKX2Action;
import com.cydavik.cc.bl.appliance.managers.plugins.dominionkx2_101.DominionKX2_101Action;
import com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.actions.rdm.DominionSXRDMAction;
import com.cydavik.cc.bl.appliance.managers.plugins.paragon.actions.ParagonAction;
import com.cydavik.cc.bl.appliance.managers.plugins.rdm.actions.RDMAction;
import com.cydavik.cc.bl.appliance.protocol.mapping.csc.response.CSCInfoResponse;
import com.cydavik.cc.bl.appliance.protocol.mapping.rdm.response.RDMDeviceAccessResponse;
import com.cydavik.cc.bl.appliance.protocol.mapping.rdm.response.RDMDeviceInterfaceResponse;
import com.cydavik.cc.bl.appliance.protocol.mapping.rdm.response.RDMDeviceInterfaceTCPIPResponse;
import com.cydavik.cc.bl.appliance.protocol.mapping.rdm.response.RDMDeviceResponse;
import com.cydavik.cc.bl.appliance.protocol.mapping.rdm.response.RDMDeviceSecurityCommandCenterResponse;
import com.cydavik.cc.bl.appliance.protocol.mapping.rdm.response.RDMDeviceSecurityResponse;
import com.cydavik.cc.bl.appliance.protocol.mapping.rdm.response.RDMDeviceSettingsResponse;
import com.cydavik.cc.bl.appliance.protocol.mapping.rdm.response.RDMManagementResponse;
import com.cydavik.cc.bl.appliance.protocol.mapping.rdm.response.RDMPowerResponse;
import com.cydavik.cc.bl.command.executor.exceptions.UserInputRequiredException;
import com.cydavik.cc.bl.command.io.objects.QuestionUserInputResponse;
import com.cydavik.cc.bl.command.io.objects.impl.DefaultQuestionUserInputRequest;
import com.cydavik.cc.bl.exceptions.ApplicationException;
import com.cydavik.cc.bl.net.server.monitor.CCMonitorExportObject;
import com.cydavik.cc.bl.objects.dto.port.PortSynchronizationData;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.ApplianceType;
import com.cydavik.cc.bl.objects.persistable.appliance.DominionKSX2;
import com.cydavik.cc.bl.objects.persistable.appliance.DominionKX2;
import com.cydavik.cc.bl.objects.persistable.appliance.DominionKX2_101;
import com.cydavik.cc.bl.objects.persistable.appliance.DominionSXRDM;
import com.cydavik.cc.bl.objects.persistable.appliance.DualPowerAppliance;
import com.cydavik.cc.bl.objects.persistable.appliance.Paragon;
import com.cydavik.cc.bl.objects.persistable.appliance.RDMAppliance;
import com.cydavik.cc.bl.objects.persistable.appliance.RfbAppliance;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.ApplianceTypePK;
import com.cydavik.cc.bl.objects.persistable.port.PortPK;
import com.cydavik.cc.bl.objects.persistable.port.powersupply.PowerSupplyPort;
import com.cydavik.cc.bl.sequence.Sequence;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;
import com.cydavik.cc.bl.util.DBUtil;
import com.cydavik.cc.bl.util.PasswordUtil;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import javax.ejb.CreateException;
import javax.naming.NamingException;

import org.apache.log4j.Level;

public abstract class RDMApplianceManagementPlugin extends
        AbstractApplianceManagementPlugin
{
    public static final String RDM_SESSION_ID_CONNECTION_ATTRIBUTE_NAME = "SessionID";
    public static final String RDM_SESSION_KEY_CONNECTION_ATTRIBUTE_NAME = "SessionKey";
    public static final String PREFERENCES_PROPERTY_NAME = "preferences";
    public static final int MAX_TIMES_TO_EXECUTE_POWER_CONTROL_OPERATION = 2;

    // application id for show RRC
    protected final static int RRC_APPLICATION_ID = 1;
    public final static int MPC_APPLICATION_ID = 140;
    // application id for show RC
    protected final static int RC_APPLICATION_ID = 2;
    // application id for show RSC.
    protected final static int RSC_APPLICATION_ID = 13;
    public static final int JAC_APPLICATION_ID = 200;
    public final static int DEFAULT_RDM_PORT =5000;

    @Override
    @SuppressWarnings("unchecked")
    public AppliancePK addApplianceStart ( Appliance appliance )
        throws ApplianceManagerException
    {
        if (logger.isEnabledFor(Level.DEBUG)) {
            logger.debug(CommandCenterCoreMessages.getString( "com.cydavik.cc.bl.appliance.managers.plugins.rdm.RDMApplianceManagementPlugin.LOG_ADD_APPLIANCE_BEGIN"));
        }
        RDMAction action = null;
        boolean success = false; 
        try {
            Sequence seq;
            AppliancePK pk;
            RDMAppliance rdmAppliance = (RDMAppliance)appliance;
            
            ApplianceType applianceType = this.getManager().getApplianceTypeByAppliance(rdmAppliance);
            rdmAppliance.setApplianceTypeKey((ApplianceTypePK) applianceType.getPrimaryKey());

            action = this.createAction(rdmAppliance, false);
            
            // Permission is checked on the device before anything is read or written, so a user
            // without device management rights fails before any id or database row is used.
            if ( !action.isUserHavingDeviceManagementPermissions() ) {
                String msg = CommandCenterCoreMessages.getString( "com.cydavik.cc.bl.appliance.managers.plugins.rdm.RDMApplianceManagementPlugin.INSUFFICIENT_PERMISSIONS_TO_ADD_DEVICE");
                throw new ApplianceManagerException(msg);
            }
            
            RDMDeviceResponse rootDevice = action.getRDMAppliance();

            if(rootDevice == null) {
                String msg = CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rdm.RDMApplianceManagementPlugin.EXCEPTION_RDM_APPLIANCE_NOT_FOUND_ON_IP_ADDRESS", 
                        new String[]{ rdmAppliance.getIpAddress()});
                
                throw new ApplianceManagerException( msg);
            }

            // The device id is only overwritten when the device reports a non-empty one; otherwise
            // any id already on the appliance is kept.
            if(rootDevice.getId() != null && !"".equals(rootDevice.getId())) {
                rdmAppliance.setDeviceID(rootDevice.getId());
            }
            
            RDMDeviceSettingsResponse deviceSettings = rootDevice.getRdmDeviceSettings();
            
            CCMonitorExportObject ccMonitor = BeanHelper.getCCMonitorExportObject();
            // The address this server reports is needed below to tell whether the device is
            // already managed by this Command Center, so a missing monitor, address or port list
            // aborts the add.
            if ( ccMonitor == null 
                    || ccMonitor.getServerInetAddress() == null 
                    || ccMonitor.getServerPort() == null
                    || ccMonitor.getServerPort().length == 0
                    ) {
                String msg = CommandCenterCoreMessages.getString( "com.cydavik.cc.bl.appliance.managers.plugins.rdm.RDMApplianceManagementPlugin.EXCEPTION_MONITOR_SERVICE_NOT_FOUND");
                throw new ApplianceManagerException(msg);
            }
            String ccIPAddress = ccMonitor.getServerInetAddress().getHostAddress();
            
            if( deviceSettings != null) {
                RDMDeviceSecurityResponse security = deviceSettings.getRdmSecurity();
                if(security != null) {
                    RDMDeviceSecurityCommandCenterResponse commandCenter = security.getRdmCommandCenter();
                    if(commandCenter != null) {
                        String enabled = commandCenter.getEnable();
                        
                        if( enabled != null && enabled.equals("1")) {
                            String anotherCommandCenterIPAddress = commandCenter.getIpAddress();

                            // A plain integer string is turned into dotted form with intToIp; a
                            // dotted string fails parseInt and is kept unchanged, which is why the
                            // exception is ignored.
                            try {
                                // The address may come back either as an int or as a dotted string
                                int ip = Integer.parseInt ( anotherCommandCenterIPAddress );
                                anotherCommandCenterIPAddress = RDMAction.intToIp ( ip );
                            } catch ( Exception e ) {
                                ;
                            }
                             
                            if( anotherCommandCenterIPAddress != null) {
                                anotherCommandCenterIPAddress = anotherCommandCenterIPAddress.trim();
                            }

                            if(anotherCommandCenterIPAddress != null &&
                               !anotherCommandCenterIPAddress.equalsIgnoreCase("0.0.0.0") &&
                               (ccIPAddress == null || !ccIPAddress.equalsIgnoreCase(anotherCommandCenterIPAddress))
                            ) {
                                // The add runs twice when another controller owns the device: the
                                // first pass finds no stored answer and throws a
                                // UserInputRequiredException asking the user, the second pass
                                // reads the answer under the same key and goes on or stops.
                                QuestionUserInputResponse proceedIfDeviceControlledByOtherControllCenter = 
                                    (QuestionUserInputResponse) ctx
                                            .findUserInputResponse("RDMApplianceManagementPlugin.proceedIfDeviceControlledByOtherControllCenter");
    
                                if (proceedIfDeviceControlledByOtherControllCenter == null) {

                                    String question = CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rdm.RDMApplianceManagementPlugin.QUESTION_RDM_APPLIANCE_CONTROLED_BY_ANOTHER_COMMAND_CENTER",
                                            new String[]{ rdmAppliance.getIpAddress(), anotherCommandCenterIPAddress});
                                    
                                    String yes = CommandCenterCoreMessages
                                            .getString("com.cydavik.cc.bl.appliance.managers.plugins.rdm.RDMApplianceManagementPlugin.ANSWER_YES");
                                    String no = CommandCenterCoreMessages
                                            .getString("com.cydavik.cc.bl.appliance.managers.plugins.rdm.RDMApplianceManagementPlugin.ANSWER_NO");
                                    String[] answers = new String[] { yes,
                                            no };
    
                                    // The request key must match the key passed to
                                    // findUserInputResponse above, or the answer is never found
                                    // and the question repeats forever.
                                    DefaultQuestionUserInputRequest req = new DefaultQuestionUserInputRequest(
                                            "RDMApplianceManagementPlugin.proceedIfDeviceControlledByOtherControllCenter",
                                            question, answers, false);
    
                                    throw new ApplianceManagerException(
                                    		new UserInputRequiredException(req));
    
                                } else {
    
                                    String[] answers = proceedIfDeviceControlledByOtherControllCenter.getAnswers();
                                    // Only the first answer is compared, ignoring case, with the
                                    // localized "yes"; a null answer array or any other first
                                    // answer counts as no.
                                    boolean proceed = answers != null
                                            && CommandCenterCoreMessages
                                                    .getString("com.cydavik.cc.bl.appliance.managers.plugins.rdm.RDMApplianceManagementPlugin.ANSWER_YES")
                                                    .equalsIgnoreCase(answers[0]);
    
                                    // A declined takeover marks the transaction rollback-only
                                    // before throwing, so nothing from this add is committed.
                                    if (!proceed) {
                                        this.getSessionCtx().setRollbackOnly();
                                        String msg = CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rdm.RDMApplianceManagementPlugin.EXCEPTION_RDM_APPLIANCE_CONTROLED_BY_ANOTHER_COMMAND_CENTER",
                                                new String[]{ rdmAppliance.getIpAddress(), anotherCommandCenterIPAddress});
                                        throw new ApplianceManagerException( msg);
                                    }
                                }
                            }

                        }
                    }
                    
                    if (appliance instanceof Paragon) {
                        setParagonGhostingMode((Paragon)appliance, deviceSettings);
                    }

                }
                RDMDeviceAccessResponse deviceAccess = deviceSettings.getRdmDeviceAccess();
                if(deviceAccess != null) {
                    List deviceInterfaceList = deviceAccess.getRdmDeviceInterface();
                    if(deviceInterfaceList != null && !deviceInterfaceList.isEmpty()) {
                        for(Object obj : deviceInterfaceList) {
                            RDMDeviceInterfaceResponse deviceInterface = (RDMDeviceInterfaceResponse)obj;
                            // Gateway and subnet mask come only from the interface whose id
                            // matches the action's primary interface; the loop stops at the first
                            // match, and with no match both values stay as they were.
                            if(deviceInterface.getId() != null && deviceInterface.getId().equals(action.getPrimaryNetworkInterfaceID())) {
                                RDMDeviceInterfaceTCPIPResponse deviceTcpIP = deviceInterface.getRdmDeviceInterfaceTCPIP();
                                if(deviceTcpIP != null) {
                                    rdmAppliance.setDefaultGateway(deviceTcpIP.getGateway());
                                    rdmAppliance.setSubnetMask(deviceTcpIP.getSubnetMask());
                                }
                                break;
                            }
                        }
                    }
                }

                RDMManagementResponse managementResp = deviceSettings.getRdmManagementResponse();
                if(managementResp != null) {
                    fixAppliancePorts( rdmAppliance, managementResp);
                }
            }
            
            seq = this.getSequence();
            
            // The appliance key is drawn from the sequence only after every device check has
            // passed, so a refused add (no permission, device missing, other Command Center
            // declined) never consumes an id.
            Integer id = new Integer ( seq.getNextSequenceNumber( DBUtil.getApplianceTable() ) );
            pk = this.createAppliancePK ( id );
            rdmAppliance.setPrimaryKey ( pk );
            rdmAppliance.setIsSynchronized(true);

            /* save off the credentials */
            String newUserName = PasswordUtil.generateUserName ( rdmAppliance.getAccessUsername() );
            // The generated credentials are made from the plain values, so they must be built
            // before the access password is replaced by its encrypted form two lines below.
            String newPassword = PasswordUtil.generatePassword( rdmAppliance.getAccessPassword());
            rdmAppliance.setAccessUsername ( rdmAppliance.getAccessUsername() );
            
            rdmAppliance.setAccessGeneratedUsername ( newUserName );
            rdmAppliance.setAccessPassword ( this.cryptAccessPassword( rdmAppliance.getAccessPassword()) );
            rdmAppliance.setAccessGeneratedPassword ( this.cryptAccessGeneratedPassword( newPassword ) );

            //update appliance information for firmware version, model, and serial number            
            CSCInfoResponse info = action.getCSCInfo();
            if ( info != null && info.getDevice() != null ) {
                String version = info.getDevice().getVersion();
                rdmAppliance.setFirmwareVersion(version);
                rdmAppliance.setModel(info.getDevice().getModel());
                rdmAppliance.setSerialNumber(info.getDevice().getSerialNumber());
                
                // The device info serial number wins; the root device's serial number is used only
                // when the info has none.
                if(rdmAppliance.getSerialNumber() == null && rootDevice.getSerialNumber() != null) {
                    rdmAppliance.setSerialNumber(rootDevice.getSerialNumber());
                }
                rdmAppliance.setProductCode(info.getDevice().getProductCode());

                if ( appliance instanceof DominionSXRDM) {
                    String deviceTLSVersion = action.getCSCInfo().getDevice().getTlsVersion();
                    ((DominionSXRDM) appliance).setTlsVersion ( deviceTLSVersion );
                }
                
                // deviceSettings may be null here because the settings block above is skipped when
                // the device returns none.
                RDMDeviceSecurityResponse security = deviceSettings != null ? deviceSettings.getRdmSecurity() : null;
                if(security != null) {
                    String encryption = findRDMEncryption(security.getEncryptionMode(), security.getDataStream(), action);

                    if(appliance instanceof DominionKX2) {
                        ((DominionKX2)appliance).setClientConnectionsEncryption(encryption);
                    }
                    else if(appliance instanceof DominionKSX2) {
                        ((DominionKSX2)appliance).setClientConnectionsEncryption(encryption);
                    }
                    else if(appliance instanceof DominionKX2_101) {
                        ((DominionKX2_101)appliance).setClientConnectionsEncryption(encryption);
                    }
                }
            }
            
            rdmAppliance.setSystemServiceMajorVersion(new Integer(action.getSystemServiceMajorVersion()));
            
            // Only actions outside the listed Paragon, SX and KX families, and only with system
            // service major version 1 or lower, are marked restartable after being managed; every
            // other case is set false.
            if( !(action instanceof ParagonAction) && action.getSystemServiceMajorVersion() <= 1
            		&& !(action instanceof DominionSXRDMAction)
            		&& !(action instanceof DominionKXAction)
                    && !(action instanceof DominionKX2Action)
                    && !(action instanceof DominionKX101Action)
                    && !(action instanceof DominionKX2_101Action)) {
            	rdmAppliance.setIsPostManagedRestartable(true);
            }else {
            	rdmAppliance.setIsPostManagedRestartable(false);
            }
        	
            if(appliance instanceof RfbAppliance) {
        		RfbAppliance rfbAppliance = (RfbAppliance)appliance;
                RDMManagementResponse managementResponse = deviceSettings != null ? deviceSettings.getRdmManagementResponse() : null;
                if(managementResponse != null) {
                    if(managementResponse.getRfbPort() != null) {
                        rfbAppliance.setRfbTcpPort(managementResponse.getRfbPort());
                    }
                }	
        	}
            
            // The appliance row must exist before ports are synchronized and power supply ports
            // are added, because both refer to its key.
            this.getDatabaseOperations().addAppliance ( (AppliancePK)rdmAppliance.getPrimaryKey(), rdmAppliance );
            
            //Sync ports
            PortSynchronizationData portSyncData = new PortSynchronizationData();
            portSyncData.setAppliancePK((AppliancePK) rdmAppliance.getPrimaryKey());
            portSyncData.setEnableKVMPorts(getEnableKVMPortsOnAddAppliance());
            portSyncData.setEnableSerialPorts(getEnableSerialPortsOnAddAppliance());
            portSyncData.setEnableOutletPorts(getEnableOutletPortsOnAddAppliance());
            portSyncData.setEnableVirtualBladeChassisPorts(false);
            synchronizePortsFromDeviceToDB(portSyncData, action);

            
            PowerSupplyPort powerSupplyPort = null;

	    if( rdmAppliance instanceof DualPowerAppliance) {
    	        List powerSupplies = action.getPowerSupplies();
    	        // With more than one power supply, one port is added per supply, named after the
    	        // device's supply name; otherwise a single port named after the appliance is
    	        // added.
    	        if (powerSupplies.size()  > 1 )
    	        {
    	            for ( int i = 0; i< powerSupplies.size(); i++ )
    	            {
    	                RDMPowerResponse res = (RDMPowerResponse)powerSupplies.get(i);
    		        // An UnsupportedPortException skips that supply's port, but the finally block
    		        // still runs the dual power synchronization on every pass of the loop.
    		        try{
        	                Integer powerSupplyPortId = new Integer( seq.getNextSequenceNumber( DBUtil.getPortTable( ) ) );
                                powerSupplyPort = this.preparePowerSupplyPort(powerSupplyPortId, res.getName());

                                this.getDatabaseOperations().addPort ( (PortPK)powerSupplyPort.getPrimaryKey(), powerSupplyPort, pk );
    		        }
    		        catch (UnsupportedPortException e) {
    		        }
    		        finally {
    		            synchronizeDualPowerSupplies ( rdmAppliance );
    		        }
    		    }
    	            
    	        }
                
    	        else
    	        {
                    Integer powerSupplyPortId = new Integer( seq.getNextSequenceNumber( DBUtil.getPortTable( ) ) );
                    // The name is built as appliance name, a space, then " Power Supply", so it
                    // has two spaces; for "kx1" it gives "kx1  Power Supply".
                    powerSupplyPort = this.preparePowerSupplyPort(powerSupplyPortId, new StringBuilder().append( appliance.getName()).append(" ").append(" Power Supply").toString() );

                    this.getDatabaseOperations().addPort ( (PortPK)powerSupplyPort.getPrimaryKey(), powerSupplyPort, pk );
    	        }
	    }
	    else
	    {
                Integer powerSupplyPortId = new Integer( seq.getNextSequenceNumber( DBUtil.getPortTable( ) ) );
                powerSupplyPort = this.preparePowerSupplyPort(powerSupplyPortId, new StringBuilder().append( appliance.getName()).append(" ").append(" Power Supply").toString() );

                this.getDatabaseOperations().addPort ( (PortPK)powerSupplyPort.getPrimaryKey(), powerSupplyPort, pk );      
	        }
            
            // discover and synchronize attached power strips
            RDMDeviceResponse strips[] = action.getAttachedPowerStrips();

            // Power strips are synchronized only when the device reports at least one; blade
            // chassis synchronization always runs.
            if ( strips.length != 0  )  {
                synchronizeAttachedPowerStrips(rdmAppliance, action);
            }

            synchronizeAttachedBladeChassis(rdmAppliance, action);
            // success is set only after every step has finished, so the finally block closes the
            // device connections on any failure but leaves them open after a successful add.
            success = true;
            return ( pk );
        } catch ( NamingException e ) {
            this.getSessionCtx().setRollbackOnly();
            throw new ApplianceManagerException ( e.getMessage(), e );
        } catch ( ApplicationException e ) {
            this.getSessionCtx().setRollbackOnly();
            throw new ApplianceManagerException ( e.getMessage(), e );
        } catch ( IOException e ) {
            this.getSessionCtx().setRollbackOnly();
            throw new ApplianceManagerException ( e.getMessage(), e );
        } catch ( CreateException e ) {
            this.getSessionCtx().setRollbackOnly();
            throw new ApplianceManagerException ( e );
        } catch ( Exception e ) {
            this.getSessionCtx().setRollbackOnly();
            throw new ApplianceManagerException ( e );
        } finally {
            if(action != null) {
                if(!success) {
                    action.closeConnections();
                }
                action.destroy();
            }
            if (logger.isEnabledFor(Level.DEBUG)) {
                logger.debug(CommandCenterCoreMessages.getString( "com.cydavik.cc.bl.appliance.managers.plugins.rdm.RDMApplianceManagementPlugin.LOG_ADD_APPLIANCE_END"));
            }
        }
        
    }

    /**
     * Returns a short cipher name built from the cipher the action reports on its connection.
     */
    private String getConnectionCipher(RDMAction action){
    	String cipher = action.getConnectionCipher();
    	
    	cipher = parseCipherData(cipher);
    	
    	return cipher;
    }
    
    /*
     * Builds a short cipher name such as
     *  AES-128
     *  AES-256
     *  RC4
     */
    private String parseCipherData(String cipher) {
    	// An input with neither known name yields "", and a null input fails at the first indexOf.
    	String res = "";
     	final String C_AES = "AES";
     	final String C_RC4 = "RC4";
     	final String C_128 = "128";
     	final String C_256 = "256";
     	
     	// check if AES is there
     	if ( 0 <= cipher.indexOf(C_AES) ){   
     	   res += C_AES;
     	}
     	
     	// check if it is RC4
     	if ( 0 <= cipher.indexOf(C_RC4) ){   
     	   res += C_RC4;
     	}
     	
     	// Now check if there is 128 or 256
     	if ( 0 <= cipher.indexOf(C_128) ) {
     		if (!res.equals("") && !res.equals(C_RC4))  
        		res += "-" + C_128;
     	}
     	else if ( 0 <= cipher.indexOf(C_256) ){   
     		if (!res.equals("") && !res.equals(C_RC4))  
         		res += "-" + C_256; 
        }
     
     	return res;
    }
    
}
