/*
 * Manages appliances that speak the RDM protocol on behalf of the command center. A subclass
 * supplies the RDMAction used to reach the device, through createAction, and the factories for
 * concrete port and key types; this base class drives add, start and stop management,
 * synchronization in both directions, delete, backup, restore, upgrade, sessions and port
 * connections through that action. Nearly every operation loads the appliance with getAppliance,
 * which decrypts the stored passwords, creates an action, works, and destroys the action in a
 * finally block. Adding an appliance has two phases: addApplianceStart persists the appliance and
 * its ports, and addApplianceFinish then starts management on the device. Device-to-database
 * synchronization reconciles the appliance fields, ports, attached power strips and firmware, and
 * reports whether the security cache needs a refresh.
 */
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
import com.cydavik.cc.bl.appliance.managers.exceptions.IncorrectLoginInformationException;
import com.cydavik.cc.bl.appliance.managers.plugins.SyncReturnStatus;
import com.cydavik.cc.bl.appliance.managers.plugins.rdm.actions.StartManagementStatus;
import com.cydavik.cc.bl.configuration.ConfigManager;
import com.cydavik.cc.bl.configuration.exceptions.ConfigurationPropertyNotFoundException;
import com.cydavik.cc.bl.event.objects.port.UpdatePortEvent;
import com.cydavik.cc.bl.net.server.monitor.appliances.ApplianceStatus;
import com.cydavik.cc.bl.objects.persistable.port.OutletPort;
import com.cydavik.cc.bl.objects.persistable.port.Port;
import com.cydavik.cc.bl.objects.persistable.port.PortType;
import com.cydavik.cc.bl.objects.persistable.port.PortTypePK;
import com.cydavik.cc.bl.objects.persistable.port.powersupply.pk.PowerSupplyPortPK;
import java.util.Collection;
import com.cydavik.cc.bl.appliance.application.ApplicationManager;
import com.cydavik.cc.bl.appliance.protocol.mapping.rdm.response.RDMPortResponse;
import com.cydavik.cc.bl.appliance.protocol.mapping.rdm.response.RDMSessionOpenResponse;
import com.cydavik.cc.bl.connection.ConnectionManager;
import com.cydavik.cc.bl.connection.objects.CCConnection;
import com.cydavik.cc.bl.connection.objects.CCConnectionID;
import com.cydavik.cc.bl.net.server.CCServerExportObject;
import com.cydavik.cc.bl.node.NodeManager;
import com.cydavik.cc.bl.objects.dto.appliance.ApplianceAccessPoint;
import com.cydavik.cc.bl.objects.dto.port.PortConnectionParams;
import com.cydavik.cc.bl.objects.dto.topology.TopologyView;
import com.cydavik.cc.bl.objects.persistable.appliance.PowerStrip;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.PowerStripPK;
import com.cydavik.cc.bl.objects.persistable.application.Application;
import com.cydavik.cc.bl.objects.persistable.application.ApplicationExternalProperty;
import com.cydavik.cc.bl.objects.persistable.application.pk.ApplicationPK;
import com.cydavik.cc.bl.objects.persistable.node.Node;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.Interface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.InterfacePK;
import com.cydavik.cc.bl.objects.persistable.port.KVMPort;
import com.cydavik.cc.bl.objects.persistable.port.OutletPortPK;
import com.cydavik.cc.bl.objects.persistable.port.SerialPort;
import com.cydavik.cc.bl.objects.persistable.security.PolicyPriority;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserPK;
import com.cydavik.cc.bl.util.Base64;
import com.cydavik.cc.bl.util.XMLUtil;
import java.net.URLEncoder;
import java.util.Date;
import com.cydavik.cc.bl.appliance.managers.lock.ApplianceOperationsRegister;
import com.cydavik.cc.bl.appliance.managers.lock.OperationNotAllowedException;
import com.cydavik.cc.bl.event.exceptions.EventProcessorException;
import com.cydavik.cc.bl.event.objects.appliance.ApplianceLockedEvent;
import com.cydavik.cc.bl.event.objects.appliance.ApplianceUnlockedEvent;
import com.cydavik.cc.bl.objects.dto.node.PowerControlOperation;
import com.cydavik.cc.bl.objects.dto.port.PowerStripStatus;
import com.cydavik.cc.bl.objects.persistable.appliance.ApplianceBackupAccessItem;
import com.cydavik.cc.bl.objects.persistable.appliance.ApplianceBackupItem;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.ApplianceBackupItemPK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.ApplianceBackupPK;
import com.cydavik.cc.bl.objects.persistable.firmware.Firmware;
import com.cydavik.protocol.rfp.event.ProgressListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Map;
import com.cydavik.cc.bl.discovery.wire.CommandCenterDiscoveryManager;
import com.cydavik.cc.bl.objects.dto.appliance.ApplianceSynchronizationData;
import com.cydavik.cc.bl.objects.dto.port.PortStatus;
import com.cydavik.cc.bl.objects.persistable.port.KVMPortPK;
import com.cydavik.cc.bl.objects.persistable.port.SerialPortPK;
import com.cydavik.cc.bl.objects.persistable.port.blade.BladeServerPort;
import com.cydavik.cc.bl.objects.persistable.port.blade.VirtualBladeChassisPort;
import com.cydavik.cc.bl.objects.persistable.port.blade.pk.BladeServerPortPK;
import com.cydavik.cc.bl.objects.persistable.port.blade.pk.VirtualBladeChassisPortPK;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Hashtable;
import com.cydavik.cc.bl.appliance.protocol.mapping.csc.response.CSCInfoDeviceResponse;
import com.cydavik.cc.bl.configuration.exceptions.ConfigManagerException;
import com.cydavik.cc.bl.event.objects.appliance.UpdateApplianceEvent;
import com.cydavik.cc.bl.objects.persistable.appliance.NetworkManageable;
import com.cydavik.cc.bl.appliance.managers.ApplianceManager;
import com.cydavik.cc.bl.appliance.managers.exceptions.PortNotFoundException;
import com.cydavik.cc.bl.appliance.managers.loader.AppliancePluginFactory;
import com.cydavik.cc.bl.appliance.managers.plugins.powerstrip.PowerStripApplianceManagementPlugin;
import com.cydavik.cc.bl.event.objects.appliance.AddedChildApplianceEvent;
import com.cydavik.cc.bl.event.objects.appliance.InternalApplianceAvailabilityChangedEvent;
import com.cydavik.cc.bl.event.objects.appliance.PowerstripMismatchedNumberOfOutletsEvent;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.PowerStripPowerControlInterface;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import com.cydavik.cc.bl.appliance.protocol.mapping.rdm.response.RDMAssociatedNodeResponse;
import com.cydavik.cc.bl.event.objects.node.UpdateNodeEvent;
import com.cydavik.cc.bl.event.objects.port.AddPortEvent;
import com.cydavik.cc.bl.event.objects.port.DeletePortsEvent;
import com.cydavik.cc.bl.node.exceptions.NodeManagerException;
import com.cydavik.cc.bl.objects.dto.port.RdmPortType;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;
import com.cydavik.cc.bl.objects.persistable.port.RDMSerialPort;
import com.cydavik.cc.bl.objects.persistable.port.dominionksx2.DominionKSX2SerialPowerPort;
import com.cydavik.cc.bl.objects.persistable.port.paragon.Ghostable;
import com.cydavik.cc.bl.appliance.protocol.mapping.rdm.response.RDMDeviceApplicationIPReachResponse;
import com.cydavik.cc.bl.appliance.protocol.mapping.rdm.response.RDMDeviceApplicationResponse;
import com.cydavik.cc.bl.appliance.protocol.mapping.rdm.response.RDMDeviceSerialConfigResponse;
import com.cydavik.cc.bl.connection.objects.CCConnectionSelector;
import com.cydavik.cc.bl.objects.dto.discovery.DiscoveryAppliance;
import com.cydavik.cc.bl.objects.dto.discovery.DiscoveryParametersForCydavikDevices;
import com.cydavik.cc.bl.appliance.protocol.mapping.rdm.response.RDMDeviceSessionsResponse;
import com.cydavik.cc.bl.appliance.protocol.mapping.rdm.response.RDMSessionInfoResponse;
import com.cydavik.cc.bl.appliance.protocol.mapping.rdm.response.RDMUserInfoResponse;
import com.cydavik.cc.bl.objects.dto.appliance.ApplianceSessionInfo;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.DominionKSX2PK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.DominionKSXPK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.DominionKX2PK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.DominionKX2_101PK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.DominionKXPK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.DominionSXPK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.DominionSXRDMPK;

/**
 * The concrete appliance, port and key classes, and the RDMAction that talks to the device, all
 * come from the abstract factories declared near the end of the class. The protected hooks
 * (areDevicePortsConfigurable, getEnable*PortsOnAddAppliance, setPortGhost,
 * setParagonGhostingMode, getPortAdditionalDefinition and others) default to permissive or no-op
 * behaviour. Subclasses override them to change which ports are kept and how they start out.
 */
public abstract class RDMApplianceManagementPlugin extends
        AbstractApplianceManagementPlugin
{
    /**
     * getPortConnectionURL stores a device session's id and its Base64 key on the command-center
     * connection under these attribute names. ConSelector later finds the connection for a device
     * session by the SessionID attribute. The code writes the literal strings rather than these
     * constants, so the two must stay equal.
     */
    public static final String RDM_SESSION_ID_CONNECTION_ATTRIBUTE_NAME = "SessionID";
    public static final String RDM_SESSION_KEY_CONNECTION_ATTRIBUTE_NAME = "SessionKey";
    /**
     * Name of the per-user, per-interface application property whose stored value
     * getPortConnectionURL appends as raw markup inside ConnectionProperties.
     */
    public static final String PREFERENCES_PROPERTY_NAME = "preferences";
    public static final int MAX_TIMES_TO_EXECUTE_POWER_CONTROL_OPERATION = 2;

    // application id for show RRC
    protected final static int RRC_APPLICATION_ID = 1;
    /**
     * getAutoDetectApplicationPK returns this id for KVM ports unless the client reports a Windows
     * OS together with an Internet Explorer browser.
     */
    public final static int MPC_APPLICATION_ID = 140;
    // application id for show RC
    protected final static int RC_APPLICATION_ID = 2;
    // application id for show RSC.
    protected final static int RSC_APPLICATION_ID = 13;
    public static final int JAC_APPLICATION_ID = 200;
    /**
     * getDefaultApplianceTCPPortNumber falls back to this port when discovery has no port for the
     * appliance. The UDP default reuses the same value, so both numbers become 5000 in that case.
     */
    public final static int DEFAULT_RDM_PORT =5000;

    /**
     * First phase of adding an appliance. It opens an action to the device and reads the settings
     * and CSC info. It fills the appliance from them and stores it under a new sequence id. It
     * then creates the ports, the power supply ports, the attached power strips and the blade
     * chassis. Every failure marks the transaction rollback-only and is rethrown as
     * ApplianceManagerException, so nothing written here is committed unless the whole method
     * succeeds.
     */
    @Override
    @SuppressWarnings("unchecked")
    public AppliancePK addApplianceStart ( Appliance appliance )
        throws ApplianceManagerException
    {
        if (logger.isEnabledFor(Level.DEBUG)) {
            logger.debug(CommandCenterCoreMessages.getString( "com.cydavik.cc.bl.appliance.managers.plugins.rdm.RDMApplianceManagementPlugin.LOG_ADD_APPLIANCE_BEGIN"));
        }
        // action stays null until createAction returns, so the finally block skips the cleanup
        // when creating the action itself fails. success records whether the method reached the
        // return.
        RDMAction action = null;
        boolean success = false; 
        try {
            Sequence seq;
            AppliancePK pk;
            // The cast fixes the precondition that only RDMAppliance instances come to this
            // plugin. Any other type fails here with ClassCastException, which is wrapped by the
            // generic catch at the end.
            RDMAppliance rdmAppliance = (RDMAppliance)appliance;
            
            // The type is resolved from the appliance object itself and its key is set before
            // anything is persisted, so the stored row carries the correct type.
            ApplianceType applianceType = this.getManager().getApplianceTypeByAppliance(rdmAppliance);
            rdmAppliance.setApplianceTypeKey((ApplianceTypePK) applianceType.getPrimaryKey());

            // The flag is false here, as in addApplianceFinish and getApplianceInfo. Operations on
            // appliances that are already managed pass true unless management was stopped.
            action = this.createAction(rdmAppliance, false);
            
            // Adding stops before anything is written if the login used by the action lacks
            // device-management rights on the device.
            if ( !action.isUserHavingDeviceManagementPermissions() ) {
                String msg = CommandCenterCoreMessages.getString( "com.cydavik.cc.bl.appliance.managers.plugins.rdm.RDMApplianceManagementPlugin.INSUFFICIENT_PERMISSIONS_TO_ADD_DEVICE");
                throw new ApplianceManagerException(msg);
            }
            
            // A null root device means nothing RDM answered at the configured address, and the
            // error message names that address.
            RDMDeviceResponse rootDevice = action.getRDMAppliance();

            if(rootDevice == null) {
                String msg = CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rdm.RDMApplianceManagementPlugin.EXCEPTION_RDM_APPLIANCE_NOT_FOUND_ON_IP_ADDRESS", 
                        new String[]{ rdmAppliance.getIpAddress()});
                
                throw new ApplianceManagerException( msg);
            }

            // The device id is taken only when the device reports a non-empty one, so a blank id
            // never overwrites a value already set on the appliance.
            if(rootDevice.getId() != null && !"".equals(rootDevice.getId())) {
                rdmAppliance.setDeviceID(rootDevice.getId());
            }
            
            RDMDeviceSettingsResponse deviceSettings = rootDevice.getRdmDeviceSettings();
            
            // The monitor service must be running with at least one listening port. Its address is
            // needed below to tell this command center apart from another one that may already
            // manage the device.
            CCMonitorExportObject ccMonitor = BeanHelper.getCCMonitorExportObject();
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
                        
                        // The configured manager address is checked only when the device reports
                        // command-center mode as "1". Any other value, or a missing section, skips
                        // the prompt entirely.
                        if( enabled != null && enabled.equals("1")) {
                            String anotherCommandCenterIPAddress = commandCenter.getIpAddress();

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
                                // This is a two-pass question. On the first call ctx holds no
                                // answer, so the request is thrown wrapped in
                                // ApplianceManagerException. The caller collects the user's answer
                                // and reruns the command, and the answer is then found here under
                                // the same key.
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
    
                                    DefaultQuestionUserInputRequest req = new DefaultQuestionUserInputRequest(
                                            "RDMApplianceManagementPlugin.proceedIfDeviceControlledByOtherControllCenter",
                                            question, answers, false);
    
                                    throw new ApplianceManagerException(
                                    		new UserInputRequiredException(req));
    
                                } else {
    
                                    // Only a first answer equal, ignoring case, to the localized
                                    // yes text continues the add. A null answer array or any other
                                    // first answer rolls back and fails with a message naming both
                                    // addresses.
                                    String[] answers = proceedIfDeviceControlledByOtherControllCenter.getAnswers();
                                    boolean proceed = answers != null
                                            && CommandCenterCoreMessages
                                                    .getString("com.cydavik.cc.bl.appliance.managers.plugins.rdm.RDMApplianceManagementPlugin.ANSWER_YES")
                                                    .equalsIgnoreCase(answers[0]);
    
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
                    
                    // Paragon appliances read their ghosting mode from the settings. The base hook
                    // does nothing and returns false, so only subclasses change the appliance
                    // here.
                    if (appliance instanceof Paragon) {
                        setParagonGhostingMode((Paragon)appliance, deviceSettings);
                    }

                }
                // Gateway and subnet mask come only from the interface whose id equals the
                // action's primary network interface id. The loop breaks at the first match even
                // if that interface has no TCP/IP block.
                RDMDeviceAccessResponse deviceAccess = deviceSettings.getRdmDeviceAccess();
                if(deviceAccess != null) {
                    List deviceInterfaceList = deviceAccess.getRdmDeviceInterface();
                    if(deviceInterfaceList != null && !deviceInterfaceList.isEmpty()) {
                        for(Object obj : deviceInterfaceList) {
                            RDMDeviceInterfaceResponse deviceInterface = (RDMDeviceInterfaceResponse)obj;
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

                // Takes the TCP and UDP port numbers from the management response and fills in
                // defaults where the device reports none; see the method below for the exact
                // rules.
                RDMManagementResponse managementResp = deviceSettings.getRdmManagementResponse();
                if(managementResp != null) {
                    fixAppliancePorts( rdmAppliance, managementResp);
                }
            }
            
            // The new appliance id comes from the appliance table sequence. The appliance is
            // marked synchronized because its fields were just read from the device.
            seq = this.getSequence();
            
            Integer id = new Integer ( seq.getNextSequenceNumber( DBUtil.getApplianceTable() ) );
            pk = this.createAppliancePK ( id );
            rdmAppliance.setPrimaryKey ( pk );
            rdmAppliance.setIsSynchronized(true);

            /* save off the credentials */
            String newUserName = PasswordUtil.generateUserName ( rdmAppliance.getAccessUsername() );
            // Generated credentials are derived from the entered ones through PasswordUtil. Both
            // passwords are stored encrypted, each under its own label, while both usernames stay
            // in plain text. addApplianceFinish reads the generated pair back through
            // getAppliance, which decrypts it.
            String newPassword = PasswordUtil.generatePassword( rdmAppliance.getAccessPassword());
            rdmAppliance.setAccessUsername ( rdmAppliance.getAccessUsername() );
            
            rdmAppliance.setAccessGeneratedUsername ( newUserName );
            rdmAppliance.setAccessPassword ( this.cryptAccessPassword( rdmAppliance.getAccessPassword()) );
            rdmAppliance.setAccessGeneratedPassword ( this.cryptAccessGeneratedPassword( newPassword ) );

            //update appliance information for firmware version, model, and serial number            
            CSCInfoResponse info = action.getCSCInfo();
            // Firmware version, model, serial number and product code come from the CSC info. If
            // CSC gives no serial number, the root device's serial number is used instead.
            if ( info != null && info.getDevice() != null ) {
                String version = info.getDevice().getVersion();
                rdmAppliance.setFirmwareVersion(version);
                rdmAppliance.setModel(info.getDevice().getModel());
                rdmAppliance.setSerialNumber(info.getDevice().getSerialNumber());
                
                if(rdmAppliance.getSerialNumber() == null && rootDevice.getSerialNumber() != null) {
                    rdmAppliance.setSerialNumber(rootDevice.getSerialNumber());
                }
                rdmAppliance.setProductCode(info.getDevice().getProductCode());

                if ( appliance instanceof DominionSXRDM) {
                    String deviceTLSVersion = action.getCSCInfo().getDevice().getTlsVersion();
                    ((DominionSXRDM) appliance).setTlsVersion ( deviceTLSVersion );
                }
                
                // The encryption text is built by findRDMEncryption from the security mode and
                // data-stream settings. It is stored only on the DominionKX2, DominionKSX2 and
                // DominionKX2_101 types, which have a client-connections encryption field.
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
            
            // Post-managed restart is allowed only when the device service major version is 1 or
            // lower and the action is not one of the listed device-specific action types. For
            // example, a version-1 action of another type gets true, while a DominionKX2Action
            // gets false at any version.
            rdmAppliance.setSystemServiceMajorVersion(new Integer(action.getSystemServiceMajorVersion()));
            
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
        	
            // RFB appliances take their TCP port from the management response when the device
            // reports one. Otherwise the value already on the appliance stays.
            if(appliance instanceof RfbAppliance) {
        		RfbAppliance rfbAppliance = (RfbAppliance)appliance;
                RDMManagementResponse managementResponse = deviceSettings != null ? deviceSettings.getRdmManagementResponse() : null;
                if(managementResponse != null) {
                    if(managementResponse.getRfbPort() != null) {
                        rfbAppliance.setRfbTcpPort(managementResponse.getRfbPort());
                    }
                }	
        	}
            
            // The appliance row has to exist before ports and power supply ports are added,
            // because they are written under its key.
            this.getDatabaseOperations().addAppliance ( (AppliancePK)rdmAppliance.getPrimaryKey(), rdmAppliance );
            
            //Sync ports
            PortSynchronizationData portSyncData = new PortSynchronizationData();
            // Port synchronization during an add takes the enable defaults from the subclass
            // hooks, which all return false in the base class. It also keeps virtual blade chassis
            // ports disabled, while synchronizeApplianceFromDeviceToDB enables them.
            portSyncData.setAppliancePK((AppliancePK) rdmAppliance.getPrimaryKey());
            portSyncData.setEnableKVMPorts(getEnableKVMPortsOnAddAppliance());
            portSyncData.setEnableSerialPorts(getEnableSerialPortsOnAddAppliance());
            portSyncData.setEnableOutletPorts(getEnableOutletPortsOnAddAppliance());
            portSyncData.setEnableVirtualBladeChassisPorts(false);
            // The return value, whether security needs a refresh, is ignored here because the
            // appliance is new.
            synchronizePortsFromDeviceToDB(portSyncData, action);

            
            PowerSupplyPort powerSupplyPort = null;

	    // A dual-power appliance that reports more than one supply gets one power supply port per
	    // supply, named after that supply. Every other appliance gets a single port named after
	    // the appliance. For example, an appliance "rack1" yields "rack1  Power Supply", with two
	    // spaces because a space is appended before " Power Supply".
	    if( rdmAppliance instanceof DualPowerAppliance) {
    	        List powerSupplies = action.getPowerSupplies();
    	        if (powerSupplies.size()  > 1 )
    	        {
    	            for ( int i = 0; i< powerSupplies.size(); i++ )
    	            {
    	                RDMPowerResponse res = (RDMPowerResponse)powerSupplies.get(i);
    		        // A supply whose port cannot be prepared is skipped silently. The finally
    		        // block still runs synchronizeDualPowerSupplies after every supply, whether or
    		        // not its port was added.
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

            // Power strip sync runs only when the device lists at least one attached strip. Blade
            // chassis sync always runs but does nothing unless a subclass overrides it.
            if ( strips.length != 0  )  {
                synchronizeAttachedPowerStrips(rdmAppliance, action);
            }

            synchronizeAttachedBladeChassis(rdmAppliance, action);
            // Setting success just before returning tells the finally block not to close the
            // connections. destroy runs in every case.
            success = true;
            return ( pk );
        } catch ( NamingException e ) {
            // Each failure type marks the container transaction rollback-only, so the appliance
            // row and the ports written above are discarded together.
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
            // The connections are closed explicitly only when the add did not complete. The action
            // is destroyed in every case.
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
     * Returns the cipher name the action reports, shortened by parseCipherData. findSSLEncryption
     * appends the result after "SSL/".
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
    	// The result is built from substring tests, so their order matters.
    	// "TLS_RSA_WITH_AES_256_CBC_SHA" gives "AES" and then "-256", which is "AES-256".
    	// "RC4_128_MD5" gives only "RC4", because a size is appended only after AES. A name
    	// containing both 128 and 256 gets "-128", since 256 is tested only in the else branch. A
    	// name with neither algorithm gives "".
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
    /**
     * Update the CC port number and discovery port number of the appliance, if
     * any is provided by the RDM Appliance manager.
     *
     * @param rdmAppliance RDMAppliance to fix.
     * @param managementResp RDMManagementResponse from get-management command.
     * @return True if the RDM appliance was updated.
     */
    protected boolean fixAppliancePorts(final RDMAppliance rdmAppliance,
            final RDMManagementResponse managementResp) {
        // TCP port: when none is stored, the device's CSC port is taken, or the default if the
        // device reports none. A stored port changes only when the device reports a different,
        // non-null port. For example, stored null and device null gives the discovery port or
        // 5000, while stored 5000 and device null is left unchanged.
        boolean changed = false;
        Integer port = managementResp.getCscPort();
        Integer oldPort = rdmAppliance.getTcpPortNumber();
        if (oldPort == null) {
            rdmAppliance.setTcpPortNumber(port != null ? port :
                getDefaultApplianceTCPPortNumber(rdmAppliance));
            changed = true;
        } else if ((! oldPort.equals(port)) && (port != null)) {
            rdmAppliance.setTcpPortNumber(port);
            changed = true;
        }
        // UDP port: the device's discovery port, or the default when the device reports none,
        // replaces any different stored value. Unlike TCP, a stored UDP port is overwritten by the
        // default when the device reports nothing. The return value is true if either number
        // changed.
        port = managementResp.getCscDiscoveryPort();
        if (port == null) {
            port = getDefaultApplianceUDPPortNumber(rdmAppliance);
        }
        oldPort = rdmAppliance.getUdpPortNumber();
        if (! port.equals(oldPort)) {
            rdmAppliance.setUdpPortNumber(port);
            changed = true;
        }
        return changed;
    }

    /**
     * Returns the UDP port number from RDMActionResponse.
     *
     * @param action RDM Action.
     * @return Null by default.
     */
    protected Integer getUdpPortNumber(RDMAction action) {
        // Hook for subclasses. The base implementation always returns null.
        return null;
    } /* getUdpPortNumber() */

    /**
     * Creates a PowerSupplyPort. The resulted port is fully ready for insertion into DB.
     *
     * @param powerSupplyPortId  Appliance port id (outlet nr.).
     * @param name  The name of the created port.
     * @return A fully created PowerSupplyPort.
     * @throws UnsupportedPortException if the port cannot be created.
     */
    private PowerSupplyPort preparePowerSupplyPort(final Integer powerSupplyPortId, final String name)
    throws UnsupportedPortException {
        // Builds the port through the overridable factory, names it and marks it synchronized,
        // then sets its port type looked up from the port's class. Any failure, including a
        // missing port type, is wrapped as UnsupportedPortException, which the dual-power loop in
        // addApplianceStart swallows.
        try {
            PowerSupplyPort powerSupplyPort = createPowerSupplyPort(powerSupplyPortId);
            powerSupplyPort.setPortName(name);
            powerSupplyPort.setIsSynchronized(Boolean.TRUE);
            // Set port type.
            PortType portType  = this.getManager().getPortTypeByPort(powerSupplyPort);
            powerSupplyPort.setPortTypePK((PortTypePK) portType.getPrimaryKey());
            return powerSupplyPort;
        } catch (Exception e) {
            throw new UnsupportedPortException(e);
        }
    } /* preparePowerSupplyPort() */

    /**
     * Second phase of adding an appliance. It reloads the stored appliance, and getAppliance
     * decrypts the passwords on the way. It checks that the device still answers and pushes the
     * stored name if it differs. It then sends start-management with this monitor's address, first
     * port and event RC4 key, the heartbeat, and the generated credentials. The generated password
     * reaches the device decrypted.
     */
    @Override
    public Object addApplianceFinish(final AppliancePK appliancePk)
        throws ApplianceManagerException {
        // The appliance must already be stored by addApplianceStart; its generated credentials are
        // read back here.
        RDMAppliance rdmAppliance = (RDMAppliance) this.getAppliance(appliancePk);

        // Obtain an RDMAction instance.
        RDMAction action = null;
        // success works as in addApplianceStart: connections are closed only on failure, and
        // destroy always runs.
        boolean success = false;
        try {
            action = this.createAction(rdmAppliance, false);

            // Make sure an RDM appliance answers at the address, otherwise throw exception.
            RDMDeviceResponse rootDevice = action.getRDMAppliance();
            if (rootDevice == null) {
                throw new ApplianceManagerException(CommandCenterCoreMessages.getString(
                        "com.cydavik.cc.bl.appliance.managers.plugins.rdm.RDMApplianceManagementPlugin.EXCEPTION_RDM_APPLIANCE_NOT_FOUND_ON_IP_ADDRESS",
                        new String[] {rdmAppliance.getIpAddress()}));
            }

            String newUserName = rdmAppliance.getAccessGeneratedUsername();
            String newPassword = rdmAppliance.getAccessGeneratedPassword();

            // Retrieve the monitor service address and port.
            CCMonitorExportObject ccMonitor = BeanHelper.getCCMonitorExportObject();
            if (ccMonitor == null || ccMonitor.getServerInetAddress() == null ||
                    ccMonitor.getServerPort() == null || ccMonitor.getServerPort().length==0) {
                throw new ApplianceManagerException(
                        CommandCenterCoreMessages.getString(
                        "com.cydavik.cc.bl.appliance.managers.plugins.rdm.RDMApplianceManagementPlugin.EXCEPTION_MONITOR_SERVICE_NOT_FOUND")
                        );
            }
            String ccIPAddress = ccMonitor.getServerInetAddress().getHostAddress();
            // Only the first port of the monitor server is handed to the device.
            String ccPortNumber = Integer.toString(ccMonitor.getServerPort()[0]);
            ConfigManager config = BeanHelper.getConfigManager();
            String clusterId = null;
            // CC_CLUSTER_ID is optional. When the property is missing, the device receives a null
            // cluster id rather than an error.
            try {
                clusterId = config.getProperty("CC_CLUSTER_ID");
            } catch (ConfigurationPropertyNotFoundException e) {
                // no action required
            }

            // Set the new device name, if not null
            if (rdmAppliance.getName() != null &&
                    (!rdmAppliance.getName().equals(rootDevice.getName()))) {
                // The device is renamed only when the stored name is set and differs from the name
                // the root device reports.
                action.setDeviceName(rdmAppliance.getName());
            }

            // The heartbeat is stored in milliseconds. Null or zero falls back to this appliance's
            // default, and the value is sent in whole seconds. For example, 30000 becomes "30" and
            // 1500 becomes "1" through integer division. The same number is sent as both the
            // heartbeat and the command-center check interval.
            long heartbeat = 0;
            Long heartbeatLong = rdmAppliance.getHeartbeatInterval();
            if (heartbeatLong != null) {
                heartbeat = heartbeatLong.longValue();
            }
            if (heartbeat == 0) {
                heartbeat = HeartbeatDefaults.getDefaultApplianceHeartbeat(appliancePk);
            }
            heartbeat = heartbeat / 1000;

            // The returned status tells the caller, among other things, whether the device
            // restarted while management was starting.
            StartManagementStatus status = action.startManagement(
                    rdmAppliance, // appliance
                    clusterId, // cluster ID
                    ccIPAddress, // IP Address,
                    ccPortNumber, // Port Number
                    ccMonitor.getEventEncryptionRC4Key(), // RC4 Key
                    Long.toString(heartbeat), // Heartbeat
                    Long.toString(heartbeat), // CC Check Interval
                    newUserName, // new username
                    newPassword); // new password

            success = true;

            return status;
        } catch (ApplicationException e) {
            // the management was not started, but the Appliance was already added in database, so rollback the transaction
            getSessionCtx().setRollbackOnly();
            throw new ApplianceManagerException(e.getMessage(), e);
        } catch (IOException e) {
            // the management was not started, but the Appliance was already added in database, so rollback the transaction
            getSessionCtx().setRollbackOnly();
            throw new ApplianceManagerException(e.getMessage(), e);
        } finally {
            if (action != null){
                if (!success){
                    action.closeConnections();
                }
                action.destroy();
            }
        }
    }

    /**
     * Tries to stop management on the device before deleting the rows. Device errors do not block
     * deletion outright; they turn into a yes/no question, and deletion goes ahead only after a
     * yes. Any ApplianceManagerException, including the thrown question, marks the transaction
     * rollback-only.
     */
    @Override
    public void deleteAppliance(final AppliancePK appliancePK)
    throws ApplianceManagerException {
        if (logger.isEnabledFor(Level.DEBUG)) {
            logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rdm.RDMApplianceManagementPlugin.LOG_DELETE_APPLIANCE_BEGIN")); //$NON-NLS-1$
        }
        try {
            RDMAppliance rdmAppliance = (RDMAppliance) this.getAppliance(appliancePK);

            // exGlob keeps the error that will be shown to the user. A later failure overwrites an
            // earlier one, so a stopManagement error replaces a login error.
            RDMAction action = null;
            Exception exGlob = null;

            try {
                // The action is first created with the flag true. On a login rejection it is
                // retried with false. If the retry is also rejected, the first rejection is kept
                // as the error; if it fails another way, that failure is kept.
                action = this.createAction(rdmAppliance, true);

            } catch (IncorrectLoginInformationException ex) {
                // retry with the other login information
                try{
                    action = this.createAction(rdmAppliance, false);
                } catch(IncorrectLoginInformationException e2){
                    exGlob = ex;

                } catch(Exception ex2) {
                    exGlob = ex2;
                }

            } catch(Exception ex) {
                exGlob = ex;
            }

            if (action != null){

                // Stopping management is attempted only when an action exists, and the action is
                // destroyed whether or not the stop succeeds.
                try{
                    action.stopManagement(false);
                } catch(Exception ex){
                    exGlob = ex;
                } finally {
                    action.destroy();
                }

            }

            // Uses the same two-pass question as addApplianceStart, under the key "proceedAnyway".
            // The question shows the error's message, or its toString when the message is blank.
            // Only a first answer matching the localized yes lets deletion continue despite the
            // error.
            if (exGlob != null){
                QuestionUserInputResponse proceedAnyway =
                        (QuestionUserInputResponse) ctx.findUserInputResponse("RDMApplianceManagementPlugin.proceedAnyway");
                if (proceedAnyway == null){
                    String question =
                        CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rdm.RDMApplianceManagementPlugin.QUESTION_EXCEPTION_OCCURED_CONTINUE_PROCEED",
                            new String[]{exGlob.getMessage() != null && exGlob.getMessage().trim().length() > 0 ?
                                    exGlob.getMessage() : exGlob.toString()});
                    String yes = CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rdm.RDMApplianceManagementPlugin.ANSWER_YES");
                    String no = CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rdm.RDMApplianceManagementPlugin.ANSWER_NO");

                    DefaultQuestionUserInputRequest req = new DefaultQuestionUserInputRequest(
                            "RDMApplianceManagementPlugin.proceedAnyway", question, new String[]{yes, no} ,false);
                    throw new ApplianceManagerException(new UserInputRequiredException(req));

                } else {
                    String answers[] = proceedAnyway.getAnswers();
                    if (answers == null || !CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rdm.RDMApplianceManagementPlugin.ANSWER_YES").equalsIgnoreCase(answers[0])){
                        getSessionCtx().setRollbackOnly();
                        throw new ApplianceManagerException(exGlob.getMessage(), exGlob);
                    }
                }
            }

            // Associations pointing at this appliance's ports are removed before the appliance
            // rows are deleted.
            this.removeAssociablesFromPorts(appliancePK);

            this.getDatabaseOperations().deleteAppliance(appliancePK);
        } catch (ApplianceManagerException e){
            getSessionCtx().setRollbackOnly();
            throw e;
        }
        finally {
            if (logger.isEnabledFor(Level.DEBUG)) {
                logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rdm.RDMApplianceManagementPlugin.LOG_DELETE_APPLIANCE_END")); //$NON-NLS-1$
            }
        }
    }

    /**
     * Merges the edited fields onto the stored appliance, which getAppliance returns with
     * decrypted passwords. It then re-encrypts both passwords and writes the result. Callers must
     * therefore supply plain-text passwords or leave them unset, and both must be non-null after
     * the merge or the update fails and rolls back.
     */
    @Override
    public void updateAppliance(final Appliance updatedAppliance, boolean refreshSecurity)
    throws ApplianceManagerException {
        if (logger.isEnabledFor(Level.DEBUG)) {
            logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rdm.RDMApplianceManagementPlugin.LOG_UPDATE_APPLIANCE_BEGIN")); //$NON-NLS-1$
        }
        try {
            Appliance applianceInDB = this.getAppliance((AppliancePK) updatedAppliance.getPrimaryKey());

            // The old name is captured before the merge so that a rename can be detected
            // afterwards.
            String oldName = applianceInDB.getName();
            // getCopyNullValues on the updated object decides whether its null fields overwrite
            // stored values or are ignored.
            applianceInDB.copyValuesFrom(updatedAppliance, updatedAppliance.getCopyNullValues());

            if (applianceInDB instanceof RDMAppliance) {
                RDMAppliance rdmAppliance = (RDMAppliance) applianceInDB;
                if (updatedAppliance instanceof RDMAppliance) {
                    RDMAppliance updatedRDMAppliance = (RDMAppliance) updatedAppliance;
                    // When the updated appliance carries a different real IP address, the merged
                    // real IP is cleared instead of kept.
                    if(!updatedRDMAppliance.getRealIpAddress().equals(rdmAppliance.getRealIpAddress())) {
                        rdmAppliance.setRealIPAddress(null);
                    }
                }
            }

            String  newName  = applianceInDB.getName();
            // A rename marks the appliance unsynchronized so the new name is pushed to the device
            // later. When the appliance has exactly one power supply port, that port is renamed to
            // the new name plus " Power Supply", saved, and announced with an UpdatePortEvent. Any
            // error in this block is ignored, so the rename itself still proceeds.
            if ((newName != null) && (!newName.equals(oldName))) {
                /*
                 * The name changed: mark the appliance as not synchronized so the new name
                 * can be synchronized to the device, and rename its power supply port.
                 */
                applianceInDB.setIsSynchronized(Boolean.FALSE);
                try {
                    Collection<PowerSupplyPort> pss = this.getManager().
                            getAppliancePowerSupplyPort((AppliancePK)applianceInDB.getPrimaryKey());
                    String name = null;
                    PowerSupplyPort port = null;
                    if (pss.size() == 1) {
                        port = pss.iterator().next();
                        port.setPortName(applianceInDB.getName() + " Power Supply");
                    } else {
                        Iterator<PowerSupplyPort> iter = pss.iterator();
                        while (iter.hasNext()) {
                        	port = iter.next();
                        	port.setPortName(port.getPortName());
                        }
                    }

                    this.getManager().updateAppliancePowerSupplyPort(port);
                    this.getManager().sendEvent(new UpdatePortEvent((PortPK) port.getPrimaryKey()));

                } catch (Exception e) {
                }
            }

            if (applianceInDB instanceof RDMAppliance) {
                RDMAppliance rdmAppliance = (RDMAppliance) applianceInDB;

                if (rdmAppliance.getAccessPassword() == null) {
                    throw new ApplianceManagerException(
                        CommandCenterCoreMessages.getString(
                            "com.cydavik.cc.bl.appliance.managers.plugins.rdm.RDMApplianceManagementPlugin.EXCEPTION_UNABLE_TO_RETRIEVE_ACCESS_PASSWORD",
                            new String[]{rdmAppliance.getName()})
                    );
                }
                if (rdmAppliance.getAccessGeneratedPassword() == null) {
                    throw new ApplianceManagerException(
                        CommandCenterCoreMessages.getString(
                            "com.cydavik.cc.bl.appliance.managers.plugins.rdm.RDMApplianceManagementPlugin.EXCEPTION_UNABLE_TO_RETRIEVE_ACCESS_GENERATED_PASSWORD",
                            new String[]{rdmAppliance.getName()})
                    );
                }

                // Encryption happens only after both null checks, so the row always receives the
                // encrypted form of each password.
                rdmAppliance.setAccessPassword(this.cryptAccessPassword(rdmAppliance.getAccessPassword()));
                rdmAppliance.setAccessGeneratedPassword(this.cryptAccessGeneratedPassword(rdmAppliance.getAccessGeneratedPassword()));
            }

            // The TLS version is copied explicitly from the updated object for this type.
            if (applianceInDB instanceof DominionSXRDM) {
                ((DominionSXRDM)applianceInDB).setTlsVersion(((DominionSXRDM)updatedAppliance).getTlsVersion());
            }

            this.getDatabaseOperations().updateAppliance((AppliancePK)applianceInDB.getPrimaryKey(), applianceInDB);

            // Callers changing access data ask for a security cache refresh. Internal
            // synchronization passes false and refreshes once at its end.
            if(refreshSecurity) {
                this.getManager().fireAppliaceSecurityCacheUpdate();
            }
        } catch (ApplianceManagerException e){
            getSessionCtx().setRollbackOnly();
            throw e;
        } finally {
            if (logger.isEnabledFor(Level.DEBUG)) {
                logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rdm.RDMApplianceManagementPlugin.LOG_UPDATE_APPLIANCE_END")); //$NON-NLS-1$

            }
        }
    }

    private void throwExceptionIfDeviceIsInNoDisturbMode(AppliancePK appliancePK) throws ApplianceManagerException {
        // Reads the monitor's IN_NO_DISTURB_MODE status for the appliance. Only Boolean.TRUE
        // blocks the operation, so a missing or null status lets it continue.
        CCMonitorExportObject ccMonitorExportObject = BeanHelper.getCCMonitorExportObject();
        Boolean inNoDisturbMode = (Boolean) ccMonitorExportObject.getApplianceStatus(appliancePK, ApplianceStatus.IN_NO_DISTURB_MODE);
        if (Boolean.TRUE.equals(inNoDisturbMode)) {
            throw new ApplianceManagerException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rdm.RDMApplianceManagementPlugin.SYSTEM_IS_IN_PROGRESS"));
        }
    }

    /**
     * Pushes the stored values to the device through doSync, handles any start-management or reset
     * the device requires, and then promotes the pending new* values into the live fields. Throws
     * immediately while the device is in no-disturb mode.
     */
    @Override
    public void synchronizeApplianceFromDBToDevice(final AppliancePK appliancePK)
        throws ApplianceManagerException {

        throwExceptionIfDeviceIsInNoDisturbMode(appliancePK);

        if (logger.isEnabledFor(Level.DEBUG)) {
            logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rdm.RDMApplianceManagementPlugin.LOG_SYNCHRONIZE_APPLIANCE_BEGIN")); //$NON-NLS-1$
        }

        RDMAction action = null;
        try {
            RDMAppliance original = (RDMAppliance) this.getAppliance(appliancePK);
            // Appliances whose management was stopped get an action with the flag false, and
            // managed ones with true. The same expression recurs throughout this class.
            action = this.createAction(original, !Boolean.TRUE.equals(original.getIsManagementStoped()));

            // synchronize appliance
            SyncReturnStatus returnStatus = action.doSync(original, null);
            StartManagementStatus mgmtStatus = null;
            // When the sync requires management to start, forceApplianceManagement runs first. A
            // required reset is skipped if starting management already restarted the device. For
            // example, with both flags set and a reported restart, no extra reset is sent.
            if (returnStatus != null){
                // check return status
                if (returnStatus.isMustStartManagement()){
                    // force management
                    mgmtStatus = this.forceApplianceManagement((AppliancePK) original.getPrimaryKey(), true);
                }

                if (returnStatus.isMustReset()) {
                    boolean reset = (mgmtStatus == null ? true : !mgmtStatus.isDeviceRestarted());
                    if (reset){
                        // sync requires reset
                        action.resetAppliance(original);
                    }
                }

            }

            // apply the pending values to the stored appliance and mark it synchronized
            Appliance appliance = getDatabaseOperations().getAppliance((AppliancePK)original.getPrimaryKey());
            // The appliance is reloaded straight from the database, not through getAppliance, so
            // the passwords stay as stored. Each pending value (TCP port, heartbeat, access, IP)
            // replaces its live field and is then cleared. A new IP also clears the real IP.
            if (appliance instanceof RDMAppliance){
                RDMAppliance rdm = (RDMAppliance) appliance;
                if (rdm.getNewTcpPortNumber() != null) {
                    rdm.setTcpPortNumber(rdm.getNewTcpPortNumber());
                    rdm.setNewTcpPortNumber(null);
                }
                if (rdm.getNewHeartbeatInterval() != null){
                    rdm.setHeartbeatInterval(rdm.getNewHeartbeatInterval());
                    rdm.setNewHeartbeatInterval(null);
                }
                if (rdm.getNewAccess() != null){
                    rdm.setAccess(rdm.getNewAccess());
                    rdm.setNewAccess(null);
                }
                if (rdm.getNewIPAddress() != null) {
                    rdm.setIpAddress(rdm.getNewIPAddress());
                    rdm.setRealIPAddress(null);
                    rdm.setNewIPAddress(null);
                }
            }

            // The appliance is marked synchronized only after doSync and any start-management or
            // reset have completed without throwing.
            appliance.setIsSynchronized(Boolean.TRUE);

            this.getDatabaseOperations().updateAppliance((AppliancePK)original.getPrimaryKey(), appliance);

        } catch (IOException e) {
            getSessionCtx().setRollbackOnly();
            throw new ApplianceManagerException(e.getMessage(), e);
        } catch (ApplianceManagerException e) {
            getSessionCtx().setRollbackOnly();
            throw e;
        } catch (ApplicationException e) {
            getSessionCtx().setRollbackOnly();
            throw new ApplianceManagerException(e.getMessage(), e);
        } finally {
            if (action != null) {
                action.destroy();
            }
            if (logger.isEnabledFor(Level.DEBUG)) {
                logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rdm.RDMApplianceManagementPlugin.LOG_SYNCHRONIZE_APPLIANCE_END")); //$NON-NLS-1$
            }
        }
    }

    /**
     * Pushes a single port to the device and then marks it synchronized in the database. Power
     * supply ports exist only in the database, so they are marked without contacting the device.
     * Unlike the appliance-level sync, failures here do not set rollback-only.
     */
    @Override
    public void synchronizePortFromDBToDevice(final AppliancePK appliancePK, final PortPK portPK)
    throws ApplianceManagerException {
        throwExceptionIfDeviceIsInNoDisturbMode(appliancePK);

        try {
            if (!(portPK instanceof PowerSupplyPortPK)) {
                RDMAppliance original = (RDMAppliance) this.getAppliance(appliancePK);
                RDMAction action = this.createAction(original, !Boolean.TRUE.equals(original.getIsManagementStoped()));

                // synchronize port
                Port appliancePort = getManager().getPort(this.getCommandExecutorContext(), portPK);
                Port[] appliancePorts = {appliancePort};

                SyncReturnStatus returnStatus = action.doSync(null, appliancePorts);
                // Here starting management and resetting are exclusive: a required reset is done
                // only when management does not have to start.
                if (returnStatus != null){
                    // check return status
                    if (returnStatus.isMustStartManagement()){
                        // start management
                        this.startApplianceManagement(original, true);

                    } else if (returnStatus.isMustReset()) {
                      // sync requires reset
                      action.resetAppliance(original);
                    }
                }

                // For outlet ports, the association between the outlet and the port it powers is
                // also sent to the device. A null port is passed when the outlet has no connected
                // port.
                if (appliancePort instanceof OutletPort) {
                    Port connectedToPort = null;
                    if (((OutletPort)appliancePort).getConnectedToPort() != null) {
                        connectedToPort = getManager().getPort(this.getCommandExecutorContext(), ((OutletPort)appliancePort).getConnectedToPort());
                    }

                    this.configureOutletAssociations(action, connectedToPort, (OutletPort)appliancePort);
                }

            }

            // The port is re-read from the database so that only the synchronized flag changes and
            // the stored values stay intact.
            Port port = getDatabaseOperations().getPort(portPK);
            port.setIsSynchronized(Boolean.TRUE);

            getDatabaseOperations().updatePort(portPK, port);

        } catch (IOException e) {
            throw new ApplianceManagerException(e.getMessage(), e);
        } catch (ApplianceManagerException e) {
            throw e;
        } catch (ApplicationException e) {
            throw new ApplianceManagerException(e.getMessage(), e);
        }
    }

	// APPLIANCE MANAGEMENT METHODS
	//--------------------------------------------------

	@Override
	public Appliance getAppliance(AppliancePK appliancePK) throws ApplianceManagerException
	{
		Appliance appliance = null;
		
		if ( logger.isEnabledFor(Level.DEBUG) ){
			logger.debug( CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rdm.RDMApplianceManagementPlugin.LOG_GET_APPLIANCE_BEGIN") );
		}
		try {
			// Passwords are stored encrypted, and both are decrypted here. A value that cannot be
			// decrypted becomes null with a warning instead of an error. Appliances of other types
			// are returned unchanged.
			appliance = getDatabaseOperations().getAppliance(appliancePK);		
			if ( appliance instanceof RDMAppliance ) {
				RDMAppliance rdmAppliance = (RDMAppliance) appliance;
				// decrypt the passwords
				rdmAppliance.setAccessPassword( decryptAccessPassword(rdmAppliance.getAccessPassword()) );
				rdmAppliance.setAccessGeneratedPassword( decryptAccessGeneratedPassword(rdmAppliance.getAccessGeneratedPassword()) );
			}				
		} finally {					
			if ( logger.isEnabledFor(Level.DEBUG) ){
				logger.debug( CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rdm.RDMApplianceManagementPlugin.LOG_GET_APPLIANCE_END") );
			}
		}		
		return appliance;
	}	

	@Override
	public Appliance getApplianceWithoutAccessData(AppliancePK appliancePK) throws ApplianceManagerException
	{
		Appliance appliance = null;
		
		if ( logger.isEnabledFor(Level.DEBUG) ){
			logger.debug( CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rdm.RDMApplianceManagementPlugin.LOG_GET_APPLIANCE_WITHOUT_ACCESS_DATA_BEGIN") );
		}
		try {
			appliance = getDatabaseOperations().getAppliance(appliancePK);						
			// Both passwords are set to null so the result can be handed out without credentials.
			// Usernames and all other fields are kept.
			if ( appliance instanceof RDMAppliance ) {
				RDMAppliance rdmAppliance = (RDMAppliance) appliance;
				rdmAppliance.setAccessPassword(null);
				rdmAppliance.setAccessGeneratedPassword(null);
			}			
		} finally {					
			if ( logger.isEnabledFor(Level.DEBUG) ){
				logger.debug( CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rdm.RDMApplianceManagementPlugin.GET_APPLIANCE_WITHOUT_ACCESS_DATA_END") );
			}
		}		
		return appliance;
	}
	
	@Override
	public TopologyView getTopologyView(AppliancePK appliancePK) throws ApplianceManagerException
	{
		if ( logger.isEnabledFor(Level.DEBUG) ) {
			logger.debug( CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rdm.RDMApplianceManagementPlugin.LOG_GET_TOPOLOGY_VIEW_BEGIN") );
		}
		// load the appliance
		RDMAction action = null;
		try {
			RDMAppliance rdmAppliance = (RDMAppliance)getAppliance(appliancePK);			
			// The topology is read live from the device; nothing is written to the database.
			action = createAction(rdmAppliance, !Boolean.TRUE.equals(rdmAppliance.getIsManagementStoped()) );
			// get the topology data
			return action.getTopologyView(rdmAppliance);			
		} catch (ApplicationException e) {
			// set rollback only
			getSessionCtx().setRollbackOnly();
			throw new ApplianceManagerException( e.getMessage(), e );
		} catch (IOException e) {
			// set rollback only
			getSessionCtx().setRollbackOnly();
			throw new ApplianceManagerException( e.getMessage(), e );
		} finally {
			if ( action!=null ) {				
				action.destroy(); // clean internal action resources
			}
			if ( logger.isEnabledFor(Level.DEBUG) ) {
				logger.debug( CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rdm.RDMApplianceManagementPlugin.LOG_GET_TOPOLOGY_VIEW_END") );
			}
		}		
	}	
	
	// APPLICATIONS METHODS
	//--------------------------------------------------
	
	@Override
	/**
	 * Retrieves the applicationPK used to connect to a selected Port on
	 * auto-detect: KVM ports get application 1 on Windows with Internet
	 * Explorer and 140 otherwise, serial ports get application 2.
	 * This can be overridden if needed.
	 */
	public ApplicationPK getAutoDetectApplicationPK(Port port, String OS, String browser) throws ApplianceManagerException{
		// The OS must start with "win" and the browser must contain "internet explorer", both
		// compared in lower case. For example, OS "Windows 7" with browser "Microsoft Internet
		// Explorer" gives application 1, and the same OS with another browser gives 140. A null OS
		// or browser counts as no match. Serial ports give 2, and every other port type gives
		// null.
		ApplicationPK rc = null;
		if ( port instanceof KVMPort ) {
			if ((OS != null) && (OS.trim().toLowerCase().startsWith("Win".toLowerCase()))
				&& (browser != null) && (browser.toLowerCase().indexOf("Internet Explorer".toLowerCase()) != -1)){
				rc = new ApplicationPK(new Integer(RRC_APPLICATION_ID));
		    }
			else{
				rc = new ApplicationPK(new Integer(MPC_APPLICATION_ID));
			}
		}else if ( port instanceof SerialPort ) {
			rc = new ApplicationPK(new Integer(RC_APPLICATION_ID));
		}   
		return rc;
	}
	
	/**
	 * Opens a device session for a port, or for an access point's resource when port is null. It
	 * registers a command-center connection that carries the session id and key, and stores a
	 * CSC_Info XML document plus version parameters on that connection. The returned application
	 * URL holds only the URL-encoded connection id, so the client reaches the document through the
	 * connection. Every failure is wrapped in ApplianceManagerException, and the action is always
	 * destroyed.
	 */
	@Override
	public String getPortConnectionURL( 
			Appliance appliance,
			Port port, 
			Interface iface, 
			String host, 
			ApplianceAccessPoint accessPoint,
			Application application, 
			String OS,
			String browser,
			boolean useProxy,
			boolean bFailOver) throws ApplianceManagerException
	{
		if ( logger.isEnabledFor(Level.DEBUG) ){
			logger.debug( CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rdm.RDMApplianceManagementPlugin.LOG_GET_PORT_CONNECTION_URL_BEGIN") );
		}
		RDMAction rdmAction = null;
		// A null port means the request is for an access point, whose resource id is then used as
		// the device port id.
		boolean useAccessPoint 	= (port == null);
		String portId = null;
		
		if (useAccessPoint) {
			portId 		= accessPoint.getResourceUsed();
		} else {
			portId 		= port.getCydavikPortId();
		}
		
		try {
			// Power supply ports exist only in the database and have no device session, so they
			// are refused before contacting the device.
			if (!useAccessPoint && port instanceof PowerSupplyPort) {
				throw new ApplianceManagerException
				(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rdm.RDMApplianceManagementPlugin.EXCEPTION_UNABLE_TO_CONNECT_TO_POWER_SUPPLY_PORT"));
			}
				
			// The IP address and TCP port are checked first because both become the default target
			// address below.
			if ( ((RDMAppliance)appliance).getIpAddress() == null || ((RDMAppliance)appliance).getTcpPortNumber() == null ) {
				throw new ApplianceManagerException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rdm.RDMApplianceManagementPlugin.EXCEPTION_UNABLE_TO_CONNECT_TO_APPLIANCE_WITH_UNKNOWN_CONNECTION_IP_ADDRESS_OR_TCP_PORT"));
			}

			StringBuffer buf = new StringBuffer();
			// get the port information

			rdmAction = createAction(appliance, true);
			// The flag is true here regardless of whether management was stopped.
			CSCInfoResponse  cscInfo = rdmAction.getCSCInfo();
			
			// The port id must exist on the device itself, not only in the database.
			RDMPortResponse rdmPort = rdmAction.getPort(portId );
			// verify that the port actually exist in that appliance
			if ( rdmPort == null ) {
				throw new ApplianceManagerException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rdm.RDMApplianceManagementPlugin.EXCEPTION_PORT_DOES_NOT_EXIST_IN_APPLIANCE",new String[]{portId, ((RDMAppliance)appliance).getIpAddress()}));
			}
					
			// The XML is assembled by hand. Device-reported strings are trimmed and escaped with
			// XMLUtil, while numeric values are written as is.
			buf.append("<CSC_Info>");
			buf.append("<Device ");
			// For a real port, the Device attributes come from the CSC info and each one is
			// written only when present. Access points get fixed Type, Model and Version
			// attributes instead.
			if ( !useAccessPoint ) {
				if (cscInfo.getDevice() != null)
				{
					if ( cscInfo.getDevice().getType() != null )
						buf.append(" Type=\"" + XMLUtil.escapeData(cscInfo.getDevice().getType().trim()) + "\"");
					if ( cscInfo.getDevice().getModel() != null )
						buf.append(" Model=\"" + XMLUtil.escapeData(cscInfo.getDevice().getModel().trim()) + "\"");
					if ( cscInfo.getDevice().getVersion() != null )
						buf.append(" Version=\"" + XMLUtil.escapeData(cscInfo.getDevice().getVersion().trim()) + "\"");
				}				
			}else{
				// fake it to target IP-Reach.
				buf.append(" Type=\"IP-Reach\" Model=\"TR01\" Version=\"3.03\" ");
			}
			
			// The target starts as the stored real IP and TCP port. The device session may replace
			// the IP when it reports a non-blank address, and the port when it reports one above
			// zero.
			String targetIPAddress = ((RDMAppliance)appliance).getRealIpAddress();
			int targetIPPort = ((RDMAppliance)appliance).getTcpPortNumber();
			
			// create a session to the appliance
			RDMSessionOpenResponse session = null; 
				// The subclass hooks decide whether the session is opened for the specific port
				// resource and under the generated username. Both default to false, so
				// createSession receives nulls.
				String resource = mustUseResourceUsedToCreatePortConnectionSession() ? portId : null;
				String user 	= mustUseUsernameToCreatePortConnectionSession() ? ((RDMAppliance)appliance).getAccessGeneratedUsername() : null;
				session = rdmAction.createSession(resource, user);

			if ( session.getIpAddress()!=null && session.getIpAddress().trim().length() != 0 ) {
				// We need to send the IP address to the client if it is different from the one used by CC to discover the application
				targetIPAddress = session.getIpAddress();
			}
			if ( session.getIpPort()!=null && session.getIpPort().intValue() > 0 ) {
				targetIPPort = session.getIpPort().intValue();
			}
	
			// get the node of the interface, if any
			NodeManager nodeManager = BeanHelper.getNodeManager();
			// The node is looked up only when an interface is given; the connection then records
			// both.
			Node node = (iface==null) ? null : nodeManager.getNode(ctx, iface.getNodePK());
			// get the connection manager
			ConnectionManager connectionManager = BeanHelper.getConnectionManager();
			// The connection is created before its attributes, since those are keyed by the new
			// connection id.
			CCConnectionID id = connectionManager.createConnection(getCommandExecutorContext().getSession(), appliance, port, accessPoint, node, iface, targetIPAddress, targetIPPort, null, 0);
			CCConnection connection=connectionManager.getConnection(id);
			// now we add some parameter to the user connection: the encoded connection data needed to open the Port session
			if ( session != null ) {
				if ( session.getSessionID() != null ) {
					connectionManager.addConnectionAttribute(id, "SessionID", session.getSessionID().trim());
					buf.append(" SessionID=\"" + XMLUtil.escapeData(session.getSessionID().trim()) + "\"");
				}
				// The binary session key is Base64-encoded so it can travel both as a string
				// connection attribute and as an XML attribute.
				if ( session.getSessionKey() != null ) {
					// convert the binary key to a String using Base64 encoding before sending it
					String sessionKey = new String(Base64.encode(session.getSessionKey()));
					connectionManager.addConnectionAttribute(id, "SessionKey", sessionKey);
					buf.append(" SessionKey=\"" + XMLUtil.escapeData(sessionKey) + "\"");
				}
			}
			
			// check if must use the proxy 
			if ( useProxy ) {
				CCServerExportObject proxy = BeanHelper.getCCProxyExportObject();
				if ( proxy.getServerPort()!=null && proxy.getServerPort().length > 0 ){
					int serverPort = proxy.getServerPort()[0];
					// override the connection host and port with the server port
					// Add the connection ID to the URL
					buf.append(" ConnectionID=\"" + XMLUtil.escapeData(id.toString()) + "\"");
					buf.append(" IPAddress=\"" + RDMAction.ipToInt(host) + "\"");
					buf.append(" TCPPort=\"" + serverPort + "\"");
				} else {
					// the server port is null, the applet will connect directly
					buf.append(" IPAddress=\"" + RDMAction.ipToInt(targetIPAddress) + "\"");
					buf.append(" TCPPort=\"" + targetIPPort + "\"");
				}
			} else {
				buf.append(" IPAddress=\"" + RDMAction.ipToInt(targetIPAddress) + "\"");
				buf.append(" TCPPort=\"" + targetIPPort + "\"");
			}
			buf.append("/>"); // end Device tag
			// A port gets one Port element, with an empty AssociatedOutlet child only when the
			// device lists at least one associated outlet for it. An access point instead gets two
			// identical Port elements that carry a Type attribute in place of Connection.
			if ( !useAccessPoint ) {
				// add the additional port definition, if any 
				String portDefinition = getPortAdditionalDefinition(); 
				if ( portDefinition != null ) {
					buf.append(portDefinition);
				}
				buf.append("<Port ");
				if ( rdmPort.getClazz() != null )
					buf.append(" Class=\"" + XMLUtil.escapeData(rdmPort.getClazz().trim()) + "\"");
				if ( rdmPort.getConnection() != null )
					buf.append(" Connection=\"" + XMLUtil.escapeData(rdmPort.getConnection().trim()) + "\"");
				if ( rdmPort.getId() != null )
					buf.append(" ID=\"" + XMLUtil.escapeData(rdmPort.getId().trim()) + "\"");
				if ( rdmPort.getAssociatedOutlets() != null ) {
					if ( rdmPort.getAssociatedOutlets().size() > 0) {
						buf.append(">");
						buf.append("<AssociatedOutlet/>");
						buf.append("</Port>");
					} else {
						buf.append("/>");
					}
				}else{
						buf.append("/>");
				}
			}else{
				// an access point gets two Port entries
				for (int i = 0; i < 2; i++) {
					buf.append("<Port ");
					if ( rdmPort.getClazz() != null )
						buf.append(" Class=\"" + XMLUtil.escapeData(rdmPort.getClazz().trim()) + "\"");
					
					if ( rdmPort.getConnection() != null )
						buf.append(" Type=\"" + XMLUtil.escapeData(rdmPort.getType().trim()) + "\"");
					
					if ( rdmPort.getId() != null )
						buf.append(" ID=\"" + XMLUtil.escapeData(rdmPort.getId().trim()) + "\"");
					
					buf.append("/>");
				}
			}

			// Both persistence URLs point at the web application on host. https is used only when
			// the SECURE_CONFIGURATION property parses as true.
			buf.append("<ConnectionProperties>");			
			buf.append("<Persistence>");
			buf.append("<GetApplicationProperties url=\"");
			
			ConfigManager configManager = BeanHelper.getConfigManager();
			boolean useSSL = Boolean.valueOf(configManager.getProperty("SECURE_CONFIGURATION")).booleanValue();
			if ( useSSL ) {
				buf.append("https://");
			} else {
				buf.append("http://");
			}
			buf.append(host);
			buf.append("/CommandCenterWeb/getApplicationProperty.do\">");
			buf.append("<param name=\"ConnectionID\" value=\"" + XMLUtil.escapeData(id.toString()) + "\"/>");
			buf.append("</GetApplicationProperties>");
			
			buf.append("<SetApplicationProperties url=\"");
			if ( useSSL ) {
				buf.append("https://");
			} else {
				buf.append("http://");
			}
			buf.append(host);
			buf.append("/CommandCenterWeb/setApplicationProperties.do\">");
			buf.append("<param name=\"ConnectionID\" value=\"" + XMLUtil.escapeData(id.toString()) + "\"/>");
			buf.append("</SetApplicationProperties>");
			
			buf.append("</Persistence>");
			
			// get the permission
			Collection associatedOutlets = null;
			if ( port!=null ) {
				associatedOutlets = getManager().getAssociatedOutlets ( (PortPK)port.getPrimaryKey() );
			}
			// PowerControl is written only if some associated outlet sits on a non-external power
			// strip whose parent is this port's appliance. It becomes "0" as soon as the logged
			// user lacks CONTROL on one such outlet, and otherwise "1". Outlets on external strips
			// or other appliances never affect it.
			if ( associatedOutlets!=null && !associatedOutlets.isEmpty() ) {
				boolean hasPowerPermission = true;
				boolean hasOutletsInTheSameDevice = false;
				for ( Iterator it = associatedOutlets.iterator(); it.hasNext(); ) {
					// get each outlet port
					OutletPortPK outletPortPK = (OutletPortPK)it.next();
					OutletPort outletPort = (OutletPort)getManager().getPort(ctx, outletPortPK );
					// is it part of the same appliance ?
					AppliancePK appliancePk = outletPort.getAppliancePK();
					if ( appliancePk instanceof PowerStripPK ) {
						// the outlet belongs to a power strip
						PowerStrip powerStrip = (PowerStrip)getManager().getAppliance(ctx, appliancePk);
						if ( !powerStrip.isExternal() ) {
							// it is not external, check if belongs to this device							
							if ( port.getAppliancePK().equals(powerStrip.getParentAppliancePk()) ) {
								// yes
								hasOutletsInTheSameDevice = true;
								// has the logged user power control permission ? 
								if ( !getManager().hasUserHavePermissionOnPort(
										ctx, 
										new UserPK(ctx.getLoggedUserName()), 
										outletPortPK,
										PolicyPriority.CONTROL, 
										new Date() ) ) {
									hasPowerPermission = false;
									break; // already no permission
								}
							}
						}
					}
				}
				if ( hasOutletsInTheSameDevice ) {
					buf.append("<Permission PowerControl=\"");
					buf.append(hasPowerPermission ? "1" : "0");
					buf.append("\"/>");
				}
			}
			
			// get the saved user setting for that interface
			ApplicationManager applicationManager = BeanHelper.getApplicationManager();
			// The saved preferences value is appended as raw markup without escaping, so it has to
			// be well-formed XML. The lookup needs iface and application to be non-null whenever
			// port is set.
			if ( port!=null ) {
				// The lookup is keyed by logged user, interface and application. A stored value is
				// appended unescaped.
				ApplicationExternalProperty preferencesProperty = applicationManager.getApplicationExternalPropertyByUserInterfaceApplicationAndName(
						new UserPK(ctx.getLoggedUserName()), 
						(InterfacePK)iface.getPrimaryKey(), 
						(ApplicationPK)application.getPrimaryKey(),		
						"preferences");
				if ( preferencesProperty != null ) {
					buf.append( preferencesProperty.getPropertyValue() );
				}
			}
			buf.append("</ConnectionProperties>");
			buf.append("</CSC_Info>");
			
			String cabVersion = application.getVersion();
			cabVersion = cabVersion.replace('.', ',');
			// The XML and both version strings are stored as connection parameters, to be read
			// later through the connection id in the returned URL.
			connection.addParameter("connection", buf.toString());
			connection.addParameter("rrcVersion", application.getVersion());
			connection.addParameter("rrcCabVersion", cabVersion);			
			return "/CommandCenterWeb/application/" + ((ApplicationPK)application.getPrimaryKey()).getId() + 
				"?ConnectionId=" + URLEncoder.encode(id.toString(), "UTF-8");
		} catch (Exception e) {
			throw new ApplianceManagerException( e.getMessage(), e );
		} finally {
			if ( rdmAction!=null ) {
				rdmAction.destroy(); // release internal resources
			}
			if ( logger.isEnabledFor(Level.DEBUG) ){
				logger.debug( CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rdm.RDMApplianceManagementPlugin.LOG_GET_PORT_CONNECTION_URL_END") );
			}
		}
	}
	
	/**
	 * subclasses can implement this method to append data to the CSC_Info / Port section.
	 * Example
	 *   return "<AdditionalPortInfo1 data=""/><AdditionalPortInfo2 moreData=""/>";
	 * @return null if no additional port info needs to be added
	 */
	protected String getPortAdditionalDefinition() {
		return null;
	}

	/**
	 * subclasses can override this method to use the resource allocated for the port to establish the port connection.
	 * If the returned value is true, the <code>createSession()</code> method will receive the portid as resourceUsed parameter
	 */
	protected boolean mustUseResourceUsedToCreatePortConnectionSession() {
		return false;
	}
	
	/**
	 * subclasses can override this method to use the username to establish the port connection.
	 * If the returned value is true, the <code>createSession()</code> method will receive the username (generated) as username parameter
	 */
	protected boolean mustUseUsernameToCreatePortConnectionSession() {
		return false;
	}

	/**
	 * Always throws: this plugin offers no connection parameters, and power supply ports get their
	 * own message first.
	 */
	public PortConnectionParams getAppliancePortConnectionParams(Appliance appliance, Port port)
			throws ApplianceManagerException {
		// check if is a powersupply port
		if ( port instanceof PowerSupplyPort ) {
			throw new ApplianceManagerException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rdm.RDMApplianceManagementPlugin.EXCEPTION_UNABLE_TO_CONNECT_TO_POWER_SUPPLY_PORT"));			
		}
		// connection params are not supported by this plugin
		throw new ApplianceManagerException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rdm.RDMApplianceManagementPlugin.EXCEPTION_DOES_NOT_SUPPORT_GET_CONNECTION_PARAMS"));
	}
	
	/** Resets an existing appliance device */
	@Override
	public void resetAppliance(AppliancePK appliancePK) throws ApplianceManagerException {
		if (logger.isEnabledFor(Level.DEBUG))
			logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rdm.RDMApplianceManagementPlugin.LOG_RESET_APPLIANCE_BEGIN")); //$NON-NLS-1$
		RDMAction action = null;
		try {
			// Loads the appliance with decrypted passwords and asks the device to reset. Errors
			// mark the transaction rollback-only.
			RDMAppliance appliance = (RDMAppliance)getAppliance(appliancePK);
			action = createAction(appliance, true);
			action.resetAppliance(appliance);
		} catch(ApplicationException e) {
			getSessionCtx().setRollbackOnly();
			throw new ApplianceManagerException(e.getMessage(), e);
		} catch(IOException e){
			getSessionCtx().setRollbackOnly();
			throw new ApplianceManagerException(e.getMessage(), e);
		} finally {
			if(action != null)
				action.destroy();
			if (logger.isEnabledFor(Level.DEBUG))
				logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rdm.RDMApplianceManagementPlugin.LOG_RESET_APPLIANCE_END")); //$NON-NLS-1$
		}
	}
	
	/** This method gets the powerstrip status from the appliance. */
	@Override
	public PowerStripStatus getPowerStripStatus(PowerStrip powerStrip, Appliance appliance, Port port) throws ApplianceManagerException {
		// Ports come from the appliance itself when there is no strip or the strip is external,
		// and otherwise from the internal strip's own ports.
		Collection appliancePorts = null;
		if (powerStrip == null || powerStrip.isExternal()) 
			appliancePorts = getManager().getAppliancePortsByStatus(getCommandExecutorContext(), (AppliancePK)appliance.getPrimaryKey(), Boolean.FALSE, Boolean.TRUE);
		else
			appliancePorts = getManager().getAppliancePortsByStatus(getCommandExecutorContext(), (AppliancePK)powerStrip.getPrimaryKey(), Boolean.FALSE, Boolean.TRUE);
		if (logger.isEnabledFor(Level.DEBUG))
			logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rdm.RDMApplianceManagementPlugin.LOG_GET_POWER_STRIP_STATUS_BEGIN")); //$NON-NLS-1$
		RDMAction action = null;
		try{
			Collection apps = new ArrayList();
			if(appliancePorts != null){
				Iterator it = appliancePorts.iterator();
				// Only enabled ports are passed to the device query. With a user context, each
				// port also needs VIEW or CONTROL permission for that user at the current time.
				// Without a context, every enabled port is kept.
				UserPK userPK = (ctx == null ? null : new UserPK(ctx.getLoggedUserName()));
				Date now = new Date();
				while(it.hasNext()){
					Port appliancePort = (Port)it.next();
					if(appliancePort.getIsEnabled() != null && appliancePort.getIsEnabled() && (ctx == null || 
							getManager().hasUserHavePermissionOnPort(getCommandExecutorContext(), userPK, 
									(PortPK) appliancePort.getPrimaryKey(), PolicyPriority.VIEW, now) || 
							getManager().hasUserHavePermissionOnPort(getCommandExecutorContext(), userPK, 
									(PortPK) appliancePort.getPrimaryKey(), PolicyPriority.CONTROL, now)))
						apps.add(appliancePort);
				}
			}
			action = createAction(appliance, true);
			return action.getPowerStripStatus(powerStrip, apps);
		} catch(ApplicationException e) {
			getSessionCtx().setRollbackOnly();
			throw new ApplianceManagerException(e.getMessage(), e);
		} catch(IOException e){
			getSessionCtx().setRollbackOnly();
			throw new ApplianceManagerException(e.getMessage(), e);
		} finally {
			if(action != null)
				action.destroy();
			if (logger.isEnabledFor(Level.DEBUG))
				logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rdm.RDMApplianceManagementPlugin.LOG_GET_POWER_STRIP_STATUS_END")); //$NON-NLS-1$
		}
	}
	
	/** This method sets the power of port. */
	@Override
	public void setPower(PowerStrip powerStrip, Appliance appliance, Port appliancePort, OutletPort port, PowerControlOperation newState) throws ApplianceManagerException {
		if (logger.isEnabledFor(Level.DEBUG))
			logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rdm.RDMApplianceManagementPlugin.LOG_SET_POWER_BEGIN")); //$NON-NLS-1$
		RDMAction action = null;
		try{
			action = createAction(appliance, true);
			// The outlet is addressed on the device by its Cydavik port id, not by its primary
			// key.
			action.setPower(port.getCydavikPortId(), newState);
		} catch(ApplicationException e) {
			getSessionCtx().setRollbackOnly();
			throw new ApplianceManagerException(e.getMessage(), e);
		} catch(IOException e){
			getSessionCtx().setRollbackOnly();
			throw new ApplianceManagerException(e.getMessage(), e);
		} finally {
			if(action != null)
				action.destroy();
			if (logger.isEnabledFor(Level.DEBUG))
				logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rdm.RDMApplianceManagementPlugin.LOG_SET_POWER_END")); //$NON-NLS-1$
		}
	}

	/**
	 * Temporary file names are built from the current time in milliseconds. The method is
	 * synchronized on the plugin instance.
	 */
	synchronized protected String getNextFileName(){
		return "RDMManagementHandler_" + System.currentTimeMillis() + ".tmp"; //$NON-NLS-1$ //$NON-NLS-2$
	}
	
	/** This method backs up an appliance to the disk. */
	@Override
	public void backupAppliance(Appliance appliance, ApplianceBackupPK appBackupPK) throws ApplianceManagerException {
		if (logger.isEnabledFor(Level.DEBUG))
			logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rdm.RDMApplianceManagementPlugin.LOG_BACKUP_APPLIANCE_BEGIN")); //$NON-NLS-1$
		// Downloads the configuration files named by getBackupConfigFileNames into a temporary
		// file. It stores that file with the backup record together with the appliance's
		// credentials in encrypted form, then deletes the temporary file. When no file names apply
		// to the firmware version, nothing is backed up. The appliance's passwords are expected in
		// plain text, as getAppliance returns them.
		RDMAction action = null;
		File outputFile = null;
		try {
			// The temporary file goes into the JVM's temporary directory and is deleted in the
			// inner finally block, even when storing fails.
			File curDir = new File(System.getProperty("java.io.tmpdir")); //$NON-NLS-1$
			
			String[] backupConfigFileNames = getBackupConfigFileNames(appliance.getFirmwareVersion());
			if(backupConfigFileNames != null) {
				try{
					outputFile = new File(curDir, getNextFileName());
					action = createAction(appliance, true);
					ApplianceBackupItem backupItem = 
						action.getBackupConfig(appBackupPK, backupConfigFileNames, outputFile);
					
					// set access user & password, if any from the appliance
					ApplianceBackupAccessItem accessItem = new ApplianceBackupAccessItem();
					// These credentials are what restoreAppliance later decrypts and puts back on
					// the DominionKX2, DominionKSX2 and DominionKX2_101 types.
					if (appliance instanceof RDMAppliance) {
						RDMAppliance rdmAppl = (RDMAppliance)appliance;
						accessItem.setAccessUser(rdmAppl.getAccessUsername());
						accessItem.setAccessPassword(cryptAccessPassword(rdmAppl.getAccessPassword()));
						accessItem.setAccessGeneratedUser(rdmAppl.getAccessGeneratedUsername());
						accessItem.setAccessGeneratedPassword(cryptAccessGeneratedPassword(rdmAppl.getAccessGeneratedPassword()));
					}
					
					getManager().addBackupApplianceItem(appBackupPK, backupItem, outputFile, accessItem);
				} finally {
					if(action != null)
						action.destroy();
					if(outputFile != null)
						outputFile.delete();
				}
			}
		} catch (Exception e) {
			getSessionCtx().setRollbackOnly();
			throw new ApplianceManagerException(e.getMessage(), e);
		} finally {
			if(action != null)
				action.destroy();
			if (logger.isEnabledFor(Level.DEBUG))
				logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rdm.RDMApplianceManagementPlugin.LOG_BACKUP_APPLIANCE_END")); //$NON-NLS-1$
		}
	}

	/** This method uploads the user given backup file to the server. */
	@Override
	public void uploadApplianceBackup(Appliance appliance, ApplianceBackupPK appBackupPK, File backupFile) throws ApplianceManagerException {
		if (logger.isEnabledFor(Level.DEBUG))
			logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rdm.RDMApplianceManagementPlugin.LOG_BACKUP_APPLIANCE_BEGIN")); //$NON-NLS-1$
		// Works like backupAppliance, but the file comes from the user. The device is still asked
		// for the backup item with no output file, and the given file is stored with that item.
		// Failures here do not set rollback-only.
		RDMAction action = null;
		try {
			String[] backupConfigFileNames = getBackupConfigFileNames(appliance.getFirmwareVersion());
			if(backupConfigFileNames != null) {
				try{
					action = createAction(appliance, true);
					ApplianceBackupItem backupItem = 
						action.getBackupConfig(appBackupPK, backupConfigFileNames, null);
					
					// set access user & password, if any from the appliance
					ApplianceBackupAccessItem accessItem = new ApplianceBackupAccessItem();
					if (appliance instanceof RDMAppliance) {
						RDMAppliance rdmAppl = (RDMAppliance)appliance;
						accessItem.setAccessUser(rdmAppl.getAccessUsername());
						accessItem.setAccessPassword(cryptAccessPassword(rdmAppl.getAccessPassword()));
						accessItem.setAccessGeneratedUser(rdmAppl.getAccessGeneratedUsername());
						accessItem.setAccessGeneratedPassword(cryptAccessGeneratedPassword(rdmAppl.getAccessGeneratedPassword()));
					}
					
					getManager().addBackupApplianceItem(appBackupPK, backupItem, backupFile, accessItem);
				} finally { 
					if(action != null)
						action.destroy();
				}
			}
		} catch (Exception e) {
			throw new ApplianceManagerException(e.getMessage(), e);
		} finally {
			if(action != null)
				action.destroy();
			if (logger.isEnabledFor(Level.DEBUG))
				logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rdm.RDMApplianceManagementPlugin.LOG_BACKUP_APPLIANCE_END")); //$NON-NLS-1$
		}
	}
	
	/** This method restores an appliance to the given backup file. */
	@Override
	public void restoreAppliance(Appliance appliance, ApplianceBackupPK appBackupPK, Map backupOptions) 
												throws ApplianceManagerException 
	{
		if (logger.isEnabledFor(Level.DEBUG))
			logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rdm.RDMApplianceManagementPlugin.LOG_RESTORE_APPLIANCE_BEGIN")); //$NON-NLS-1$
		RDMAction action = null;
		// A restore first takes the appliance's operation lock. A conflicting operation fails the
		// call before anything is sent. If the locked event cannot be sent, the lock is released
		// again before the call fails.
		ApplianceOperationsRegister applianceChecker = ApplianceOperationsRegister.getInstance();
		AppliancePK appliancePK = (AppliancePK)appliance.getPrimaryKey();
		boolean isRestoreOperationSuccessful = false;
		try {
			// lock operations for appliance
			applianceChecker.registerApplianceOperation(appliancePK, ApplianceOperationsRegister.OPERATION_RESTORE_DEVICE_CONFIGURATION);
            BeanHelper.getEventProcessor().sendEventImmediately(new ApplianceLockedEvent(appliancePK));
            
		} catch (OperationNotAllowedException e) {
			throw new ApplianceManagerException(e);
		} catch (EventProcessorException e) {
			applianceChecker.completeApplianceOperation(appliancePK, ApplianceOperationsRegister.OPERATION_RESTORE_DEVICE_CONFIGURATION);
			throw new ApplianceManagerException(e);
		}

		try {
			Collection<ApplianceBackupItem> restoreItems = 
				getManager().getAllApplianceBackupsItems(appBackupPK);
			// Each backup item gets its own action, which is created for that item and destroyed
			// after its file has been sent.
			for(Iterator<ApplianceBackupItem> it = restoreItems.iterator(); it.hasNext(); ) {
				action = createAction(appliance, true);
				
				ApplianceBackupItem backupItem = it.next();
				File file = getManager().getApplianceBackupItemFile((ApplianceBackupItemPK)backupItem.getPrimaryKey());
				action.setBackupConfig(file, backupOptions);
				if(action != null)
					action.destroy();
			}
			isRestoreOperationSuccessful = true;
		} catch (Exception e) {
			getSessionCtx().setRollbackOnly();
			throw new ApplianceManagerException(e.getMessage(), e);
		} finally {
			if(action != null)
				action.destroy();
			// The unlock and the unlocked event run in every case, including failures. An event
			// error is only logged.
			try {
				// unlock operations for appliance 
				applianceChecker.completeApplianceOperation(appliancePK, ApplianceOperationsRegister.OPERATION_RESTORE_DEVICE_CONFIGURATION);
				BeanHelper.getEventProcessor().sendEventImmediately(new ApplianceUnlockedEvent(appliancePK));
			} catch (EventProcessorException e) {
				logger.debug(e);
			}

			try {
				// After a successful restore on the three listed types, the credentials saved with
				// the backup are decrypted and applied. Each username/password pair is applied
				// only when both of its parts are present, and the appliance is updated if either
				// pair was applied. Any failure here is only logged, so the restore still counts
				// as done.
				if (isRestoreOperationSuccessful) {
					if (appliance instanceof DominionKX2
							|| appliance instanceof DominionKSX2
							|| appliance instanceof DominionKX2_101) {
						String access = getManager()
								.getApplianceBackupAccessItem(appBackupPK);
						ApplianceBackupAccessItem accessItem = new ApplianceBackupAccessItem();
						accessItem.setData(access);

						RDMAppliance rdmAppliance = (RDMAppliance) appliance;

						boolean isModified = false;

						if ((accessItem.getAccessUser() != null)
								&& (accessItem.getAccessPassword() != null)) {
							rdmAppliance.setAccessUsername(accessItem.getAccessUser());
							rdmAppliance.setAccessPassword(decryptAccessPassword(accessItem.getAccessPassword()));
							isModified = true;
						}

						if ((accessItem.getAccessGeneratedUser() != null)
								&& (accessItem.getAccessGeneratedPassword() != null)) {
							rdmAppliance.setAccessGeneratedUsername(accessItem
									.getAccessGeneratedUser());
							rdmAppliance
									.setAccessGeneratedPassword(decryptAccessGeneratedPassword(accessItem
											.getAccessGeneratedPassword()));
							isModified = true;
						}

						if (isModified)
							getManager().updateAppliance(ctx, appliance, false,
									true, false);
					}
				}
			} catch (Exception ex) {
				logger.debug(ex);
			}

			if (logger.isEnabledFor(Level.DEBUG))
				logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rdm.RDMApplianceManagementPlugin.LOG_RESTORE_APPLIANCE_END")); //$NON-NLS-1$
		}
	}
	
	/** This method upgrades the appliance device with the given firmware. */
	@Override
	public void upgradeAppliance(Appliance appliance, Firmware firmware, ProgressListener progressListener) throws ApplianceManagerException {
		if (logger.isEnabledFor(Level.DEBUG))
			logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rdm.RDMApplianceManagementPlugin.LOG_UPGRADE_APPLIANCE_BEGIN")); //$NON-NLS-1$
		RDMAction action = null;
		
		try{
			// The device receives the firmware by its file name, and progress is reported through
			// the listener.
			action = createAction(appliance, true);
	    	action.upgradeAppliance(firmware.getFileName(), progressListener);
	    	if(action != null)
	    		action.destroy();
    	}catch(Exception e){
    		getSessionCtx().setRollbackOnly();
    		throw new ApplianceManagerException(e.getMessage(), e);
    	}finally{
    		if(action != null)
    			action.destroy();
    		if (logger.isEnabledFor(Level.DEBUG))
    			logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rdm.RDMApplianceManagementPlugin.LOG_UPGRADE_APPLIANCE_END")); //$NON-NLS-1$
    	}
    }

	@Override
	public void startAppliancesManagement(Collection appliancePKs, String ccIPAddress, int ccMonitorPortNumber, String eventEncryptionRC4Key, long applianceExpectedHeartbeatTime, long commandCenterHeartbeatTime) throws ApplianceManagerException {
		if (logger.isEnabledFor(Level.DEBUG)) {
			logger.warn(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rdm.RDMApplianceManagementPlugin.LOG_START_APPLIANCES_MANAGEMENT_BEGIN", new Integer[] { 
				new Integer(appliancePKs != null? appliancePKs.size() : 0) })); 
		}

        // Get the common cluster id
        
		
		try {
			// Resends start-management to each appliance in the collection, using the monitor
			// address, port and key passed in rather than looking them up. The two heartbeat
			// arguments are not used; each appliance's stored interval decides instead.
			ConfigManager config = BeanHelper.getConfigManager();

			String clusterId = null;
			try {
			    clusterId = config.getProperty("CC_CLUSTER_ID");
			} catch (ConfigurationPropertyNotFoundException e) {

			}
			
			// One failing appliance does not stop the loop. Only the last failure is kept and
			// rethrown once every appliance has been tried.
			Exception exception = null;

			for (Iterator appliancePKsIterator = appliancePKs.iterator(); appliancePKsIterator.hasNext();) {
				try {
					AppliancePK appliancePK = (AppliancePK) appliancePKsIterator.next();
			
					RDMAppliance appliance = (RDMAppliance) getAppliance(appliancePK);
					
					// Appliances whose management was stopped are skipped without contacting the
					// device.
					if (Boolean.TRUE.equals(appliance.getIsManagementStoped())) {
						continue;
					}
					RDMAction action = null;
					
					try {
						if (logger.isEnabledFor(Level.DEBUG)) {
							logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rdm.RDMApplianceManagementPlugin.LOG_STARTING_START_MANAGEMENT_FOR_APPLIANCE", new String[] { appliance.getName() })); 
						}

						action = createAction( appliance, true );
						RDMDeviceResponse rdmAppliance = action.getRDMAppliance();
						RDMDeviceSettingsResponse settins;
						RDMDeviceSecurityResponse security;
						RDMDeviceSecurityCommandCenterResponse commandCenter;
						String commandCenterModeOn;

						if (rdmAppliance == null) {
							throw new ApplianceManagerException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rdm.RDMApplianceManagementPlugin.EXCEPTION_RDM_APPLIANCE_NOT_FOUND_ON_IP_ADDRESS", new String[] { appliance.getIpAddress() })); 
						}
						settins = rdmAppliance.getRdmDeviceSettings();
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
									// Start-management is sent only when the device reports
									// command-center mode as "1". A missing settings, security or
									// command-center section, or any other value, only logs and
									// skips the appliance.
									commandCenterModeOn = commandCenter.getEnable();
									if ( (commandCenterModeOn != null) && (commandCenterModeOn.equals("1")) ) 
									{ // ... the appliance is in Command Center Mode
										// Try to get the heartbeat
										// If unable, get the default value
										long heartbreatMils = 0;

										// The heartbeat is the appliance's stored interval, or the
										// default when it is null or zero, converted from
										// milliseconds to whole seconds.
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
						
						exception = e;
					} finally {
						if (action != null) {
							action.destroy();
						}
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

	public void setPowerPort(AppliancePK appliancePK, String appliancePortId, String powerPortId, String applianceModel) throws ApplianceManagerException {
		if (logger.isEnabledFor(Level.DEBUG)) {
			logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rdm.RDMApplianceManagementPlugin.LOG_SET_POWER_PORT_BEGIN")); 
		}
		try {
			Exception exception = null;
			RDMAction action = null;
			Appliance appliance = getManager().getAppliance(getCommandExecutorContext(), appliancePK);
			
			try {
				// A device failure is captured and rethrown only after the action has been
				// destroyed.
				action = createAction( appliance, true );
				action.setPowerPort(appliancePortId, powerPortId, applianceModel);
			} catch (Exception e) {
				exception = e;
			} finally {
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
		// The status update is skipped while the monitor reports the appliance in no-disturb mode.
		Boolean isIn43and44Range = (Boolean)BeanHelper.getCCMonitorExportObject().getApplianceStatus((AppliancePK)appliance.getPrimaryKey(), ApplianceStatus.IN_NO_DISTURB_MODE);
		if (Boolean.TRUE.equals(isIn43and44Range)) {
			logger.debug("Appliance Synchronization skipped. Device is between events 43 and 44");
			return;
		}

		RDMAction action = null;
		try {
			action = createAction(appliance, true);
			RDMDeviceResponse rdmDevice = null;
			// A device id selects that child device's ports; null uses the root device.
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

					// Device ports are indexed by id. The first port with a given id wins, and
					// ports without an id are dropped.
					if (rdmPortInfo.getId() != null && affectedPorts.containsKey(rdmPortInfo.getId()) == false) {
						affectedPorts.put(rdmPortInfo.getId(), rdmPortInfo);
					}
				}
			}

			// Statuses are pushed to the monitor only when both sides have ports, and only for
			// database ports matched by id. The monitor must be running, or the call fails.
			Collection affectedPortsObjects = manager.getAppliancePorts((AppliancePK) appliance.getPrimaryKey());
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
		} finally {
			if (action != null) {
				action.destroy();
			}
		}
	}

	private String createEntropy() {
		try {
			return "CommandCenter:" + InetAddress.getLocalHost().toString();
		} catch (UnknownHostException e) {
			return "CommandCenter: 127.0.0.1";
		}
	}

	/**
	 * Subclass factories. createAction opens the device connection that every operation here uses.
	 * The port and key factories decide which concrete port types a sync creates, and may throw
	 * UnsupportedPortException to have that kind of port skipped.
	 */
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
	 * Builds a bare power supply port whose key comes from createPowerSupplyPortPK; subclasses may
	 * override either method.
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

	protected Integer getDefaultApplianceTCPPortNumber(Appliance appliance) {
		Integer port = null;
		
		// Asks the discovery manager for this appliance's port. Any exception, or a null answer,
		// falls back to DEFAULT_RDM_PORT.
		try {
			CommandCenterDiscoveryManager discovery = BeanHelper.getDiscoveryManager();
			port = discovery.getDiscoveryPortForAppliance(appliance);
		} catch (Exception e) {
			
		}
		return port!=null? port: new Integer(DEFAULT_RDM_PORT);
	}

	/**
	 * The UDP default is always the same number as the TCP default.
	 */
	protected Integer getDefaultApplianceUDPPortNumber(Appliance appliance) {
		return getDefaultApplianceTCPPortNumber(appliance);
	}

	/**
	 * Encryption is keyed by a per-field label, so an access password must be decrypted with
	 * decryptAccessPassword and a generated one with decryptAccessGeneratedPassword.
	 */
	public String cryptAccessPassword(String password) throws ApplianceManagerException {
		return crypt(password, "accessPassword"); 
	}

	public String decryptAccessPassword(String password) throws ApplianceManagerException {
		// Any Throwable from decryption is logged as a warning and turns into null. A stored value
		// that cannot be decrypted therefore yields a null password rather than an error.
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
	 * Returns the same two file names for every firmware version. A subclass that returns null
	 * makes backups do nothing.
	 */
	protected String[] getBackupConfigFileNames(String firmwareVersion) {
		return new String[] { "DeviceConfigFile", "UserConfigFile" };
	}

	@Override
	public void synchronizeApplianceFromDeviceToDB(ApplianceSynchronizationData data) throws ApplianceManagerException {
		// The public entry point has no prepared action, so one is created from the stored
		// appliance.
		synchronizeApplianceFromDeviceToDB(data, null);
	}

	/**
	 * Synchronize appliance properties, ports, attached devices and firmware from the device into the database.
	 */
	protected void synchronizeApplianceFromDeviceToDB(
			ApplianceSynchronizationData syncData, RDMAction action) throws ApplianceManagerException {
		AppliancePK appliancePK = syncData.getAppliancePk();
        // The no-disturb status is read first. The method still reads the CSC encryption before
        // returning silently when that mode is on.
        Boolean inNoDisturbMode = (Boolean) BeanHelper.getCCMonitorExportObject().getApplianceStatus(appliancePK, ApplianceStatus.IN_NO_DISTURB_MODE);
        // If appliance update status is received from events 43 or 44, we should skip appliance synchronize
        String encryption = "";
        // needSendAccess is set when the device's command-center access value disagrees with the
        // stored access value. It triggers a start-management resend after the ports have been
        // synchronized.
        boolean needSendAccess = false;
        if (action != null && action.getCSCInfo() != null && action.getCSCInfo().getDevice() != null)
        	encryption = findSSLEncryption(action);
        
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
            // The passwords come back decrypted, and updateAppliance encrypts them again whenever
            // changes are saved below.
            RDMAppliance appliance = (RDMAppliance) getAppliance(appliancePK);
            if (action == null) {
                action = createAction(appliance, !Boolean.TRUE.equals(appliance.getIsManagementStoped()));
            }
            RDMDeviceResponse device = action.getRDMAppliance();
			if(action != null && action.getCSCInfo() != null && action.getCSCInfo().getDevice() != null)
				encryption = findSSLEncryption(action);
			if (device == null) {
				throw new ApplianceManagerException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rdm.RDMApplianceManagementPlugin.EXCEPTION_RDM_APPLIANCE_NOT_FOUND_ON_IP_ADDRESS",
						new String[]{appliance.getIpAddress()}));
			}
                // Appliance-field updates run in their own try block. Any failure there is only
                // logged, so ports, power strips, blade chassis and firmware are still
                // synchronized afterwards.
                try {
                    RDMDeviceSettingsResponse deviceSettings = device.getRdmDeviceSettings();
                    // mustUpdate collects every field change so the appliance is written once
                    // through updateAppliance.
                    boolean mustUpdate = false;
                    // Get RDM major version from device.
                    Integer currentSystemServiceMajorVersion = new Integer(action.getSystemServiceMajorVersion());
                    // Update RDM major version
                    if (!currentSystemServiceMajorVersion.equals(appliance.getSystemServiceMajorVersion())) {
                        appliance.setSystemServiceMajorVersion(currentSystemServiceMajorVersion);
                        mustUpdate = true;
                    }
                    // A firmware change first lets the subclass convert attached power strips
                    // between the old and new versions. A conversion error is logged, and the new
                    // version is stored anyway.
                    if (action.getCSCInfo() != null && action.getCSCInfo().getDevice() != null) {
                        String newFirmwareVersion = action.getCSCInfo().getDevice().getVersion();
                        // Get device firmware version.
                        if ((appliance.getFirmwareVersion() != null && !appliance.getFirmwareVersion().equals(newFirmwareVersion))
                        		|| (appliance.getFirmwareVersion() == null && newFirmwareVersion != null)) {
                        	try {
                        		convertAttachedPowerstripsAfterUpgrade((AppliancePK)appliance.getPrimaryKey(), appliance.getFirmwareVersion(), newFirmwareVersion);
                        	} catch(ApplianceManagerException ame) {
                        		logger.warn("Converting attached powerstrips failed. Reason: " + ame.getMessage());
                        	}
                            appliance.setFirmwareVersion(newFirmwareVersion);
                            mustUpdate = true;
                        }
                    }
                    // The encryption text is recomputed from the device settings and stored on the
                    // three listed types only when it differs from the stored text.
                    RDMDeviceSecurityResponse security = deviceSettings.getRdmSecurity();
                    if (security != null) {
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
					// The CSC serial number wins when it is present and differs from the stored
					// one. The root device's serial number fills in only when neither the stored
					// nor the CSC serial number exists.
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
							// Gateway and subnet mask come from the primary interface, as in
							// addApplianceStart. A change in either, including to or from null,
							// marks the appliance for update.
							if (list != null && !list.isEmpty()) {
								// Take the network settings of the primary interface only
								Iterator iterator = list.iterator();
								while (iterator.hasNext()) {
									RDMDeviceInterfaceResponse deviceInterface = (RDMDeviceInterfaceResponse) iterator.next();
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
								// Paragon ghosting mode counts as a change only when the hook
								// reports one; the base hook never does.
								if (setParagonGhostingMode((Paragon) (Object) appliance, deviceSettings))
									mustUpdate = true;
							}
						}
						RDMManagementResponse management = deviceSettings.getRdmManagementResponse();
						// fix ports
                        if (management != null) {
                            // The port-number update reports whether the TCP or UDP number
                            // changed, and |= keeps changes found earlier.
                            mustUpdate |= fixAppliancePorts(appliance, management);
                        }
					}
					// The TLS version is compared null-safely, so a device that stops reporting a
					// version clears the stored one.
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
						Integer rfbPort = action.getRDMAppliance().getRdmDeviceSettings().getRdmManagementResponse().getRfbPort();
						// update TCP Port Number for RFB device
						if (!rfbPort.equals(rfbAppliance.getRfbTcpPort()) ||
								(rfbAppliance.getRfbTcpPort() == null && rfbPort != null)) {
							rfbAppliance.setRfbTcpPort(rfbPort);
							mustUpdate = true;
						}
					}
					// A device that reports no security settings or no command center section has
					// no access value to compare, so the access check below is skipped for it.
					RDMDeviceSecurityCommandCenterResponse commandCenter = security != null ? security.getRdmCommandCenter() : null;
					String allowAccess = commandCenter != null ? commandCenter.getAllowAccess() : null;
					// Only managed appliances with a stored access value are compared. A device
					// value of null matches only "-". For example, stored "-" with device null
					// needs nothing, while stored "A" with device null, or with device "B",
					// triggers a resend.
					if (commandCenter != null && appliance != null && !Boolean.TRUE.equals(appliance.getIsManagementStoped()) && appliance.getAccess() != null) {
						if (allowAccess == null && !appliance.getAccess().equals("-") ||
	                            allowAccess != null && !allowAccess.equals(appliance.getAccess()))
	                        needSendAccess = true;
	                }
	                // The appliance is marked synchronized because its values now come from the
	                // device. An update failure is logged, and the rest continues.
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
                    // If another appliance already uses the device's name, the stored name is
                    // pushed to the device instead of adopting the device's name. Otherwise a
                    // differing or missing stored name is replaced by the device's name and saved.
                    String deviceName = device.getName();
                    if (getManager().isDeviceNameTaken((AppliancePK)appliance.getPrimaryKey(), deviceName)) {
                        if (logger.isEnabledFor(Level.INFO)) {
                        	deviceName = appliance instanceof NetworkManageable ? deviceName + "@" + ((NetworkManageable)appliance).getIpAddress() : deviceName;
                            logger.info(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rdm.RDMApplianceManagementPlugin.LOG_SYNCHRONIZE_DUPLICATE_NAME", new Object[]{deviceName, appliance.getName()}));
                        }
                        action.setDeviceName(appliance.getName());
                        deviceName = appliance.getName();
                    }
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
                    // A single UpdateApplianceEvent is sent, however many of the updates ran.
                    if (applianceUpdated) {
                        manager.sendEvent(new UpdateApplianceEvent(appliancePK));
                    }
				} catch (Exception ex) {
					logger.warn(ex);
				}
			// Synchronize ports.
			PortSynchronizationData portSyncData = new PortSynchronizationData();
			// Port sync passes on the caller's choice about port events and enables new virtual
			// blade chassis ports, unlike the add path.
			portSyncData.setAppliancePK(appliancePK);
			portSyncData.setSendPortEvents(syncData.getSendPortEvents());
			portSyncData.setEnableVirtualBladeChassisPorts(true);

            boolean refreshSecurityForPort = synchronizePortsFromDeviceToDB(portSyncData, action);

			// Order: ports first, then attached power strips, blade chassis, power supply status
			// and firmware. Failures in these steps propagate, unlike the field updates above.
			synchronizeAttachedPowerStrips(appliance, action);
			// Synchronize attached blade chassis
			synchronizeAttachedBladeChassis(appliance, action);
			synchronizeDualPowerSupplies(appliance);
			// Synchronize firmware
			synchronizeApplianceFirmwareFromDeviceToDB(appliance, action);

			// Start-management is resent with the monitor's current address, first port and key,
			// the heartbeat in seconds, and the stored generated credentials.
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
						clusterId = config.getProperty("CC_CLUSTER_ID");
					} catch (ConfigurationPropertyNotFoundException e) {
                        // No cluster id configured; management starts without one.
					}
					long heartbeat = 0;
					Long heartbeatLong = appliance.getHeartbeatInterval();
					if (heartbeatLong != null) {
						heartbeat = heartbeatLong.longValue();
					}
					heartbeat = ((heartbeat == 0) ? 
							HeartbeatDefaults.getDefaultApplianceHeartbeat(appliancePK) 
							: heartbeat);
					// Convert to seconds
					heartbeat = heartbeat / 1000;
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
            // The security cache is refreshed once when either the appliance fields or its ports
            // changed.
            if (refreshSecurity || refreshSecurityForPort) {
                getManager().fireAppliaceSecurityCacheUpdate();
            }
		} catch (IOException ex) {
			throw new ApplianceManagerException(ex);
		} catch (ApplicationException ex) {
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
			// The public firmware-only entry point loads the appliance and lets the private method
			// create its own action.
			RDMAppliance appliance = (RDMAppliance) getAppliance(appliancePK);
			synchronizeApplianceFirmwareFromDeviceToDB(appliance, null);
		} catch (ApplicationException ex) {
			throw new ApplianceManagerException(ex);
		}
		
	}

	private void synchronizeApplianceFirmwareFromDeviceToDB(RDMAppliance appliance, RDMAction action) throws ApplianceManagerException {
		try {
			if (action == null) {
				action = createAction(appliance, !Boolean.TRUE.equals(appliance.getIsManagementStoped()));
			}
			boolean applianceUpdated = false;
			// The firmware version comes from getFirmwareVersionFromDevice rather than CSC info.
			// The null-safe comparison treats a change from null to a value, or from a value to
			// null, as an update.
			String newFirmwareVersion = action.getFirmwareVersionFromDevice();
			String oldFirmwareVersion = appliance.getFirmwareVersion();
			RDMDeviceResponse device = action.getRDMAppliance();
			if (device == null) {
				throw new ApplianceManagerException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rdm.RDMApplianceManagementPlugin.EXCEPTION_RDM_APPLIANCE_NOT_FOUND_ON_IP_ADDRESS",
						new String[]{appliance.getIpAddress()}));
			}
				boolean firmwareUpdated = (newFirmwareVersion == null) ? (oldFirmwareVersion != null) : !newFirmwareVersion.equals(oldFirmwareVersion);
				// Get device firmware version.
				if (firmwareUpdated) {
					appliance.setFirmwareVersion(newFirmwareVersion);
					applianceUpdated = true;
				}
				// The serial number follows the same rule as the full sync. Any change is saved
				// through updateAppliance and announced with an UpdateApplianceEvent.
				CSCInfoDeviceResponse resp = action.getCSCInfo().getDevice();
				if(resp != null) {
					String newSerialNumber = resp.getSerialNumber();
					String oldSerialNumber = appliance.getSerialNumber();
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

    private void synchronizeAttachedPowerStrips(RDMAppliance parent, RDMAction rdmAction) 
    throws ApplianceManagerException {
        
        try {
            // Reconciles the strips the device reports with the strips stored under this parent. A
            // reported strip is matched to stored appliances by the deviceID property. Unmatched
            // strips are added, matched ids are synchronized, and stored strips of this parent
            // that no report matched are deleted.
            RDMDeviceResponse deviceResponses[] = rdmAction.getAttachedPowerStrips();
            //ids found on RDM.
            Set<Integer> rdmFoundIds = new HashSet<Integer>();
            //ids - cc registered.
            Set<Integer> ccRegisteredIds = new HashSet<Integer>();
            Set<RDMDeviceResponse> addedAppliances = new HashSet<RDMDeviceResponse>();
            Map<Integer, Appliance> ccRegisterAppliances = new HashMap<Integer, Appliance>();
            
            for (int i = 0; i < deviceResponses.length; i++) {
                Collection<Integer> ids = 
                    getManager().getApplianceIDsByApplianceProperty("deviceID", deviceResponses[i].getId());
                if(ids == null || ids.isEmpty()) {
                    addedAppliances.add(deviceResponses[i]);
                } else {
                    rdmFoundIds.addAll(ids);
                }
            }
            
            // An empty PowerStrip serves only to look up the power strip appliance type and,
            // further down, the plugin that handles it.
            PowerStrip strip = new PowerStrip();
            ApplianceType psType = getManager().getApplianceTypeByAppliance(strip); 
            Collection<AppliancePK> powerStrips = getManager().findAllAppliancePKByApplianceType(psType.getName());
            
            AppliancePK rdmAppliancePK = (AppliancePK) parent.getPrimaryKey();
            // Only power strips whose parent key equals this appliance's key are considered, so
            // strips of other appliances are never removed here.
            for (AppliancePK powerStripPK : powerStrips) {
                if (powerStripPK instanceof PowerStripPK) {                            
                    strip = (PowerStrip) getManager().getAppliance(getCommandExecutorContext(), powerStripPK);                            
                    if(rdmAppliancePK.equals(strip.getParentAppliancePk())) {                                
                        ccRegisteredIds.add(((AppliancePK) strip.getPrimaryKey()).getId());
                        ccRegisterAppliances.put(((AppliancePK) strip.getPrimaryKey()).getId(), strip);
                    }
                }
            }
            
            // Ids to remove are those stored under this parent minus those matched on the device.
            // For example, stored {7, 9} and matched {7} deletes strip 9.
            Set<Integer> removedAppliancesIds = new HashSet<Integer>(ccRegisteredIds);
            removedAppliancesIds.removeAll(rdmFoundIds);
            //remove Powerstrips.
            PowerStripApplianceManagementPlugin handler = 
                (PowerStripApplianceManagementPlugin)AppliancePluginFactory.getInstance().getApplianceManagementPlugin(strip);
            // The power strip plugin receives this plugin's command context, session context and
            // manager before it deletes, adds or synchronizes strips.
            handler.init(ctx, sessionCtx, manager);
            for (Integer applianceId : removedAppliancesIds) { 
                getManager().deleteInternalAppliance(ctx, (PowerStrip) ccRegisterAppliances.get(applianceId), handler);
            }
            
            //add Powerstrips
            addPowerstripsFromRDM(addedAppliances, rdmAction, handler, parent);
            //update Powerstrips
            updatePowerstripsFromRDM(rdmFoundIds, rdmAction, handler);
        } catch (ApplianceManagerException amex) {
            throw amex;
        } catch (IOException e) {
            throw new ApplianceManagerException(e);
        }                               
    }
    
    protected void synchronizeAttachedBladeChassis(RDMAppliance parent, RDMAction rdmAction) 
    throws ApplianceManagerException {
    	/**
    	 * Does nothing here; plugin implementations may override this method.
    	 */
    }
    
    /**
     * Asks the appliance manager to refresh the power supply status for the parent. During an add
     * it runs after every supply; during a full sync it runs once.
     */
    private void synchronizeDualPowerSupplies(RDMAppliance parent) throws ApplianceManagerException {
        BeanHelper.getApplianceManager().synchPowerSupplyStatus(ctx, (AppliancePK)parent.getPrimaryKey(), null, null);            
    }
    
    /**
     * Does nothing by default.
     * @param applianceKey
     * @param oldFmVer
     * @param newFmVer
     * @throws ApplianceManagerException
     */
    protected void convertAttachedPowerstripsAfterUpgrade(AppliancePK applianceKey, String oldFmVer, String newFmVer) 
    throws ApplianceManagerException {        
        
    }
    
    /**
     * Add Powerstrip appliances to CommandCenter DB from RDM information.
     * @param deviceResponses
     * @param rdmAction
     * @throws ApplianceManagerException
     */
    protected void addPowerstripsFromRDM(Set<RDMDeviceResponse> deviceResponses, RDMAction rdmAction, 
                                         PowerStripApplianceManagementPlugin handler, Appliance parent) 
    throws ApplianceManagerException {
        
        // Each new strip is first renamed on the device. It is then added through the power strip
        // plugin's two phases with its device id and parent, reloaded, and announced as a child of
        // the parent.
        PowerStrip powerStrip = null;
        
        // initialize the Powerstrips
        for (Iterator<RDMDeviceResponse> iterator = deviceResponses.iterator(); iterator.hasNext();) {
            RDMDeviceResponse rdmDeviceResp = iterator.next();
            
            // Rename the RDM Powerstrip
            renameRDMPowerStrip(rdmDeviceResp.getName(), rdmDeviceResp.getId(), parent, rdmAction); 
            
            powerStrip = new PowerStrip();
            powerStrip.setDeviceID(rdmDeviceResp.getId());
            powerStrip.setParentAppliancePk((AppliancePK) parent.getPrimaryKey());
            AppliancePK newAppliancePK = handler.addApplianceStart(powerStrip, rdmAction);
            handler.addApplianceFinish(newAppliancePK);
            
            powerStrip = (PowerStrip) getManager().getAppliance(ctx, newAppliancePK);
            getManager().sendEvent(new AddedChildApplianceEvent((AppliancePK) parent.getPrimaryKey(), newAppliancePK, powerStrip.getConnectedTo()));
            
            // Notify the appliance availability of the PowerStrip
            int status = -1;
            // Availability: a status of "1" is available and any other number is unavailable. An
            // unparsable status stays -1 and sends no availability event. A strip whose outlet
            // count does not match is forced to 0, which means unavailable, and a mismatch event
            // is also sent.
            try {
                status = Integer.parseInt(rdmDeviceResp.getStatus().trim());
            } catch (NumberFormatException ex) {                
            }
            if(rdmDeviceResp.checkOutletsMismatched()){
            	//if the number of outlets are mismatched then set the appliance offline.
            	status=0;
            	PowerstripMismatchedNumberOfOutletsEvent powerstripMismatchedNumberOfOutletsEvent = new PowerstripMismatchedNumberOfOutletsEvent((AppliancePK) powerStrip.getPrimaryKey());
            	getManager().sendEvent(powerstripMismatchedNumberOfOutletsEvent);
            }
            if(status != -1) {
                InternalApplianceAvailabilityChangedEvent avaiEvent = new InternalApplianceAvailabilityChangedEvent((AppliancePK) powerStrip.getPrimaryKey(), (status == 1));
                getManager().sendEvent(avaiEvent);       
            }
        }        
    }
    
    /**
     * Update CommandCenter DB from RDM data
     * @param devicesIdsFromRDM
     * @param rdmAction
     * @param handler
     */
    protected void updatePowerstripsFromRDM(Set<Integer> devicesIdsFromRDM, RDMAction rdmAction, 
    										PowerStripApplianceManagementPlugin handler) throws ApplianceManagerException{
    	// Each stored strip matched on the device is synchronized through the power strip plugin,
    	// reusing this action.
    	for (Iterator<Integer> iterator = devicesIdsFromRDM.iterator(); iterator.hasNext();) {
			Integer deviceId = iterator.next();
			AppliancePK powerStripPK = getManager().getAppliancePK(deviceId);
			handler.synchronizeApplianceFromDeviceToDB(powerStripPK, rdmAction);
		}
        
    }
    
    
    /**
     * append appliance SN to the device name.
     * @param name
     * @param id
     * @param parent
     * @param action
     */
    protected void renameRDMPowerStrip(String name, String id, Appliance parent, RDMAction action)
                                throws ApplianceManagerException {
        // The new name is "PP", the power port number, "-", and the parent's serial number. For
        // example, a strip on the device port with index "2" under serial "X1" becomes "PP3-X1".
        // Only RDM parents are handled, and every failure, including a missing serial number, is
        // only logged.
        try {
            if (! (parent instanceof RDMAppliance)) {
                return; // only rename powerstrip connected to RDM
            }
            
            if (((RDMAppliance)parent).getSerialNumber() != null) {
            	//serial number is known, then rename the power strip
                RDMPortResponse parentStripPort;
                try {
                    parentStripPort = action.getPortByConnectionId(id);
                } catch (Exception ex) {
                    throw (ex instanceof ApplianceManagerException) ? ((ApplianceManagerException)ex) : new ApplianceManagerException(ex);
                 }
                int portNumber = getPowerPortNumber(parentStripPort);
                
                // Setting the name
                String serialNumber = ((RDMAppliance)parent).getSerialNumber();
                String deviceName = "PP" + portNumber + "-" + serialNumber;
                action.setDeviceName(id, deviceName);
            } else {
                logger.warn("Could not rename powerstrip  "+ name + " Reason: Device serial number is null");
            }
        } catch (Exception e) {
            logger.warn("Could not rename powerstrip  "+ name + " Reason: " + e.getMessage());
        } 
    }   
    
    protected int getPowerPortNumber(RDMPortResponse parentStripPort) {
        // Device port indexes start at 0, while the names number power ports from 1: index "0"
        // becomes 1. A non-numeric index throws NumberFormatException.
        return Integer.parseInt(parentStripPort.getIndex()) + 1;
    }
    
    /******************************************************************************
     * Migration Aspect                                                           *
     ******************************************************************************/
    
	private void pcciMigrationAspect(Map<String, Port> portsInCCMap, Collection<RDMDeviceResponse> devices, 
							         RDMAction rdmAction) 
	throws IOException, PortNotFoundException {
		
        //1.get all port ids known to CommandCenter
		Collection<String> portIdsInCCDB = new HashSet<String>(portsInCCMap.keySet());
		// Ids stored in the database but reported by no configurable device are candidates. The
		// action is asked for the replacement id of each.
		Collection<String> portIdsInDeviceDB = new HashSet<String>();
        for (Iterator<RDMDeviceResponse> iterator = devices.iterator(); iterator.hasNext();) {
			RDMDeviceResponse  rdmDevice = iterator.next();
			
			// only for devices whose ports are configurable
			if (rdmDevice != null && areDevicePortsConfigurable(rdmDevice)) {
				
				List<RDMPortResponse> portsInfo = rdmDevice.getPorts();
				if(portsInfo == null) {
					continue;
				}
				Iterator<RDMPortResponse> iterator2 = portsInfo.iterator();
                while (iterator2.hasNext()) {
					RDMPortResponse rdmPort = iterator2.next();
					portIdsInDeviceDB.add(rdmPort.getId());
				}
			}
		}
		
        portIdsInCCDB.removeAll(portIdsInDeviceDB);
        
        //  ports remaining in portIds are not in the device.
        for (Iterator<String> iterator = portIdsInCCDB.iterator(); iterator.hasNext();) {
			String portId = iterator.next();
			
			String newId = rdmAction.getNewPortId(portId);
			// A non-empty replacement id re-keys the stored port in both the database and
			// portsInCCMap, unless a port with that id already exists. That check keeps two ports
			// from sharing one id.
			if(newId != null && !newId.equals("")) {
				
				//if the Port ID in PCCI is not in CommandCenter, then we can find its replacement.
				//if its replacement Port ID is in CommandCenter, this port is skipped.
				Collection<Integer> newIdPortIDs = getDatabaseOperations().getPortIdsByProperty("cydavikPortId", newId);
				// The port is skipped if some port already has the replacement ID, so two ports
				// never share one cydavikPortId.
				if(newIdPortIDs != null && newIdPortIDs.size() != 0) {
					continue;
				}
				
				//update id in CommandCenter
                Port port = portsInCCMap.remove(portId);
            	port.setCydavikPortId(newId);
            	getDatabaseOperations().updatePort((PortPK)port.getPrimaryKey(), port);
            	portsInCCMap.put(newId, port);
			}
		}
	}
    
	/**
	 * Handles KVM ports whose device id changed while their index stayed the same. Stored ports
	 * whose id still exists on the device are set aside. Each remaining stored KVM port is matched
	 * to a device KVM port with the same index and a different id, and takes over that port's id
	 * and name. For example, stored index 3 with id "old" and device KVM index "3" with id "new"
	 * gives "new". If the device ports cannot be read, nothing changes.
	 */
	protected void updatePortsIdAndNameInCCDB(Map<String, Port> portsInCCMap, RDMAction rdmAction) 
    throws IOException, PortNotFoundException {
        
        //1.get all ports known to CommandCenter
        Collection<Port> portsInCCDB = new HashSet<Port>(portsInCCMap.values());
        
        List<Port> listUpdatedPortEvent = new ArrayList<Port>();
        
        //2.get all ports in the device
        Collection<RDMPortResponse> portsInDeviceDB = null;
        try {
            portsInDeviceDB = rdmAction.getAllPorts();
        } catch (ApplianceManagerException e) {}
        if (portsInDeviceDB == null) {
            return;
        }
        
        //1.1 remove portID, differences between port in device DB and ports in CommandCenter DB
        for (Iterator<Port> iterator = portsInCCDB.iterator(); iterator.hasNext();) {
            // Removal happens on the copy, so portsInCCMap keeps every entry until a port is
            // re-keyed.
            Port portInCommandCenterDB = iterator.next();
            
            for (Iterator<RDMPortResponse> iterator2 = portsInDeviceDB.iterator(); iterator2.hasNext();) {
                RDMPortResponse portInDeviceDB = iterator2.next();
                
                if( portInDeviceDB.getId() != null && portInDeviceDB.getId().equals(portInCommandCenterDB.getCydavikPortId())) {
                    iterator.remove();
                    break;
                }
            }
        }
        
        //2. look for (clazz and index) potential port ID changes and replace with ports on the device DB with the same clazz, index
        for (Iterator<Port> iterator = portsInCCDB.iterator(); iterator.hasNext();) {
            Port portInCommandCenterDB = iterator.next();
            
            for (Iterator<RDMPortResponse> iterator2 = portsInDeviceDB.iterator(); iterator2.hasNext();) {
                RDMPortResponse portInDeviceDB = iterator2.next();
                
                // A stored port counts as KVM when its port class name contains "kvm" in any case.
                // The index is compared as text.
                if(portInCommandCenterDB.getPortTypePK() != null 
                   && portInCommandCenterDB.getPortTypePK().getPortClassName() != null
                   && "KVM".equalsIgnoreCase(portInDeviceDB.getClazz()) 
                   && portInCommandCenterDB.getPortTypePK().getPortClassName().toString().toLowerCase().contains("kvm")
                   && portInDeviceDB.getIndex() != null 
                   && portInDeviceDB.getIndex().equals(portInCommandCenterDB.getIndex() + "")                   
                   && portInDeviceDB.getId() != null 
                   && !portInDeviceDB.getId().equals(portInCommandCenterDB.getCydavikPortId())) {
                   
                        // The map entry is taken out under the old ID and added back under the new
                        // one, to keep the map keyed by cydavikPortId.
                        Port port = portsInCCMap.remove(portInCommandCenterDB.getCydavikPortId());
                        port.setPortName(portInDeviceDB.getName());
                        port.setCydavikPortId(portInDeviceDB.getId());
                        getDatabaseOperations().updatePort((PortPK)port.getPrimaryKey(), port); // update portID and portName
                        
                        portsInCCMap.put(port.getCydavikPortId(), port);
                        if(port.getIsEnabled() != null && port.getIsEnabled()){
                            listUpdatedPortEvent.add(port);
                        }
                        break;
                 }
             }
        }
        
        // Update events go out only after all re-keying is done, and only for enabled ports. Event
        // errors are ignored.
        for (Iterator<Port> iterator = listUpdatedPortEvent.iterator(); iterator.hasNext();) {
            Port port = iterator.next();
            try{
                getManager().sendEvent(new UpdatePortEvent((PortPK) port.getPrimaryKey()));
            }catch(Exception ex){}
            
        }
        
    }
    
    /**
     * This is a wrapper to configureOutletAssociations
     */
    
    private void updatePowerPortAssociationInRDM(RDMAction rdmAction) {
    	
    	//get the list of attached power strips to associate
    	//server ports with their respective power ports.
    	RDMDeviceResponse deviceResponses[] = null; 
    	// Returns quietly when the attached strips cannot be read or when there are none.
    	try{
    		deviceResponses= rdmAction.getAttachedPowerStrips();
    	}catch (ApplianceManagerException appEx){
    		return;
    	} catch (IOException e1) {
    		return;
		}
    	if(deviceResponses==null||deviceResponses.length==0){
    		return;	
    	}
    	
    	ApplianceManager am = BeanHelper.getApplianceManager();
    	
    	//get all nodeinterfaces on CC
    	NodeManager nm = BeanHelper.getNodeManager();
    	
    	// A lookup table from cydavikPortId to port is built for every power-control interface, so
    	// device outlets can be matched without a query for each port. A port that fails to load
    	// is skipped.
    	Collection nodeInterface = nm.getAllNodeInterfaces();
    	
    	//store the nodeinterfacedata in memory
    	Iterator<Interface> interfaceIT = nodeInterface.iterator();
    	Interface iface = null;
    	
    	//maps the interface data with its corresponding PCCI's ID
    	Map<String, Port> mapInterface = new HashMap<String, Port>();
    	
    	// Only power-strip power-control interfaces whose port loads and has a non-null id enter
    	// the map. A port that fails to load is printed and skipped.
    	while(interfaceIT.hasNext()){
    		iface = interfaceIT.next();
    		if(iface instanceof PowerStripPowerControlInterface){
    			PowerStripPowerControlInterface pscIface = (PowerStripPowerControlInterface)iface;
    			Port powerPort = null;
    			try{
	        		powerPort = am.getPort(ctx, pscIface.getPortPK());
	        	}
	        	catch(ApplianceManagerException appEx){
	        		appEx.printStackTrace();
	        	}
    			if(powerPort!=null){
    				if(powerPort.getCydavikPortId()!=null){
    					mapInterface.put(powerPort.getCydavikPortId(), powerPort);}
    			}
    		}
    	}
    	
    	RDMDeviceResponse rdmPSRes;
    	for(int countDeviceResponses=0;
    		countDeviceResponses<deviceResponses.length;
    		countDeviceResponses++){
    		
    		rdmPSRes = deviceResponses[countDeviceResponses];
    	    	
    		if(rdmPSRes == null) {
				continue;
			}
    		
			// For each port of a device-reported PowerStrip that matches a stored outlet port, the
			// outlet's association with its connected port is resent to the device. Each failure
			// is logged, and the next outlet is tried.
			if("PowerStrip".equals(rdmPSRes.getType())){
    			List<RDMPortResponse> portsInfo = rdmPSRes.getPorts();
    			
    			Iterator<RDMPortResponse> portsIT;
    			RDMPortResponse pcciPort = null;
    			
    			if(portsInfo!=null){
    				portsIT = portsInfo.iterator();
    				while(portsIT.hasNext()){
	    				
    					pcciPort = portsIT.next();
			    	
						if(mapInterface.containsKey(pcciPort.getId())){
							Port powerPort = mapInterface.get(pcciPort.getId());
							if(powerPort instanceof OutletPort){
									Port pcciPowerPort = null;
									try {	
										if(((OutletPort) powerPort).getConnectedToPort() != null)
											pcciPowerPort = getManager().getPort(getCommandExecutorContext(), ((OutletPort) powerPort).getConnectedToPort());
										configureOutletAssociations(rdmAction,pcciPowerPort,(OutletPort)powerPort);
									} catch (ApplianceManagerException ame) {
										logger.warn(ame);
									} catch (ApplicationException ame) {
										logger.warn(ame);
									} catch (IOException ioe) {
										logger.warn(ioe);
									}
        					}
    					}
    				}
				}
    		}
    	}
    }

	/*
	 * Synchronizes the ports reported by the RDM device into the database:
	 * new ports are added, changed ports are updated and ports no longer
	 * reported are deleted. Returns whether security must be refreshed.
	 */
	protected boolean synchronizePortsFromDeviceToDB(
			PortSynchronizationData syncData, RDMAction action)
			throws ApplianceManagerException {
		AppliancePK appliancePK = syncData.getAppliancePK();
        // refreshSecurity becomes true when any port is added, updated or deleted, which tells the
        // caller to refresh the security cache.
        boolean refreshSecurity = false;

		try {
            Sequence seq = getSequence();
			/*
			 * A hashtable of currently registered ports for the appliance (by
			 * appliance as opposed to by node). Its keys are port
			 * 'cydavikPortId's.
			 */
            {
                // Stored ports are keyed by device port id. Each one found on the device is
                // removed from this map, so whatever remains at the end is deleted.
                Map knownPorts = new Hashtable();

                /*
                 * The hash table of new ports discovered in the device's
                 * response. Its key is port cydavikPortId and maps to the
                 * corresponding Port object.
                 */
                Hashtable portToAdd = new Hashtable();

                /*
                 * The hash table of existing ports whose data changed
                 */
                Hashtable portToUpdate = new Hashtable();

                /*
                 * The array list of ports_DB which eventually need to be
                 * deleted
                 */
                ArrayList portToDelete = new ArrayList();

                /* A mapping of cydavik port id to port */
                Hashtable cydavikPortIdToPort = new Hashtable();

                /*
                 * A mapping from port to port status
                 */
                Hashtable portStatuses = new Hashtable();

                /* The port ids already seen in the device responses */
                Set portsIdsInDevice = new HashSet();

                // Connection ids of blade servers in virtual blade chassis. KVM ports with these
                // ids are not kept as ordinary ports.
                Set portsIdsConnectedToBladeServer = new HashSet();

                //Data object to hold associated node data for virtual blade chasis
                RDMAssociatedNodeResponse assocResponse = null;

                //Get all devices and ports
                List devicesAndPorts = action.getRDMDevicesAndPorts();

                //Get associated nodes for virtual blade chasis
                List associatedNodes = action.getVirtualBladeChassisAssociatedNodes();
                Iterator assocNodesIt= associatedNodes.iterator();
                while( assocNodesIt.hasNext() ) {
                    assocResponse = (RDMAssociatedNodeResponse) assocNodesIt.next();
                    portsIdsConnectedToBladeServer.add(assocResponse.getConnID());
                }

                // The appliance is loaded to test its concrete class for the DominionKX2_101 and
                // DominionKSX2 special cases.
                Appliance appliance = manager.getAppliance(null, appliancePK);

                {
                    // When two stored ports share one cydavikPortId, the earlier one is replaced
                    // in the map and queued for deletion, so at most one port per id survives.
                    // Stored ports without an id are not in the map, so they are never matched or
                    // deleted by this sync.
                    Collection appliancePorts = manager.getAppliancePorts(appliancePK);
                    for( Iterator iterator = appliancePorts.iterator(); iterator.hasNext(); ) {
                        Port port = (Port) iterator.next();
                        if( port.getCydavikPortId() != null) {
                            Object duplicate = knownPorts.put(port.getCydavikPortId(), port);
                            if (duplicate != null) {
                                portToDelete.add(duplicate);
                            }
                        }
                    }
                }


                // Before matching, stored ports are re-keyed to the device's current ids, first by
                // KVM index and then by migration replacement, and outlet associations are resent.
                // This lets renamed ports match below instead of being deleted and added again.
                updatePortsIdAndNameInCCDB(knownPorts, action);

                updatePowerPortAssociationInRDM(action);

                pcciMigrationAspect(knownPorts, devicesAndPorts, action);


                if(devicesAndPorts != null)
                    for( Iterator iterator1 = devicesAndPorts.iterator(); iterator1.hasNext();) {
                        RDMDeviceResponse deviceResponse = (RDMDeviceResponse) iterator1.next();
                        // Devices whose ports are not configurable, and BladeChassis devices, are
                        // skipped entirely. Any stored port carrying their port ids therefore
                        // stays in knownPorts and is deleted at the end.
                        if( deviceResponse == null || !areDevicePortsConfigurable(deviceResponse) || "BladeChassis".equals(deviceResponse.getType()) ) {
                            continue;
                        }

                        List devicePorts = deviceResponse.getPorts();
                        if( devicePorts == null ) {
                            continue;
                        }
                        for (Iterator devicePortsIterator = devicePorts.iterator(); devicePortsIterator.hasNext();) {
                            RDMPortResponse rdmPort = (RDMPortResponse) devicePortsIterator.next();
                            // A port id already seen in this pass is logged as a duplicate and
                            // skipped, so only the first device port with that id is used.
                            if (!portsIdsInDevice.add(rdmPort.getId())) {
                                String name;
                                try {
                                    name = action.getCSCInfo().getDevice().getName();
                                }
                                catch (Exception e) {
                                    name = deviceResponse.getName();
                                }
                                logger.warn(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rdm.RDMApplianceManagementPlugin.DUPLICATE_PORT_ID", new Object[]{rdmPort.getId(), name}));
                                continue;
                            }

                            try {
                                // Internal ports and UMT ports with a connection are skipped. A
                                // stored port with such an id stays in knownPorts and is deleted.
                                if( !isPortConfigurable(rdmPort) ) {
                                    continue;
                                }

                                // remove both fetches the stored port and marks it as still
                                // present on the device.
                                Port portFromCCDB = (Port)knownPorts.remove(rdmPort.getId());

                                String status = rdmPort.getStatus();
                                String availability = rdmPort.getStatAvailable();
                                PortStatus portStatus = new PortStatus(status, availability);

                                Port requestedPort = null;

                                // For a new port, the subtype follows the device class and type.
                                // KVM becomes a KVM port, except a PowerStrip on a
                                // DominionKX2_101, which becomes a serial power port. Serial
                                // becomes a serial port, or a serial power port for VT100PowerPort
                                // or for a PowerStrip on DominionKSX2 or DominionKX2_101. Virtual
                                // VirtualBladeChassis becomes a chassis port only if the connected
                                // device is one. Any other class produces no port.
                                if( portFromCCDB == null ) {
                                    try {
                                        if("KVM".equalsIgnoreCase(rdmPort.getClazz())) {
                                            // Real blade server ports are not created here; they
                                            // are left to blade chassis handling.
                                            if( portsIdsConnectedToBladeServer.contains(rdmPort.getId())) {//is real blade port
                                               continue;
                                            }

                                            //Is KX2.101 PowerStrip?
                                            if( DominionKX2_101.class.equals(appliance.getClass()) && "PowerStrip".equalsIgnoreCase(rdmPort.getType())) {
                                                requestedPort = createSerialPowerPort();
                                                SerialPortPK portPK = createSerialPowerPortPK(new Integer(seq.getNextSequenceNumber(DBUtil.getPortTable())));
                                                requestedPort.setPrimaryKey(portPK);
                                            }
                                            else {
                                                requestedPort = createKVMPort();
                                                requestedPort.setPrimaryKey(createKVMPortPK(new Integer(seq.getNextSequenceNumber(DBUtil.getPortTable()))));
                                            }
                                            // The enabled state of new ports comes from the flags
                                            // in the sync data.
                                            if( syncData.getEnableKVMPorts()) {
                                                requestedPort.setIsEnabled( Boolean.TRUE );
                                            }
                                            else {
                                                requestedPort.setIsEnabled( Boolean.FALSE );
                                            }
                                        }
                                        else if("Serial".equalsIgnoreCase(rdmPort.getClazz())) {
                                            if( "VT100PowerPort".equalsIgnoreCase(rdmPort.getType()) ||
                                                    (DominionKSX2.class.equals(appliance.getClass()) && "PowerStrip".equalsIgnoreCase(rdmPort.getType())) ||
                                                    (DominionKX2_101.class.equals(appliance.getClass()) && "PowerStrip".equalsIgnoreCase(rdmPort.getType()))) {
                                                requestedPort = createSerialPowerPort();
                                                SerialPortPK portPK = createSerialPowerPortPK(new Integer(seq.getNextSequenceNumber( DBUtil.getPortTable() ) ));
                                                requestedPort.setPrimaryKey(portPK);
                                            }
                                            else {
                                                requestedPort = createSerialPort();
                                                requestedPort.setPrimaryKey( createSerialPortPK( new Integer(seq.getNextSequenceNumber( DBUtil.getPortTable() ) ) ) );
                                            }
                                            if( syncData.getEnableSerialPorts()) {
                                                requestedPort.setIsEnabled( Boolean.TRUE );
                                            }
                                            else {
                                                requestedPort.setIsEnabled( Boolean.FALSE );
                                            }
                                        }
                                        else if( "Virtual".equalsIgnoreCase(rdmPort.getClazz())
                                                && "VirtualBladeChassis".equalsIgnoreCase(rdmPort.getType())) {
                                            RDMDeviceResponse chasisDevice = action.getRDMAppliance( rdmPort.getConnection() );
                                            //Not an blade chasis
                                            if( !"VirtualBladeChassis".equals(chasisDevice.getType()) ) {
                                                continue;
                                            }

                                            requestedPort = createVirtualBladeChassisPort();
                                            requestedPort.setPrimaryKey( createVirtualBladeChassisPortPK( new Integer(seq.getNextSequenceNumber( DBUtil.getPortTable() ) ) ) );
                                            requestedPort.setIsEnabled( new Boolean(syncData.getEnableVirtualBladeChassisPorts()) );

                                        }
                                    }
                                    catch (UnsupportedPortException e) {
                                        // A subtype the subclass does not support produces no
                                        // port, not an error.
                                        requestedPort = null;
                                    }

                                    if( requestedPort != null ) {
                                        // An index that does not parse leaves the index unset. A
                                        // blank or null name is replaced by the localized
                                        // PORT_NAME_NULL text.
                                        requestedPort.setCydavikPortId(rdmPort.getId());
                                        requestedPort.setRdmPortType(RdmPortType.fromTypeAttribute(rdmPort.getType()));
                                        try {
                                            Integer index = new Integer(rdmPort.getIndex());
                                            requestedPort.setIndex(index);
                                        }
                                        catch( Exception ignored ){
                                            // ignored
                                        }

                                        /*
                                         * Set the port name to be "PORT_NAME_NULL"
                                         * if it is set to be null
                                         */
                                        requestedPort
                                                .setPortName(rdmPort.getName() != null
                                                        && rdmPort.getName().trim().length() > 0 ? rdmPort.getName() : CommandCenterCoreMessages
                                                        .getString("com.cydavik.cc.bl.appliance.managers.plugins.rdm.RDMApplianceManagementPlugin.PORT_NAME_NULL"));

                                        // Serial settings are looked up by the port's name, which
                                        // is why the name is set first.
                                        if(requestedPort instanceof RDMSerialPort ) {
                                            setSerialPortConfig(deviceResponse, (RDMSerialPort) requestedPort);
                                        }

                                        requestedPort.setAppliancePK(appliancePK);

                                        if( requestedPort instanceof Ghostable) {
                                            setPortGhost( (Ghostable)requestedPort, rdmPort );
                                        }

                                        requestedPort.setIsSynchronized(Boolean.TRUE);


                                        // We must now set the port type
                                        PortType portType = getManager()
                                        .getPortTypeByPort(requestedPort);
                                        requestedPort
                                        .setPortTypePK((PortTypePK) portType
                                                .getPrimaryKey());

                                        // We must now add the port.
                                        portToAdd.put(rdmPort.getId(), requestedPort);
                                        cydavikPortIdToPort.put(rdmPort.getId(), requestedPort);

                                        portStatuses.put(requestedPort, portStatus);
                                    }
                                }
                                else {
                                    // The stored port is mapped first, even when it is replaced
                                    // below.
                                    cydavikPortIdToPort.put(rdmPort.getId(), portFromCCDB);

                                    // A stored port whose subtype no longer matches the device
                                    // class is replaced by a new port with a new key, and the old
                                    // one is deleted. A KX2-101 PowerStrip port keeps the serial
                                    // power port it was added as.
                                    if("KVM".equalsIgnoreCase(rdmPort.getClazz())) {
                                        if( portsIdsConnectedToBladeServer.contains(rdmPort.getId())) {//is real blade port
                                            portToDelete.add(portFromCCDB);
                                            continue;
                                        }

                                        // A stored port of KVM class that is not a KVMPort is
                                        // replaced by a new KVM port, unless it is a
                                        // DominionKX2_101 PowerStrip port, which keeps the serial
                                        // power port it was added as.
                                        if(! (portFromCCDB instanceof KVMPort) && !(DominionKX2_101.class.equals(appliance.getClass()) && "PowerStrip".equalsIgnoreCase(rdmPort.getType())) ) {
                                            try {
                                                requestedPort = createKVMPort();
                                                requestedPort.setPrimaryKey( createKVMPortPK( new Integer(seq.getNextSequenceNumber( DBUtil.getPortTable() ) ) ) );
                                                if( syncData.getEnableKVMPorts()) {
                                                    requestedPort.setIsEnabled( Boolean.TRUE );
                                                }
                                                else {
                                                    requestedPort.setIsEnabled( Boolean.FALSE );
                                                }
                                            }
                                            catch (UnsupportedPortException e) {
                                                requestedPort = null;
                                            }
                                        }
                                    }
                                    else if("Serial".equalsIgnoreCase(rdmPort.getClazz())
                                            && !(portFromCCDB instanceof SerialPort) && !(portFromCCDB instanceof DominionKSX2SerialPowerPort)) {
                                        try {
                                            requestedPort = createSerialPort();
                                            requestedPort.setPrimaryKey( createSerialPortPK( new Integer(seq.getNextSequenceNumber( DBUtil.getPortTable() ) ) ) );
                                            if( syncData.getEnableSerialPorts()) {
                                                requestedPort.setIsEnabled( Boolean.TRUE );
                                            }
                                            else {
                                                requestedPort.setIsEnabled( Boolean.FALSE );
                                            }
                                        }
                                        catch (UnsupportedPortException e) {
                                            requestedPort = null;
                                        }
                                    }

                                    else if( "Virtual".equalsIgnoreCase(rdmPort.getClazz())
                                            && "VirtualBladeChassis".equalsIgnoreCase(rdmPort.getType())) {
                                        // A stored chassis port whose connected device is no
                                        // longer a virtual blade chassis is deleted.
                                        RDMDeviceResponse chasisDevice = action.getRDMAppliance(rdmPort.getConnection());
                                        //Not an blade chasis
                                        if( !"VirtualBladeChassis".equals(chasisDevice.getType()) ) {
                                            portToDelete.add(portFromCCDB);
                                            continue;
                                        }
                                    }

                                    // A non-null requestedPort here always means a subtype change:
                                    // add the new port and delete the old one under the same
                                    // cydavikPortId.
                                    if(requestedPort != null ) {
                                        requestedPort.setCydavikPortId(rdmPort.getId());
                                        requestedPort.setRdmPortType(RdmPortType.fromTypeAttribute(rdmPort.getType()));
                                        requestedPort
                                        .setPortName(rdmPort.getName() != null
                                                && rdmPort.getName().trim().length() > 0 ? rdmPort.getName() : CommandCenterCoreMessages
                                                .getString("com.cydavik.cc.bl.appliance.managers.plugins.rdm.RDMApplianceManagementPlugin.PORT_NAME_NULL"));
                                        try {
                                            Integer index = new Integer(rdmPort.getIndex());
                                            requestedPort.setIndex(index);
                                        }
                                        catch( Exception ignored ){
                                            // ignored
                                        }
                                        if(requestedPort instanceof RDMSerialPort ) {
                                            setSerialPortConfig(deviceResponse, (RDMSerialPort) requestedPort);
                                        }

                                        requestedPort.setAppliancePK(appliancePK);

                                        if( requestedPort instanceof Ghostable) {
                                            setPortGhost( (Ghostable)requestedPort, rdmPort );
                                        }

                                        requestedPort.setIsSynchronized(Boolean.TRUE);


                                        // We must now set the port type
                                        PortType portType = getManager()
                                            .getPortTypeByPort(requestedPort);
                                        requestedPort
                                        .setPortTypePK((PortTypePK) portType
                                                .getPrimaryKey());

                                        // The new port replaces the one from the database.
                                        portToAdd.put(rdmPort.getId(), requestedPort);
                                        cydavikPortIdToPort.put(rdmPort.getId(), requestedPort);
                                        portToDelete.add(portFromCCDB);

                                        portStatuses.put(requestedPort, portStatus);
                                    }
                                    else {
                                        /*
                                         * Set the port name to be "PORT_NAME_NULL"
                                         * if it is set to be null
                                         */
                                        String portName = rdmPort.getName() != null
                                                && rdmPort.getName().trim().length() > 0 ? rdmPort.getName() : CommandCenterCoreMessages
                                                .getString("com.cydavik.cc.bl.appliance.managers.plugins.rdm.RDMApplianceManagementPlugin.PORT_NAME_NULL");

                                        // The existing port is kept. Serial settings, ghost state,
                                        // index, name and RDM port type are compared, and the port
                                        // is queued for update only if one of them changed. Its
                                        // status is recorded either way.
                                        boolean checkUpdate = false;

                                        if( portFromCCDB instanceof RDMSerialPort) {
                                            boolean setNewConfig = setSerialPortConfig(deviceResponse, (RDMSerialPort) portFromCCDB);
                                            if( setNewConfig )
                                                checkUpdate = true;
                                        }

                                        if( portFromCCDB instanceof Ghostable
                                                && setPortGhost( (Ghostable)portFromCCDB, rdmPort ) ) {
                                            checkUpdate = true;
                                        }

                                        // A missing or non-numeric index counts as null, so a
                                        // stored index is cleared when the device stops reporting
                                        // one.
                                        Integer index = null;
                                        try {
                                            index = new Integer(rdmPort.getIndex());
                                        }
                                        catch (Exception e){
                                            //empty index
                                        }

                                        if( (index != null && !index.equals( portFromCCDB.getIndex())) ||
                                                ( index == null && portFromCCDB.getIndex() != null) ){
                                            portFromCCDB.setIndex(index);
                                            checkUpdate = true;
                                        }

                                        // Update the port name
                                        if (portName != null
                                                && !portName.equals(portFromCCDB
                                                        .getPortName())) {
                                            portFromCCDB.setPortName(portName);
                                            checkUpdate = true;
                                        }

                                        RdmPortType portType = RdmPortType.fromTypeAttribute(rdmPort.getType());
                                        if( !portType.equals(portFromCCDB.getRdmPortType())) {
                                            portFromCCDB.setRdmPortType(portType);
                                            checkUpdate = true;
                                        }

                                        if (checkUpdate) {
                                            portFromCCDB.setIsSynchronized(Boolean.TRUE);
                                            portToUpdate.put(rdmPort.getId(), portFromCCDB);
                                        }

                                       portStatuses.put(portFromCCDB, portStatus);
                                    }



                                }
                            }
                            catch( Exception ignored ) {
                                // skip this port
                                continue;
                            }
                        }
                }

                NodeManager nodeManager = BeanHelper.getNodeManager();

                /* Write new ports to the database. */
                for (Iterator i = portToAdd.values().iterator(); i.hasNext();) {
                    // Outlet ports are never written here. Other new ports are added, and an
                    // AddPortEvent is sent only for enabled ones. An add that fails is skipped.
                    Port port = (Port) i.next();
                    if (port instanceof OutletPort) {
                        continue;
                    }

                    try {
                        getDatabaseOperations().addPort((PortPK) port.getPrimaryKey(),
                                                        port, appliancePK);

                        if(port.getIsEnabled() != null && port.getIsEnabled().booleanValue() ) {
                            this.manager.sendEvent(new AddPortEvent((PortPK) port.getPrimaryKey()));
                        }
                        refreshSecurity = true;
                    }
                    catch (Exception e) {
                        continue;
                    }
                }

                // Nodes whose interface names changed are collected so that each gets one
                // UpdateNodeEvent at the end.
                Set modifiedNodePks = new HashSet();

                /* Write updated ports to the database. */
                for (Iterator i = portToUpdate.values().iterator(); i.hasNext();) {
                    Collection interfaces = null;
                    Port port = (Port) i.next();

                    // If Interface name is not same the port name, we must update the interface name
                    try {
                        // Interfaces bound to the port are renamed to match the port name. This
                        // also runs for outlet ports, which are skipped only for the port write
                        // itself.
                        interfaces = nodeManager.getInterfacesByProperty("portPK.id", ((PortPK)port.getPrimaryKey()).getId().toString() );
                    }
                    catch (NodeManagerException e1) {
                        logger.warn(e1);
                    }
                    if( interfaces != null && !interfaces.isEmpty() ) {
                        for( Iterator intIt = interfaces.iterator(); intIt.hasNext(); ) {
                            Interface intface = (Interface) intIt.next();

                            String intName = intface.getInterfaceName();
                            String portName = port.getPortName();

                            if (intName == null
                                    || !intName.equals(portName)) {
                                intface.setInterfaceName(portName);
                                try {
                                    BeanHelper.getNodeDatabaseHelper().updateInterface(intface);
                                    modifiedNodePks.add( intface.getNodePK() );
                                }
                                catch (Exception e) {
                                    logger.warn(e);
                                }
                            }
                        }
                    }
                    if (port instanceof OutletPort) {
                        continue;
                    }

                    try {
                        getDatabaseOperations().updatePort(
                                (PortPK) port.getPrimaryKey(), port);
                        nodeManager.updateInerfaceNameForPort(port);

                        // no update event for hidden ports
                        if (port.getIsEnabled() != null && port.getIsEnabled()) {
                            manager.sendEvent(new UpdatePortEvent((PortPK) port.getPrimaryKey()));
                        }
                        refreshSecurity = true;
                    }
                    catch (Exception e) {
                        continue;
                    }
                }

                if( !modifiedNodePks.isEmpty() ) {
                    for( Iterator ndIt = modifiedNodePks.iterator(); ndIt.hasNext(); ) {
                        NodePK nodePk = (NodePK) ndIt.next();
                        manager.sendEvent( new UpdateNodeEvent( nodePk,
                                nodeManager.getInterfacesForNode(nodePk)));
                    }
                }

                // Stored ports that were not matched on the device join the replaced and duplicate
                // ports for deletion.
                portToDelete.addAll( knownPorts.values() );

                List portPksForEvent = new ArrayList();
                List portNamesForEvent = new ArrayList();

                Interface oobInterface = null;
                for (Iterator j = portToDelete.iterator(); j.hasNext();) {
                    try {
                        Port port_DB = (Port) j.next();

                        PortPK portPK = (PortPK) port_DB.getPrimaryKey();

                        // Virtual blade chassis ports are never deleted here.
                        if( port_DB instanceof VirtualBladeChassisPort ) {
                            continue;
                        }

                        // The port's interface is deleted before the port. An error there skips
                        // this port.
                        oobInterface = nodeManager.getInterfaceByPortPk( (PortPK) port_DB
                                .getPrimaryKey() );
                        if (oobInterface != null) {
                            try {
                                nodeManager.deleteInterface(null, (InterfacePK) oobInterface
                                        .getPrimaryKey(), true, true);
                            }
                            catch (NodeManagerException e) {
                                // convert to ApplianceManagerException
                                throw new ApplianceManagerException(e);
                            }
                        }

                        getDatabaseOperations().deletePort(portPK);
                        if( port_DB.getIsEnabled() != null && port_DB.getIsEnabled() ) {
                            portPksForEvent.add( portPK );
                            portNamesForEvent.add(port_DB.getPortName());
                        }
                    }
                    catch (Exception e) {
                        continue;
                    }
                }

                // A single DeletePortsEvent covers all deleted ports that were enabled.
                if( portPksForEvent.size() != 0 ) {
                    manager.sendEvent(new DeletePortsEvent( portPksForEvent, portNamesForEvent, true));
                    refreshSecurity = true;
                }

                // Statuses for all new and matched ports are handed to the monitor in one call,
                // which honours the send-events flag.
                CCMonitorExportObject ccMonitor = BeanHelper.getCCMonitorExportObject();
                ccMonitor.setPortsStatus(portStatuses, syncData.getSendPortEvents());
            }
		}
		catch (IOException e2) {
		}
        return refreshSecurity;
	}

    protected RDMDeviceSerialConfigResponse getSerialConfig(RDMDeviceResponse deviceResponse, String portName ) {
        // Walks settings, then device applications, then the IPReach section, then the serial
        // configs, and returns the first config whose name equals portName. A missing level or a
        // null argument gives null.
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
        // Serial settings are matched to the port by name. A non-numeric baud rate is ignored.
        // Parity and data bits are set only when both are present: "8" data bits give "None/8"
        // whatever the parity, while "7" with parity "0" gives "Odd/7" and with "1" gives
        // "Even/7". Other combinations leave the value unchanged. Returns true if anything
        // changed.
        RDMDeviceSerialConfigResponse rdmDeviceSerialConfigResponse = getSerialConfig( deviceResponse, port.getPortName() );
        if( rdmDeviceSerialConfigResponse == null ){
            return false;
        }
        boolean updated = false;

        String boundRate = rdmDeviceSerialConfigResponse.getBaudRate();
        if (boundRate != null) {
            try {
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
			// The serial port type key is taken from a throwaway serial port made by this subclass
			// and passed to the device query.
			RDMAppliance appliance = (RDMAppliance) getAppliance(appliancePK);
			PortType pt = getManager().getPortTypeByPort(createSerialPort());
			RDMAction action = createAction(appliance, true); 
			
			return action.getRDMAdminAccessPoints((PortTypePK)pt.getPrimaryKey());
			
		} catch (IOException ex) {
			throw new ApplianceManagerException(ex);
		} catch (ApplicationException ex) {
			throw new ApplianceManagerException(ex);
		}
	}

	/**
	 * Starts management unconditionally. It checks the monitor, confirms the device answers, fully
	 * synchronizes the device into the database with port events, sends start-management with the
	 * generated credentials, and refreshes the security cache. Returns the device's status,
	 * including whether it restarted.
	 */
	private StartManagementStatus forceApplianceManagement(AppliancePK appliancePK, boolean useGeneratedLogin) 
	throws ApplianceManagerException {

	    RDMAction action = null;
		try {
			
			CCMonitorExportObject ccMonitor = BeanHelper.getCCMonitorExportObject();
			
			if (null == ccMonitor || null == ccMonitor.getServerInetAddress() || 
					null == ccMonitor.getServerPort() || 0 == ccMonitor.getServerPort().length) {
				throw new ApplianceManagerException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rdm.RDMApplianceManagementPlugin.EXCEPTION_MONITOR_SERVICE_NOT_FOUND")); //$NON-NLS-1$
			}
			
			String ccIPAddress = ccMonitor.getServerInetAddress().getHostAddress(); 
			String ccPortNumber = Integer.toString(ccMonitor.getServerPort()[0]);

			RDMAppliance rdmAppliance = (RDMAppliance) getAppliance(appliancePK);
			action = createAction(rdmAppliance, useGeneratedLogin);
			
			ConfigManager config = BeanHelper.getConfigManager();
			String clusterId = null;
			try {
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
			
			// The full synchronization reuses this action, so the appliance, its ports and its
			// strips are current before management starts.
			synchronizeApplianceFromDeviceToDB(syncData, action);
	
			// making sure we always have heartbeatInterval set
			long heartbeat = 0;
			Long heartbeatLong = rdmAppliance.getHeartbeatInterval();
			if( heartbeatLong != null ) heartbeat = heartbeatLong;
			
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
		} finally {
			if (action != null) {
				action.destroy();
			}
		}
	}	
	
	@Override 
	protected void fixChangedUserAndPassword(Appliance changed, Appliance original) throws ApplianceManagerException{
		// Copies only non-null values onto the original: the username as is, and the password
		// encrypted. The generated credentials are left untouched.
		RDMAppliance rdmAppliance = (RDMAppliance)changed;
		RDMAppliance rdmOriginal = (RDMAppliance)original;
		
		String temp = rdmAppliance.getAccessUsername();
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
		// The CSC device name is preferred. Otherwise the appliance is rediscovered at its real IP
		// address with a 5000 ms timeout. An unknown host or a naming error gives null.
		CSCInfoDeviceResponse deviceResp = cscInfo != null ? cscInfo.getDevice() : null;
		String deviceName = deviceResp != null ? deviceResp.getName() : null ;
		
		if (deviceName == null) {
			//if we failed to read name from device then try to do discover call from discovery manager
			try { 
				CommandCenterDiscoveryManager discoveryManager = BeanHelper.getDiscoveryManager();
				String discoveryType = discoveryManager.getApplianceDiscoveryType(appliance);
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
	
	
    /**
     * Checks permissions, reconciles the name and encryption, and then calls
     * forceApplianceManagement, whose own action performs the actual start. Returns whether the
     * device restarted.
     */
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

        	// Only a non-blank device name that differs from the stored name causes the stored
        	// name to be pushed to the device.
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
			// The encryption is set on the appliance object passed in; nothing is saved to the
			// database here.
			if(device != null){
				RDMDeviceSettingsResponse deviceSettings = device.getRdmDeviceSettings();
				if( deviceSettings != null ){
					RDMDeviceSecurityResponse security = deviceSettings.getRdmSecurity();
					if( security != null ){
						String encryption = findRDMEncryption( security.getEncryptionMode(), security.getDataStream(), action );
						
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
            // ApplianceManagerExceptions pass through unchanged and other failures are wrapped.
            // Because these are thrown before forceApplianceManagement, a failed check starts
            // nothing.
            throw e instanceof ApplianceManagerException?(ApplianceManagerException)e:new ApplianceManagerException(e);
		} catch (Exception e ) {
			throw new ApplianceManagerException(e);
		} finally {
			if(action != null) {
				action.destroy();
			}
        }
        
        StartManagementStatus status = forceApplianceManagement(appliancePk, useGeneratedLogin);
        
        return status.isDeviceRestarted();
    }
	
	@Override
    public boolean stopApplianceManagement(AppliancePK appliancePK, boolean force, boolean holdRestart)
            throws ApplianceManagerException {

        super.stopApplianceManagement(appliancePK, force, holdRestart);

        RDMAppliance rdmAppliance = (RDMAppliance) getAppliance(appliancePK);
        RDMAction action = null;
        StartManagementStatus status = null;
        // The first attempt uses the flag true. A login rejection is rethrown unless force is set;
        // with force, the stop is retried with false and any new failure is only logged. Other
        // failures are swallowed only with force. Returns false whenever no status was obtained.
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

        return status != null ? status.isDeviceRestarted() : false;
    }

	
    /**
     * Return true if the device ports can be configured in command center
     */
    protected boolean areDevicePortsConfigurable(RDMDeviceResponse device) {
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
    	// Excludes null ports, ports flagged internal ("1"), and UMT ports with a non-empty
    	// connection from the database.
    	if (rdmPort == null ) return false;
    	if (rdmPort.getInternal() != null && 
    			rdmPort.getInternal().equals("1")) return false;
    	
    	if ("UMT".equals(rdmPort.getType()) && rdmPort.getConnection() != null 
				&& !rdmPort.getConnection().equals("")) return false;
    	
    	return true;
		
	}
    
	@Override
	public int[] getApplianceVersion(Appliance appliance) throws Exception
	{
		RDMAppliance rdmAppliance = (RDMAppliance)appliance;
    	RDMAction action = null;
    	
    	// Reads the CSC version and normalizes it through the manager. Returns null when the
    	// device reports no version.
    	try{
	    	action = createAction(rdmAppliance, false);
	    	CSCInfoResponse cscInfo = action.getCSCInfo();
	    	
	    	
			String version = cscInfo == null ? null :
                             cscInfo.getDevice() == null ? null :
                             cscInfo.getDevice().getVersion();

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
			
			// A connection matches only when its appliance key equals this one and its SessionID
			// attribute equals the session id sought. A missing appliance, attribute map or
			// attribute means no match.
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
			
			if(storedSessionId == null) {
				return false;
			}
				
			return storedSessionId.toString().equals(this.sessionId);
		}
		
	}

	/**
	 * Get a list of sessions from a RDM appliance
	 */
	@Override
	public List getApplianceSessions(final AppliancePK appliancePK) throws Exception {
		// Lists the device's sessions and joins each one with the command-center connection that
		// carries its session id. Returns null when the device returns no session data.
		final RDMAppliance rdmAppliance = (RDMAppliance) getAppliance(appliancePK);
		RDMAction action = null;
		List ret = null;
		boolean isResourceExist = true;

		final ConnectionManager conManager = BeanHelper.getConnectionManager();

		try {
			action = createAction(rdmAppliance, true);
			RDMDeviceSessionsResponse resp = action.getSessions();
			if (resp == null) {
				return null;
			}
			ret = new ArrayList();
			getDevicePresentedCcUsername(rdmAppliance);
			Iterator it = resp.getSessions().iterator();
			while (it.hasNext()) {
				final RDMSessionInfoResponse aSession = (RDMSessionInfoResponse) it.next();
				isResourceExist = true;
				if (aSession == null) {
					continue;
				}
				final ApplianceSessionInfo aSessionInfo = new ApplianceSessionInfo();
				aSessionInfo.setSessionId(aSession.getSessionId());
				aSessionInfo.setLoginTime(aSession.getLoginTime());

				final String resource = aSession.getResource();
				final RDMUserInfoResponse userInfo = aSession.getUser();
				String userName = (userInfo != null) ? userInfo.getName() : null;
				userName = (userName != null) ? userName.trim() : null;

				// With the DominionKX2, DominionKSX, DominionKSX2, DominionKX2_101 and DominionKX
				// key types, a session without a resource is flagged. It is dropped later if it
				// has a connection bound to a port.
				if ((appliancePK instanceof DominionKX2PK
						|| appliancePK instanceof DominionKSXPK
						|| appliancePK instanceof DominionKSX2PK
						|| appliancePK instanceof DominionKX2_101PK
						|| appliancePK instanceof DominionKXPK)
						&& (resource == null || resource.trim().length() == 0)) {
					isResourceExist = false;
				}
				final CCConnectionSelector selector = new ConSelector(appliancePK,
						aSessionInfo.getSessionId());
				final Collection connections = conManager.getConnections(selector);
				// A session with no matching connection is listed only for the SX key types, and
				// only when the session's user id differs from the generated username. Every other
				// session without a connection is left out.
				if (connections.size() == 0) {
					// for sx devices the access generated username is used to
					// communicate only, so its sessions are not listed
					if ((appliancePK instanceof DominionSXRDMPK
							|| appliancePK instanceof DominionSXPK)
							&& rdmAppliance.getAccessGeneratedUsername() != null
							&& !rdmAppliance.getAccessGeneratedUsername().equals(
									userInfo != null ? userInfo.getUserId() : null)) {
						aSessionInfo.setResource(resource);
						aSessionInfo.setUserName(userName);
						ret.add(aSessionInfo);
					}
					continue;
				}

				// The remote user and the port name come from the first matching connection and
				// default to empty strings.
				final CCConnection connection = (CCConnection) connections.iterator().next();
				if (connection.getLoginID() != null
						&& connection.getLoginID().getUsername() != null) {
					aSessionInfo.setRemoteUserName(connection.getLoginID().getUsername());
				} else {
					aSessionInfo.setRemoteUserName("");
				}
				if (connection.getPort() != null
						&& connection.getPort().getPortName() != null) {
					if (!isResourceExist) {
						continue;
					}
					aSessionInfo.setPortName(connection.getPort().getPortName());
				} else {
					aSessionInfo.setPortName("");
				}

				aSessionInfo.setResource(resource);
				aSessionInfo.setUserName(userName);
				ret.add(aSessionInfo);
			}
		} finally {
			if (action != null) {
				action.destroy();
			}
		}

		return ret;
	}

	/**
	 * Close sessions of a RDM appliance
	 */
	@Override
	public List closeApplianceSessions(final AppliancePK appliancePk,
			final List sessionIDs) throws Exception {
		final RDMAppliance rdmAppliance = (RDMAppliance) getAppliance(appliancePk);
		RDMAction action = null;
		// The result starts as a copy of every requested id, and each id the device closes without
		// error is removed. The return therefore lists the ids still open. For example, ["a", "",
		// "b"] with "b" failing returns ["", "b"], since blank ids are skipped rather than
		// removed.
		final List ret = new ArrayList(sessionIDs);
		try {
			action = createAction(rdmAppliance, true);
			for (Object element : sessionIDs) {
				final String aSessionId = (String) element;
				if (null == aSessionId || 0 == aSessionId.trim().length()) {
					continue;
				}
				// close session in appliance
				try {
					action.closeSession(aSessionId);
				} catch (final Exception applianceSessionException) {
					continue;
				}
				// success
				ret.remove(aSessionId);
			}
		} finally {
			if (action != null) {
				action.destroy();
			}
		}

		return ret;
	}

	/**
	 * Reads name, type, model and version of the device
	 */
	@Override
	@SuppressWarnings("rawtypes")
	public Map getApplianceInfo(final Appliance appliance) throws Exception {
		final RDMAppliance rdmAppliance = (RDMAppliance) appliance;
		RDMAction action = null;
		try {
			// Uses the flag false, as the add does, and returns name, type, model and version
			// under DI_ keys. The connections are always closed before the action is destroyed.
			action = createAction(rdmAppliance, false);
			final CSCInfoResponse info = action.getCSCInfo();
			final CSCInfoDeviceResponse device = info.getDevice();
			final Map generalFW = new HashMap();
			generalFW.put("DI_NAME", device.getName());
			generalFW.put("DI_TYPE", device.getType());
			generalFW.put("DI_MODEL", device.getModel());
			generalFW.put("DI_VERSION", device.getVersion());
			return generalFW;
		} finally {
			if (action != null) {
				action.closeConnections();
				action.destroy();
			}
		}
	}

	/**
	 * Verify if user name or/and password are valid
	 */
	@Override
	public String checkLogin(final Appliance appliance, final String user,
			final char[] pass, final boolean useGeneratedLogin) throws Exception {

		final RDMAppliance rdmAppliance = (RDMAppliance) appliance;
		RDMAction action = null;

		// The given credentials overwrite the generated or the entered pair on the passed
		// appliance, depending on useGeneratedLogin, and a null user or pass leaves that field as
		// it was. They are tested by opening an action with that flag, and a successful login
		// returns the device name.
		if (null != user) {
			if (useGeneratedLogin) {
				rdmAppliance.setAccessGeneratedUsername(user);
			} else {
				rdmAppliance.setAccessUsername(user);
			}
		}

		if (null != pass) {
			if (useGeneratedLogin) {
				rdmAppliance.setAccessGeneratedPassword(new String(pass));
			} else {
				rdmAppliance.setAccessPassword(new String(pass));
			}
		}

		try {
			action = createAction(rdmAppliance, useGeneratedLogin);
			return action.getCSCInfo().getDevice().getName();
		} finally {
			if (action != null) {
				action.destroy();
			}
		}
	}

	/**
	 * Update appliance name for RDM based appliances
	 */
	@Override
	public void updateChildApplianceName(final AppliancePK appliancePk,
			final String applianceId, final String name) throws Exception {
		RDMAction action = null;

		final Appliance appliance = getManager().getAppliance(
				getCommandExecutorContext(), appliancePk);

		try {
			// Renames the child device identified by applianceId through the parent appliance's
			// action.
			action = createAction(appliance, true);
			action.setDeviceName(applianceId, name);
		} finally {
			if (action != null) {
				action.destroy();
			}
		}
	}

	// Verify and update ghosting mode for paragon
	protected boolean setParagonGhostingMode(final Paragon paragon,
			final RDMDeviceSettingsResponse deviceSettingsResponse) {
		// nothing to do

		return false;
	}

	// Verify and updating ghosting state for ghostable port
	protected boolean setPortGhost(final Ghostable ghostable,
			final RDMPortResponse portResponse) {
		// nothing to do
		return false;
	}

	/**
	 * Sends the association between an outlet and the port it powers; port may be null. This is
	 * used both by single-port sync and by the power-port pass in port synchronization.
	 */
	@SuppressWarnings("rawtypes")
	public void configureOutletAssociations(final RDMAction rdmAction,
			final Port port, final OutletPort outlet)
			throws ApplicationException, IOException {
		rdmAction.configureOutletAssociations(port, outlet);
	}

	/**
	 * Starts from the CSC encryption text. Only the exact value "SSL" gets "/" plus the short
	 * cipher appended. For example, cipher "TLS_RSA_WITH_AES_128_CBC_SHA" gives "SSL/AES-128",
	 * while an unrecognized cipher leaves "SSL".
	 */
	private String findSSLEncryption(final RDMAction action) {
		// initially set encryption to what's provided from getCSCInfo
		String encryption = action.getCSCInfo().getDevice().getEncryption();

		// Find ssl encryption value
		if (encryption.equals("SSL")) {
			// finds ssl cipher e.g (AES128/256, TLS,SSL)
			final String cipher = getConnectionCipher(action);
			if (!cipher.equals("")) {
				encryption += "/" + cipher;
			}
		}

		return encryption;
	}

	/**
	 * A null mode, or one containing "AUTO", falls back to the negotiated SSL description; any
	 * other mode is used as given. A data-stream setting appends " (All Datastreams)" for "ON" in
	 * any case and " (Management Only)" for any other value. For example, mode "AUTO" with stream
	 * "on" over AES-256 gives "SSL/AES-256 (All Datastreams)".
	 */
	private String findRDMEncryption(String rdm_encryption, String rdm_data_stream,
			final RDMAction action) {
		String encryption;

		if ((rdm_encryption != null && rdm_encryption.contains("AUTO"))
				|| rdm_encryption == null) {
			encryption = findSSLEncryption(action);
		} else {
			encryption = rdm_encryption;
		}

		// add data stream info
		if (rdm_data_stream != null) {
			// determine encryption mode
			if (rdm_data_stream.equalsIgnoreCase("ON")) {
				encryption += " (All Datastreams)";
			} else {
				encryption += " (Management Only)";
			}
		}

		return encryption;
	}
	
	/**
	 * Call this method to get the CCcore username to be embedded in auto login to device management 
	 */
	protected String getDevicePresentedCcUsername(RDMAppliance appliance) {
		// The base class returns a fixed name; subclasses may override it.
		return "CCUSER";
	}
    
}
