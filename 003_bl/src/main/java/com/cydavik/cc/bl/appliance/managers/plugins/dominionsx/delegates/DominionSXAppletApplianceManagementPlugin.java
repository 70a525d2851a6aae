/*
 * Manages an appliance through its HTTPS applet pages. Each operation fetches the device's start
 * page with getHtmlBoxParameters and passes that HTML, the address, login serial port 0 and a
 * username and password to an action object; results are stored through the base plugin's database
 * operations. Adding takes two calls. addApplianceStart stores the appliance, its ports and
 * freshly generated access and observer credentials. addApplianceFinish then creates those users
 * on the device and removes the original account. Passwords are encrypted in storage and decrypted
 * by getAppliance, so methods that load through it work with plaintext. Version, info, login
 * checks and management start first probe for an RDM listener and hand off to
 * DominionSXRDMApplianceManagementPlugin when one answers, converting the stored record if needed.
 */
package com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.delegates;

import amp.mp.admin.clientapi.services.CSWCService;

import com.cydavik.cc.bl.appliance.category.CategoryManager;
import com.cydavik.cc.bl.appliance.category.exceptions.ApplianceCategoryException;
import com.cydavik.cc.bl.appliance.managers.exceptions.ApplianceManagerException;
import com.cydavik.cc.bl.appliance.managers.exceptions.ApplianceNotFoundException;
import com.cydavik.cc.bl.appliance.managers.exceptions.IncorrectLoginInformationException;
import com.cydavik.cc.bl.appliance.managers.plugins.AbstractApplianceManagementPlugin;
import com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.actions.applet.AddMasterUserAction;
import com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.actions.applet.AddObserverUserAction;
import com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.actions.applet.GetAllPortsAction;
import com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.actions.applet.GetConfigurationAction;
import com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.actions.applet.GetNetworkAction;
import com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.actions.applet.GetPowerStripStatusAction;
import com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.actions.applet.GetRequestSessionIDAction;
import com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.actions.applet.GetVersionInfo;
import com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.actions.applet.RemoveMasterUserAction;
import com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.actions.applet.ResetAction;
import com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.actions.applet.SetPowerAction;
import com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.actions.applet.SyncDeviceAction;
import com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.actions.applet.UpgradeAction;
import com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.actions.rdm.DominionSXRDMAction;
import com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.objects.DominionNetwork;
import com.cydavik.cc.bl.appliance.managers.plugins.rdm.actions.RDMAction;
import com.cydavik.cc.bl.beanstore.BeanNotFoundException;
import com.cydavik.cc.bl.command.executor.exceptions.UserInputRequiredException;
import com.cydavik.cc.bl.command.io.objects.QuestionUserInputResponse;
import com.cydavik.cc.bl.command.io.objects.impl.DefaultNotifyUserOutputRequest;
import com.cydavik.cc.bl.command.io.objects.impl.DefaultQuestionUserInputRequest;
import com.cydavik.cc.bl.connection.ConnectionManager;
import com.cydavik.cc.bl.connection.objects.CCConnection;
import com.cydavik.cc.bl.connection.objects.CCConnectionID;
import com.cydavik.cc.bl.discovery.wire.CommandCenterDiscoveryManager;
import com.cydavik.cc.bl.event.objects.appliance.BrutalUpgradeEvent;
import com.cydavik.cc.bl.event.objects.appliance.UpdateApplianceEvent;
import com.cydavik.cc.bl.exceptions.ApplicationException;
import com.cydavik.cc.bl.ftp.FTPManager;
import com.cydavik.cc.bl.net.server.CCServerExportObject;
import com.cydavik.cc.bl.net.server.ftp.objects.CCFTPFileSystem;
import com.cydavik.cc.bl.net.server.ftp.objects.CCFTPLocalFile;
import com.cydavik.cc.bl.objects.dto.appliance.ApplianceAccessPoint;
import com.cydavik.cc.bl.objects.dto.appliance.ApplianceSynchronizationData;
import com.cydavik.cc.bl.objects.dto.node.PowerControlOperation;
import com.cydavik.cc.bl.objects.dto.port.OutletStatus;
import com.cydavik.cc.bl.objects.dto.port.PortConnectionParams;
import com.cydavik.cc.bl.objects.dto.port.PowerStripStatus;
import com.cydavik.cc.bl.objects.dto.topology.TopologyView;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.ApplianceBackupAccessItem;
import com.cydavik.cc.bl.objects.persistable.appliance.ApplianceBackupItem;
import com.cydavik.cc.bl.objects.persistable.appliance.ApplianceType;
import com.cydavik.cc.bl.objects.persistable.appliance.DominionSX;
import com.cydavik.cc.bl.objects.persistable.appliance.DominionSXRDM;
import com.cydavik.cc.bl.objects.persistable.appliance.PowerStrip;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.ApplianceBackupPK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.ApplianceTypePK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.DominionSXPK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.DominionSXRDMPK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.PowerStripPK;
import com.cydavik.cc.bl.objects.persistable.application.Application;
import com.cydavik.cc.bl.objects.persistable.application.pk.ApplicationPK;
import com.cydavik.cc.bl.objects.persistable.firmware.Firmware;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.Interface;
import com.cydavik.cc.bl.objects.persistable.port.OutletPort;
import com.cydavik.cc.bl.objects.persistable.port.OutletPortPK;
import com.cydavik.cc.bl.objects.persistable.port.Port;
import com.cydavik.cc.bl.objects.persistable.port.PortPK;
import com.cydavik.cc.bl.objects.persistable.port.PortType;
import com.cydavik.cc.bl.objects.persistable.port.PortTypePK;
import com.cydavik.cc.bl.objects.persistable.port.SerialPort;
import com.cydavik.cc.bl.objects.persistable.port.dominionsx.DominionSXSerialPort;
import com.cydavik.cc.bl.objects.persistable.port.dominionsx.pk.DominionSXSerialPortPK;
import com.cydavik.cc.bl.objects.persistable.port.powersupply.PowerSupplyPort;
import com.cydavik.cc.bl.objects.persistable.port.powersupply.pk.PowerSupplyPortPK;
import com.cydavik.cc.bl.objects.persistable.security.PolicyPriority;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserPK;
import com.cydavik.cc.bl.sequence.Sequence;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;
import com.cydavik.cc.bl.util.ConfigParser;
import com.cydavik.cc.bl.util.DBUtil;
import com.cydavik.cc.bl.util.HttpUtil;
import com.cydavik.cc.bl.util.PasswordUtil;
import com.cydavik.protocol.rfp.event.ProgressListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.io.StringReader;
import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.text.MutableAttributeSet;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.parser.ParserDelegator;

import org.apache.log4j.Level;
import org.apache.log4j.Priority;

/**
 * Most methods that write to the database call setRollbackOnly on the session context before
 * rethrowing, so a failure partway through a device operation also discards the database writes
 * made in the same transaction.
 */
public class DominionSXAppletApplianceManagementPlugin extends AbstractApplianceManagementPlugin {
    // Number of serial port used for login
    public static final int LOGIN_SERIAL_PORT = 0;
    
    /**
     * Fallback TCP port for the RDM probe, returned by getPortForRdmConnection when the discovery
     * manager throws or reports no port.
     */
    public  static final int DEFAULT_RDM_PORT = 5000;
    
   
    // Protocols IDs
    private static final int RC_APPLICATION_ID = 2;

    /**
     * Shared by all calls; nextFtpToken draws from it to build the one-off FTP password handed to
     * the device during a firmware upgrade.
     */
    private static final SecureRandom FTP_RANDOM = new SecureRandom();

    protected CSWCService service;

    /**
     * Reads the firmware version and network settings from the device using the caller's original
     * credentials. It then allocates an appliance id and generates replacement access and observer
     * credentials, encrypting all three passwords. Finally it inserts the appliance, its serial
     * ports (disabled) and one power supply port. The device itself is not changed;
     * addApplianceFinish later uses the stored credentials to create the new users. Returns the
     * new primary key.
     */
    @Override
    public AppliancePK addApplianceStart(final Appliance appliance) throws ApplianceManagerException {
        if( logger.isEnabledFor(Level.DEBUG) ) {
            logger.debug(
                    CommandCenterCoreMessages.getString(
                            "com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.DominionSXApplianceManagementPlugin.LOG_ADD_APPLIANCE_BEGIN"));
        }
        
        try {           
            // The appliance must be a DominionSX; the cast is outside every catch that converts
            // errors, so another type fails with ClassCastException rather than
            // ApplianceManagerException.
            DominionSX dominion = (DominionSX)appliance;
            
            // The type key must be set before addAppliance below, which persists the appliance
            // with it.
            ApplianceType applianceType = getManager().getApplianceTypeByAppliance(dominion);
            dominion.setApplianceTypeKey((ApplianceTypePK)applianceType.getPrimaryKey());

            // Set firmware version
            String firmwareVersion = null;
            try {
                // Uses the original credentials, because the generated users do not exist on the
                // device until addApplianceFinish runs.
                GetVersionInfo versionAction = new GetVersionInfo(
                        getHtmlBoxParameters(dominion.getRealIpAddress()), 
                        dominion.getRealIpAddress(), 
                        LOGIN_SERIAL_PORT, 
                        dominion.getAccessUsername(), 
                        dominion.getAccessPassword());
                firmwareVersion = versionAction.getFirmwareVersion(); 
            } catch (Exception e) {
                // Any error from the version read, including connection failures, aborts the add
                // before a sequence number is taken or a row is written.
                getSessionCtx().setRollbackOnly();
                throw new ApplianceManagerException(e.getMessage(), e);
            }
            
            dominion.setFirmwareVersion(firmwareVersion);
            

            // Set default gateway and port address
            try {
                GetNetworkAction networkAction = new GetNetworkAction(
                        getHtmlBoxParameters(dominion.getRealIpAddress()), 
                        dominion.getRealIpAddress(), 
                        LOGIN_SERIAL_PORT, 
                        dominion.getAccessUsername(), 
                        dominion.getAccessPassword());
                // The gateway, TCP port and subnet mask reported by the device overwrite whatever
                // the caller put on the object.
                DominionNetwork network = networkAction.getNetwork();
                dominion.setDefaultGateway(network.getDefGateway());
                dominion.setTcpPortNumber(new Integer(network.getPortAddress()));
                dominion.setSubnetMask(network.getSubnetMask());
            }
            catch (UnknownHostException uhe){ 
                getSessionCtx().setRollbackOnly();
                String s = CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.DominionSXApplianceManagementPlugin.UNKNOWN_HOST");                   
                throw new ApplianceManagerException(s + uhe.getMessage(), uhe);
            }
            catch (Exception e) {
                getSessionCtx().setRollbackOnly();
                throw new ApplianceManagerException(e.getMessage(), e);
            }

            
            // One Sequence instance supplies the appliance id, every serial port id and the power
            // supply port id below.
            Sequence seq = getSequence();
            
            // Set appliance ID
            Integer id = new Integer(seq.getNextSequenceNumber(DBUtil.getApplianceTable()));
            DominionSXPK pk = new DominionSXPK(id);
            dominion.setPrimaryKey(pk);
            // Plaintext copy kept because the access password on the object is replaced with its
            // encrypted form below, and GetAllPortsAction still has to log in with the plaintext.
            String accessPassword = dominion.getAccessPassword();
            
            // Generate new access and observer credentials
            String newPassword = PasswordUtil.generatePassword(dominion.getAccessPassword());
            String newUserName = PasswordUtil.generateUserName(dominion.getAccessUsername());

            String observerUserName = PasswordUtil.generateUserName(dominion.getAccessUsername());
            String observerPassword = PasswordUtil.generatePassword(dominion.getAccessPassword());

            // Save access password
            dominion.setAccessGeneratedPassword( cryptAccessGeneratedPassword(newPassword) );
            dominion.setAccessGeneratedUsername(newUserName);
            
            dominion.setObserverGeneratedUsername(observerUserName);
            dominion.setObserverGeneratedPassword(cryptObserverGeneratedPassword(observerPassword));            
            
            dominion.setAccessPassword( cryptAccessPassword(dominion.getAccessPassword()) );

            // Marked synchronized because every stored value was just read from, or is about to be
            // created on, the device.
            dominion.setIsSynchronized(Boolean.TRUE);
            // The appliance row is inserted before any port, because addPort links each port to
            // this primary key.
            getDatabaseOperations().addAppliance((AppliancePK)dominion.getPrimaryKey(), dominion);
            
            // Create ports
            try {
                GetAllPortsAction action = new GetAllPortsAction(
                        getHtmlBoxParameters(dominion.getRealIpAddress()), 
                        dominion.getRealIpAddress(),
                        LOGIN_SERIAL_PORT, 
                        dominion.getAccessUsername(),
                        accessPassword);
                // A null array means no serial ports are stored, but the power supply port is
                // still added below.
                SerialPort[] ports = action.getPorts();
                if (ports != null) {
                    for(int i = 0; i < ports.length; ++i) {
                        // Set port ID
                        ports[i].setPrimaryKey(new DominionSXSerialPortPK(new Integer(seq.getNextSequenceNumber(DBUtil.getPortTable()))));
                        PortType portType = getManager().getPortTypeByPort(ports[i]);
                        ports[i].setPortTypePK((PortTypePK)portType.getPrimaryKey());
                        // Ports start disabled; enabling them is left to later updates.
                        ports[i].setIsEnabled(Boolean.FALSE);
                        ports[i].setIsSynchronized(Boolean.TRUE);
                        getDatabaseOperations().addPort((PortPK)ports[i].getPrimaryKey(), ports[i], pk);
                    }
                }
            } catch (Exception e) {
                getSessionCtx().setRollbackOnly();
                throw new ApplianceManagerException(e.getMessage(), e);
            }
            
            // Added power supply port
            Integer powerSupplyPortId = new Integer(seq.getNextSequenceNumber( DBUtil.getPortTable() ));
            PowerSupplyPort powerSupplyPort = new PowerSupplyPort();
            powerSupplyPort.setPrimaryKey(new PowerSupplyPortPK(powerSupplyPortId));   
            // The name is the appliance name followed by a space and "Power Supply", for example
            // "Rack7 Power Supply".
            powerSupplyPort.setPortName(appliance.getName() + " " + "Power Supply");
            powerSupplyPort.setIsSynchronized(Boolean.TRUE);
            PortType portType = getManager().getPortTypeByPort(powerSupplyPort);
            powerSupplyPort.setPortTypePK((PortTypePK)portType.getPrimaryKey());
            getDatabaseOperations().addPort((PortPK)powerSupplyPort.getPrimaryKey(), powerSupplyPort, pk);
            
            return pk;
            
        }catch (ApplianceManagerException e) {
            getSessionCtx().setRollbackOnly();
            throw e;
        } finally {
            if( logger.isEnabledFor(Level.DEBUG) ) {
                logger.debug(
                        CommandCenterCoreMessages.getString(
                                "com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.DominionSXApplianceManagementPlugin.LOG_ADD_APPLIANCE_END"));
            }
        }
    }

    /**
     * Second step of adding. It logs into the device with the original credentials and creates the
     * generated master user and the observer user. It then logs in as the new master user and
     * deletes the original account. The order matters: the removal runs under the new master user,
     * which exists only once doAddMasterUser has succeeded. Returns null, and any failure marks
     * the transaction for rollback.
     */
    @Override
    public Object addApplianceFinish(final AppliancePK appliancePk) throws ApplianceManagerException {
        try {
            // Remove default access user and set new access user
            DominionSX dominion = (DominionSX)databaseOperations.getAppliance(appliancePk);
            // Counts every stored port minus the single power supply port added by
            // addApplianceStart; for example, 9 stored ports give 8.
            int portsCount = manager.getAppliancePorts(appliancePk).size()-1; //exclude power supply port
            
            String accessUserName = dominion.getAccessUsername();
            // The decrypt helpers return null instead of throwing when decryption fails, so a bad
            // stored value shows up as a login failure on the device.
            String accessPassword = decryptAccessPassword(dominion.getAccessPassword());
            
            String newUserName = dominion.getAccessGeneratedUsername();
            String newPassword = decryptAccessGeneratedPassword(dominion.getAccessGeneratedPassword());
            
            String observerUserName = dominion.getObserverGeneratedUsername();
            String observerPassword = decryptObserverGeneratedPassword(dominion.getObserverGeneratedPassword());

            AddMasterUserAction addAction = new AddMasterUserAction(
                    getHtmlBoxParameters(dominion.getRealIpAddress()), 
                    dominion.getRealIpAddress(), 
                    LOGIN_SERIAL_PORT, 
                    accessUserName, 
                    accessPassword);
            
            // Creates the generated master user; afterwards userInfo on the action may carry the
            // name the device reports for the account that logged in.
            addAction.doAddMasterUser(newUserName, newPassword);
            
            AddObserverUserAction observerAction;
            observerAction = new AddObserverUserAction(
                    getHtmlBoxParameters(dominion.getRealIpAddress()), 
                    dominion.getRealIpAddress(), 
                    LOGIN_SERIAL_PORT, 
                    accessUserName, 
                    accessPassword);
            
            // Passes the serial port count; getAppliancePortConnectionParams passes -1 when it
            // creates an observer user later.
            observerAction.doAddObserverUser(observerUserName, observerPassword, portsCount);
            
            // Prefers the username reported back by the add action and falls back to the stored
            // original username when none was reported.
            String userNameToRemove = (addAction.userInfo != null && addAction.userInfo.getuserName() != null) ?
            		addAction.userInfo.getuserName() : dominion.getAccessUsername();
            
            RemoveMasterUserAction removeAction;
            removeAction = new RemoveMasterUserAction(
                    getHtmlBoxParameters(dominion.getRealIpAddress()), 
                    dominion.getRealIpAddress(), 
                    LOGIN_SERIAL_PORT, 
                    newUserName, 
                    newPassword);
                        
            // Deletes the original account, so from here on only the generated and observer users
            // can log in with what is stored.
            removeAction.doRemoveMasterUser( userNameToRemove );            
            return null;
            
        } catch (Exception e) {
            getSessionCtx().setRollbackOnly();
            throw new ApplianceManagerException(e.getMessage(), e);
        }
    }
    
    /**
     * Returns the device to its accounts from before the add. It re-adds the original master user
     * while logged in as the generated user, removes the observer user if one was recorded, then
     * removes the generated user while logged in as the original user. Afterwards it clears port
     * associations and deletes the row. If a device step fails, the user is asked whether to
     * continue, and a yes answer still deletes the database record.
     */
    @Override
    public void deleteAppliance(final AppliancePK appliancePK) throws ApplianceManagerException {
        if( logger.isEnabledFor(Level.DEBUG) ) {
            logger.debug(
                    CommandCenterCoreMessages.getString(
                            "com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.DominionSXApplianceManagementPlugin.LOG_DELETE_APPLIANCE_BEGIN"));
        }
        
        try {
            // getAppliance decrypts the passwords, so every action below receives plaintext
            // credentials.
            DominionSX dominion = (DominionSX)getAppliance(appliancePK);
            try {
                // Revert default access user
                AddMasterUserAction addAction = new AddMasterUserAction(
                        getHtmlBoxParameters(dominion.getRealIpAddress()), 
                        dominion.getRealIpAddress(), 
                        LOGIN_SERIAL_PORT, 
                        dominion.getAccessGeneratedUsername(), 
                        dominion.getAccessGeneratedPassword());
                addAction.doAddMasterUser(dominion.getAccessUsername(), dominion.getAccessPassword());
                
                // The observer name is null when no observer user was ever created, for example
                // when getAppliancePortConnectionParams never ran in observer mode for this
                // record.
                if( dominion.getObserverGeneratedUsername() != null ) {
	                RemoveMasterUserAction removeAction = new RemoveMasterUserAction(
	                        getHtmlBoxParameters(dominion.getRealIpAddress()), 
	                        dominion.getRealIpAddress(), 
	                        LOGIN_SERIAL_PORT, 
	                        dominion.getAccessUsername(), 
	                        dominion.getAccessPassword());
	                removeAction.doRemoveMasterUser(dominion.getObserverGeneratedUsername());
                }
                
                RemoveMasterUserAction removeAction = new RemoveMasterUserAction(
                        getHtmlBoxParameters(dominion.getRealIpAddress()), 
                        dominion.getRealIpAddress(), 
                        LOGIN_SERIAL_PORT, 
                        dominion.getAccessUsername(), 
                        dominion.getAccessPassword());
                removeAction.doRemoveMasterUser(dominion.getAccessGeneratedUsername());
            } catch (Exception e) {
                // The answer is looked up under the same key the question below is issued with, so
                // the second pass through this catch finds the user's response.
                QuestionUserInputResponse proceedAnyway = (QuestionUserInputResponse)
                    ctx.findUserInputResponse("DominionSXApplianceManagementPlugin.proceedAnyway");
                
                // With no answer yet, a yes/no question is thrown inside a
                // UserInputRequiredException wrapped in ApplianceManagerException. The outer catch
                // marks the transaction for rollback, so nothing is deleted on this pass.
                if (proceedAnyway == null) {
                    String question = CommandCenterCoreMessages
                        .getString("com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.DominionSXApplianceManagementPlugin.QUESTION_EXCEPTION_OCCURED_CONTINUE_PROCEED", 
                                new String[] {e.getMessage() != null && e.getMessage().trim().length() > 0 ? e.getMessage() : e.toString()});
                    String yes = CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.DominionSXApplianceManagementPlugin.ANSWER_YES");
                    String no  = CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.DominionSXApplianceManagementPlugin.ANSWER_NO");
                    
                    DefaultQuestionUserInputRequest req = 
                        new DefaultQuestionUserInputRequest("DominionSXApplianceManagementPlugin.proceedAnyway",
                                                            question,
                                                            new String[] {yes, no}, false);
                    
                    throw new ApplianceManagerException(
                            new UserInputRequiredException(req));
                    
                } else {
                    String[] answers = proceedAnyway.getAnswers();
                    // Only a first answer equal to the localized yes, ignoring case, lets the
                    // delete continue; null answers or any other reply roll back and rethrow the
                    // original device error.
                    if (answers == null ||
                        !CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.DominionSXApplianceManagementPlugin.ANSWER_YES").equalsIgnoreCase(answers[0])) {
                        
                        getSessionCtx().setRollbackOnly();
                        throw new ApplianceManagerException(e.getMessage(), e);
                    }
                }
            }
                
            // Port associations are removed before the appliance row is deleted.
            removeAssociablesFromPorts(appliancePK);
            getDatabaseOperations().deleteAppliance(appliancePK);
        } catch (ApplianceManagerException e) {
            getSessionCtx().setRollbackOnly();
            throw e;
        } finally {
            if( logger.isEnabledFor(Level.DEBUG) ) {
                logger.debug(
                        CommandCenterCoreMessages.getString(
                                "com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.DominionSXApplianceManagementPlugin.LOG_DELETE_APPLIANCE_END"));
            }
        }
    }

    int portsCount = 0;
    
    /**
     * Merges updatedAppliance into the record loaded by getAppliance, which holds decrypted
     * passwords. It then re-encrypts the three passwords and writes the record back. For a
     * DominionSX, a null access or generated password after the merge stops the update with a
     * message naming the appliance; getAppliance produces such nulls when decryption fails. When
     * refreshSecurity is true, the manager's security cache update runs after the write.
     */
    @Override
    public void updateAppliance(final Appliance updatedAppliance, boolean refreshSecurity) throws ApplianceManagerException {
        if( logger.isEnabledFor(Level.DEBUG) ) {
            logger.debug(
                    CommandCenterCoreMessages.getString(
                            "com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.DominionSXApplianceManagementPlugin.LOG_UPDATE_APPLIANCE_BEGIN"));
        }
        
        try {
            Appliance applianceInDB = getAppliance((AppliancePK)updatedAppliance.getPrimaryKey());
            // The flag controlling whether null fields are copied is taken from updatedAppliance
            // itself.
            applianceInDB.copyValuesFrom(updatedAppliance, updatedAppliance.getCopyNullValues());
            if ( applianceInDB instanceof DominionSX ) {
            	DominionSX sx = (DominionSX)applianceInDB;
            	// The access password is checked first and the generated password second; the
            	// observer password is not checked before it is encrypted.
            	if( sx.getAccessPassword() == null) {
                    String errMsg = CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.DominionSXApplianceManagementPlugin.EXCEPTION_UNABLE_TO_RETRIEVE_ACCESS_PASSWORD", new String[]{sx.getName()});
                    throw new ApplianceManagerException(errMsg);            		
            	} else if ( sx.getAccessGeneratedPassword() == null) {
                    String errMsg = CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.DominionSXApplianceManagementPlugin.EXCEPTION_UNABLE_TO_RETRIEVE_ACCESS_GENERATED_PASSWORD", new String[]{sx.getName()});
                    throw new ApplianceManagerException(errMsg);
            	} else {
	            	// Re-encryption is needed because getAppliance left the fields as plaintext;
	            	// writing without it would store plaintext.
	            	sx.setAccessGeneratedPassword(cryptAccessGeneratedPassword(sx.getAccessGeneratedPassword()));
	            	sx.setAccessPassword(cryptAccessPassword(sx.getAccessPassword()));
	            	sx.setObserverGeneratedPassword(cryptObserverGeneratedPassword(sx.getObserverGeneratedPassword()));
            	}
            }
        	
            getDatabaseOperations().updateAppliance((AppliancePK)applianceInDB.getPrimaryKey(), applianceInDB);
            
            if (refreshSecurity) {
                // Skipped when refreshSecurity is false, as in getAppliancePortConnectionParams,
                // which only records new observer credentials.
                getManager().fireAppliaceSecurityCacheUpdate();
            }
        } catch (ApplianceManagerException e) {
            getSessionCtx().setRollbackOnly();
            throw e;
        } finally {
            if( logger.isEnabledFor(Level.DEBUG) ) {
                logger.debug(
                        CommandCenterCoreMessages.getString(
                                "com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.DominionSXApplianceManagementPlugin.LOG_UPDATE_APPLIANCE_END"));
            }
        }
    }

    /**
     * Reads the device's firmware version with the generated credentials and writes it only when
     * it differs from the stored one. Changed means a non-null stored value that does not equal
     * the new one, which also covers a new null, or a null stored value with a non-null new one.
     * For example, stored "2.1" and read "2.1" write nothing, while stored null and read "2.1"
     * update the record and send UpdateApplianceEvent.
     */
    @Override
    public void synchronizeApplianceFirmwareFromDeviceToDB(AppliancePK appliancePK) throws ApplianceManagerException {
        try {
            DominionSX dominion = (DominionSX)getAppliance(appliancePK);
            
            // Set firmware version
            GetVersionInfo versionAction;
            versionAction = new GetVersionInfo(
                    getHtmlBoxParameters(dominion.getRealIpAddress()), 
                    dominion.getRealIpAddress(), 
                    LOGIN_SERIAL_PORT, 
                    dominion.getAccessGeneratedUsername(), 
                    dominion.getAccessGeneratedPassword());
            String newFirmwareVersion = versionAction.getFirmwareVersion();
            if(
                    (dominion.getFirmwareVersion() != null && !dominion.getFirmwareVersion().equals(newFirmwareVersion)) ||
                    (dominion.getFirmwareVersion() == null && newFirmwareVersion != null) 
                ) {
                dominion.setFirmwareVersion(newFirmwareVersion);
                // updateAppliance reloads and re-encrypts, so passing this decrypted object is
                // what it expects; true also refreshes the security cache.
                updateAppliance(dominion, true);
                manager.sendEvent( new UpdateApplianceEvent(appliancePK) );
            }
        } catch (Exception e) {
            getSessionCtx().setRollbackOnly();
            throw new ApplianceManagerException(e.getMessage(), e);
        }

    }

    /**
     * Pushes the stored appliance settings and all serial ports to the device with
     * SyncDeviceAction, and tells the user if the device will restart. Then it reloads the record,
     * marks it synchronized, promotes any pending TCP port and IP address to the current values,
     * and marks each pushed port synchronized. Any failure rolls back.
     */
    @Override
    public void synchronizeApplianceFromDBToDevice(AppliancePK appliancePK) throws ApplianceManagerException {
        if( logger.isEnabledFor(Level.DEBUG) ) {
            logger.debug(
                    CommandCenterCoreMessages.getString(
                            "com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.DominionSXApplianceManagementPlugin.LOG_SYNCHRONIZE_APPLIANCE_BEGIN"));
        }
        
        try {
            DominionSX original = (DominionSX)getAppliance(appliancePK);
            DominionSXSerialPort[] appliancePorts = null;
            try {
                SyncDeviceAction syncAction = new SyncDeviceAction(
                        getHtmlBoxParameters(original.getRealIpAddress()), 
                        original.getRealIpAddress(), 
                        LOGIN_SERIAL_PORT, 
                        original.getAccessGeneratedUsername(), 
                        original.getAccessGeneratedPassword());
                
                // Only DominionSXSerialPort entries are pushed, so the power supply port is
                // neither sent nor marked synchronized here.
                Collection collection = getManager().getAppliancePorts(appliancePK);
                ArrayList ports = new ArrayList();
                for (Iterator iterator = collection.iterator(); iterator.hasNext();) {
                    Object object = iterator.next();
                    //Sync only Serial Ports
                    if (object instanceof DominionSXSerialPort) {
                        ports.add(object);
                    }
                }

                appliancePorts = (DominionSXSerialPort[])ports.toArray(new DominionSXSerialPort[0]);
                // The appliance record goes along with the ports; synchronizePortFromDBToDevice
                // passes null instead of the record.
                syncAction.doSync(original, appliancePorts);
                if( syncAction.willRestart ) {
                    getCommandExecutorContext().notifyUser(
                            new DefaultNotifyUserOutputRequest(
                                    CommandCenterCoreMessages.getString(
                                            "com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.DominionSXApplianceManagementPlugin.NOTIFY_DEVICE_RESTARTED",
                                            new String[]{original.getName()})));
                }
                // Reloaded through the database operations rather than getAppliance, so the
                // password fields stay encrypted and the update below writes them back unchanged.
                Appliance appliance = getDatabaseOperations().getAppliance((AppliancePK)original.getPrimaryKey());
                appliance.setIsSynchronized(Boolean.TRUE);
                if(appliance instanceof DominionSX) {
                    // A pending value replaces the current one and is then cleared; for example, a
                    // new TCP port of 5001 becomes the TCP port and the new-port field becomes
                    // null.
                    if(((DominionSX)appliance).getNewTcpPortNumber() != null) {
                        ((DominionSX)appliance).setTcpPortNumber(((DominionSX)appliance).getNewTcpPortNumber());
                        ((DominionSX)appliance).setNewTcpPortNumber(null);
                    }
                    if(((DominionSX)appliance).getNewIPAddress() != null) {
                        ((DominionSX)appliance).setIpAddress(((DominionSX)appliance).getNewIPAddress());
                        ((DominionSX)appliance).setNewIPAddress(null);
                    }
                }
                getDatabaseOperations().updateAppliance((AppliancePK)original.getPrimaryKey(), appliance);
                if(appliancePorts != null) {
                    // Each port is reloaded before its flag is set, so only the synchronized flag
                    // changes in the stored port.
                    for(int i = 0; i < appliancePorts.length; ++i) {
                        Port port = getDatabaseOperations().getPort((PortPK)appliancePorts[i].getPrimaryKey());
                        port.setIsSynchronized(Boolean.TRUE);
                        getDatabaseOperations().updatePort((PortPK)appliancePorts[i].getPrimaryKey(), port);
                    }
                }
            } catch (Exception e) {
                getSessionCtx().setRollbackOnly();
                throw new ApplianceManagerException(e.getMessage(), e);
            }
        } catch (ApplianceManagerException e) {
            getSessionCtx().setRollbackOnly();
            throw e;
        } finally {
            if( logger.isEnabledFor(Level.DEBUG) ) {
                logger.debug(
                        CommandCenterCoreMessages.getString(
                                "com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.DominionSXApplianceManagementPlugin.LOG_SYNCHRONIZE_APPLIANCE_END"));
            }
        }
    }

    /**
     * Empty: synchronizing from device to database leaves the stored record as it is for this
     * appliance type.
     */
    @Override
    public void synchronizeApplianceFromDeviceToDB(final ApplianceSynchronizationData syncData) throws ApplianceManagerException {
        // Nothing to synchronize from the device.
    }

    /**
     * Pushes one port to the device and marks it synchronized. Keys of the power supply port type
     * are skipped entirely, without a device call or a flag change. Only DominionSXSerialPort
     * ports are sent, through doSync with a single-element array and null in place of the
     * appliance record. Ports of other types are still marked synchronized.
     */
    @Override
    public void synchronizePortFromDBToDevice(AppliancePK appliancePK, PortPK portPK) throws ApplianceManagerException {
        if( logger.isEnabledFor(Level.DEBUG) ) {
            logger.debug(
                    CommandCenterCoreMessages.getString(
                            "com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.DominionSXApplianceManagementPlugin.LOG_SYNCHRONIZE_PORT_BEGIN"));
        }
        
        try {   
            if(!(portPK instanceof PowerSupplyPortPK)) {
                DominionSX original = (DominionSX)getAppliance(appliancePK);
                // Read through the manager with the command context, while the flag update below
                // reads the port again through the database operations.
                Port appliancePort = getManager().getPort(getCommandExecutorContext(), portPK);
                
                if( logger.isEnabledFor(Priority.DEBUG) ) {
                    logger.debug(
                            CommandCenterCoreMessages.getString(
                                    "com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.DominionSXApplianceManagementPlugin.LOG_SYNCHRONIZE_PORT_WITH_ID_HAVE_SYNCH_STATUS",
                                    new String[]{portPK.getId().toString(), appliancePort.getIsSynchronized().toString()}));
                }
                
                if (appliancePort instanceof DominionSXSerialPort) {
                    try {
                        SyncDeviceAction syncAction = new SyncDeviceAction(
                                getHtmlBoxParameters(original.getRealIpAddress()), 
                                original.getRealIpAddress(), 
                                LOGIN_SERIAL_PORT, 
                                original.getAccessGeneratedUsername(), 
                                original.getAccessGeneratedPassword());

                        DominionSXSerialPort[] appliancePorts = { (DominionSXSerialPort)appliancePort };
                        syncAction.doSync(null, appliancePorts);
                        if( syncAction.willRestart ) {
                            getCommandExecutorContext().notifyUser(
                                    new DefaultNotifyUserOutputRequest(
                                            CommandCenterCoreMessages.getString(
                                                    "com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.DominionSXApplianceManagementPlugin.NOTIFY_DEVICE_RESTARTED",
                                                    new String[]{original.getName()})));
                        }
                    } catch (Exception e) {
                        getSessionCtx().setRollbackOnly();
                        throw new ApplianceManagerException(e.getMessage(), e);
                    }
                }
                // Runs for every port that is not a power supply port, including ports of types
                // that were not sent to the device.
                Port port = getDatabaseOperations().getPort(portPK);
                port.setIsSynchronized(Boolean.TRUE);
                getDatabaseOperations().updatePort(portPK, port);
            }
        } catch (ApplianceManagerException e) {
            getSessionCtx().setRollbackOnly();
            throw e;
        } finally {
            if( logger.isEnabledFor(Level.DEBUG) ) {
                logger.debug(
                        CommandCenterCoreMessages.getString(
                                "com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.DominionSXApplianceManagementPlugin.LOG_SYNCHRONIZE_PORT_END"));
            }
        }
    }
    
    /**
     * Loads the appliance and decrypts its three password fields for a DominionSX; other types are
     * returned as stored. A missing record becomes ApplianceNotFoundException. A field that fails
     * to decrypt comes back null instead of throwing, and updateAppliance later rejects a null
     * access or generated password.
     */
    @Override
    public Appliance getAppliance(AppliancePK appliancePK) throws ApplianceManagerException {
        if( logger.isEnabledFor(Level.DEBUG) ) {
            logger.debug(
                    CommandCenterCoreMessages.getString(
                            "com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.DominionSXApplianceManagementPlugin.LOG_GET_APPLIANCE_BEGIN"));
        }
        
        try {
            Appliance appliance = null;
            try {
                appliance = getDatabaseOperations().getAppliance(appliancePK);
            } catch (BeanNotFoundException e) {
                throw new ApplianceNotFoundException(e);
            }
            
            if(appliance instanceof DominionSX) {
            	DominionSX sx = (DominionSX)appliance;
            	sx.setAccessGeneratedPassword(decryptAccessGeneratedPassword(sx.getAccessGeneratedPassword()));
            	sx.setAccessPassword(decryptAccessPassword(sx.getAccessPassword()));
            	sx.setObserverGeneratedPassword(decryptObserverGeneratedPassword(sx.getObserverGeneratedPassword()));
            }
            return appliance;
        } finally {
            if( logger.isEnabledFor(Level.DEBUG) ) {
                logger.debug(
                        CommandCenterCoreMessages.getString(
                                "com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.DominionSXApplianceManagementPlugin.LOG_GET_APPLIANCE_END"));
            }
        }
    }
    
    /**
     * Loads the appliance and sets the three password fields to null on the returned object,
     * leaving the usernames in place. The stored values are untouched. No not-found conversion is
     * done here, unlike getAppliance.
     */
    @Override
    public Appliance getApplianceWithoutAccessData(AppliancePK appliancePK) throws ApplianceManagerException {
        if( logger.isEnabledFor(Level.DEBUG) ) {
            logger.debug(
                    CommandCenterCoreMessages.getString(
                            "com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.DominionSXApplianceManagementPlugin.LOG_GET_APPLIANCE_WITHOUT_ACCESS_DATA_BEGIN"));
        }
        
        try {
            Appliance appliance = getDatabaseOperations().getAppliance(appliancePK);
            
            if(appliance instanceof DominionSX) {
            	DominionSX sx = (DominionSX)appliance;
            	sx.setAccessGeneratedPassword(null);
            	sx.setAccessPassword(null);
            	sx.setObserverGeneratedPassword(null);
            }
            return appliance;
        } finally {
            if( logger.isEnabledFor(Level.DEBUG) ) {
                logger.debug(
                        CommandCenterCoreMessages.getString(
                                "com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.DominionSXApplianceManagementPlugin.LOG_GET_APPLIANCE_WITHOUT_ACCESS_DATA_END"));
            }
        }
    }

    
    /**
     * Returns application id 2 for every port, operating system and browser.
     */
    @Override
    public ApplicationPK getAutoDetectApplicationPK(Port port, String osName,
            String browserName) throws ApplianceManagerException {
        return new ApplicationPK(new Integer(RC_APPLICATION_ID)); 
    }

    
    
    /**
     * Builds a client URL for a serial port session; the power supply port is rejected. It reads
     * the applet parameters from the device, registers a connection with the ConnectionManager
     * aimed at the device address and TCP port, and adds addressing parameters that depend on
     * proxy mode. It copies the Serializable parameters onto the connection and returns a relative
     * URL with the application id and the URL-encoded connection id. For example, application 2
     * and connection id "a b" give "/CommandCenterWeb/application/2?ConnectionId=a+b".
     */
    @Override
    public String getPortConnectionURL(Appliance appliance, Port port,
            Interface theInterface, String ccHostAddress,
            ApplianceAccessPoint accessFromOutsideOfHost,
            Application application, String osName, String browserName, boolean proxyMode, boolean observer)
            throws ApplianceManagerException {

        if( logger.isEnabledFor(Level.DEBUG) ) {
            logger.debug(
                    CommandCenterCoreMessages.getString(
                            "com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.DominionSXApplianceManagementPlugin.LOG_GET_PORT_CONNECTION_URL_BEGIN"));
        }
        
        try {
            if(port instanceof PowerSupplyPort)
                throw new ApplianceManagerException(
                        CommandCenterCoreMessages.getString(
                                "com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.DominionSXApplianceManagementPlugin.EXCEPTION_UNABLE_TO_CONNECT_TO_POWER_SUPPLY_PORT"));
            // The device parameters are fetched before the connection is created, so a device
            // failure does not leave a registered connection behind.
            PortConnectionParams params = getAppliancePortConnectionParams(appliance, port, observer);
            ConnectionManager m = BeanHelper.getConnectionManager();
            CCConnectionID id = m.createConnection(
                    getCommandExecutorContext().getSession(),
                    appliance,
                    port,
                    accessFromOutsideOfHost,
                    null,
                    theInterface,
                    ((DominionSX)appliance).getRealIpAddress(), 
                    ((DominionSX)appliance).getTcpPortNumber().intValue(),
                    null,
                    0
                    );
            
            CCConnection connection = m.getConnection(id);
            
            Map applicationParams = params.getApplicationParams();
            
            // With a proxy port configured, the client is pointed at the Command Center host and
            // the first proxy port, for example PortAddress "8443". With no proxy port, it falls
            // back to the device address and TCP port, and no ConnectionId parameter is added.
            if( proxyMode ) {
                CCServerExportObject proxy = BeanHelper.getCCProxyExportObject();
                if( proxy.getServerPort() != null && proxy.getServerPort().length > 0) {
                    int serverPort = proxy.getServerPort()[0];
                    applicationParams.put("PortAddress", Integer.toString(serverPort));
                    applicationParams.put("ConnectionId", id.toString());
                    applicationParams.put("CCProxyMode", "true");
                    applicationParams.put("IPAddress", ccHostAddress);
                } else {
                    applicationParams.put("IPAddress", ((DominionSX)appliance).getRealIpAddress());
                    applicationParams.put("TCPPort", ((DominionSX)appliance).getTcpPortNumber());                    
                }
            } else {
                applicationParams.put("ConnectionId", id.toString());
                applicationParams.put("IPAddress", ((DominionSX)appliance).getRealIpAddress());
                applicationParams.put("TCPPort", ((DominionSX)appliance).getTcpPortNumber());
            }
            
            //Add all parameters to the connection
            for(Iterator i = applicationParams.entrySet().iterator(); i.hasNext(); ) {
                Map.Entry entry = (Map.Entry)i.next();
                
                // Non-Serializable values stay in the parameter map but are not attached to the
                // connection.
                if(entry.getValue() instanceof Serializable)
                    connection.addParameter((entry.getKey().toString()),(Serializable)(entry.getValue()));     
            }           
            
            return "/CommandCenterWeb/application/" + ((ApplicationPK)application.getPrimaryKey()).getId() + "?ConnectionId=" + URLEncoder.encode(id.toString(), "UTF-8");           
        } catch (Exception e) {
            throw new ApplianceManagerException(e.getMessage(), e);
        } finally {
            if( logger.isEnabledFor(Level.DEBUG) ) {
                logger.debug(
                        CommandCenterCoreMessages.getString(
                                "com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.DominionSXApplianceManagementPlugin.LOG_GET_PORT_CONNECTION_URL_END"));
            }
        }
    }

    /**
     * Chooses the login for the applet session: the generated access user by default, or the
     * observer user when observer is true, creating that user on the device if none is recorded
     * yet. It then asks the device for a session id for this port, fetches the port's applet page
     * with that id, and parses the first applet into the returned parameters.
     */
    public PortConnectionParams getAppliancePortConnectionParams(final Appliance appliance,
            final Port port, boolean observer) throws ApplianceManagerException {
        if( logger.isEnabledFor(Level.DEBUG) ) {
            logger.debug(
                    CommandCenterCoreMessages.getString(
                            "com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.DominionSXApplianceManagementPlugin.LOG_GET_APPLIANCE_PORT_CONNECTION_PARAMS_BEGIN"));
        }
        
        try {
            if(port instanceof PowerSupplyPort)
                throw new ApplianceManagerException(
                        CommandCenterCoreMessages.getString(
                                "com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.DominionSXApplianceManagementPlugin.EXCEPTION_UNABLE_TO_CONNECT_TO_POWER_SUPPLY_PORT"));

            DominionSX dominion = (DominionSX)appliance;
            
            // The appliance is expected to carry decrypted passwords, as returned by getAppliance.
            String login = dominion.getAccessGeneratedUsername();
            String password = dominion.getAccessGeneratedPassword();
            
            if( observer ) {
                if( dominion.getObserverGeneratedUsername() != null ) {
                    login = dominion.getObserverGeneratedUsername();
                    password = dominion.getObserverGeneratedPassword();
                } else {
                	// The observer user is created on the device while logged in as the generated
                	// access user, and is then saved to the record, so later calls reuse it.
                	try {
	                    String observerUserName = PasswordUtil.generateUserName(dominion.getAccessUsername());
	                    String observerPassword = PasswordUtil.generatePassword(dominion.getAccessPassword());
	                    
	                    dominion.setObserverGeneratedUsername( observerUserName );
	                    // The observer password is kept in plaintext on the object, and
	                    // updateAppliance below encrypts it before saving. It is the plaintext
	                    // observerPassword that is used to log in.
	                    dominion.setObserverGeneratedPassword( observerPassword );

	                    AddObserverUserAction observerAction = new AddObserverUserAction(
	                           getHtmlBoxParameters(dominion.getRealIpAddress()), 
	                           dominion.getRealIpAddress(), 
	                           LOGIN_SERIAL_PORT, 
	                           dominion.getAccessGeneratedUsername(), 
	                           dominion.getAccessGeneratedPassword());
	                    // Passes -1 as the port count, unlike addApplianceFinish, which passes the
	                    // number of serial ports.
	                    observerAction.doAddObserverUser(observerUserName, observerPassword, -1);
	                    
	                    // false means no security cache refresh, since only observer credentials
	                    // change.
	                    this.updateAppliance(dominion, false);

	                    login = observerUserName;
	                    password = observerPassword;
                	} catch (Exception e) {
                		getSessionCtx().setRollbackOnly();
                		// Rethrown as is and wrapped into ApplianceManagerException by the outer
                		// catch.
                		throw e; 
                	}
                }
            } 
            
            GetRequestSessionIDAction action = new GetRequestSessionIDAction(
                    getHtmlBoxParameters(dominion.getRealIpAddress()),
                    dominion.getRealIpAddress(),
                    LOGIN_SERIAL_PORT,
                    login,
                    password);

            // The session id is requested for this port's number and appended to the page path
            // below.
            int sessionId = action.getRequestSessionID(port.getPortNumber());
            String url = "https://"+dominion.getRealIpAddress()+"/app/app"+port.getPortNumber().intValue()+"/indexApp.htm"+"?"+sessionId;
            // The per-port page is fetched with the same session id, and its IPAddress parameter
            // is rewritten to the address used to connect.
            String htmlContent = getHtmlBoxParameters(
                    ((DominionSX)appliance).getRealIpAddress(),
                    "/app/app" + port.getPortNumber().intValue()+ "/indexApp.htm"+"?"+sessionId);
            return buidAppletParamsFromHtml(url, htmlContent);
        } catch (Exception e) {
            throw new ApplianceManagerException(e.getMessage(), e);
        } finally {
            if( logger.isEnabledFor(Level.DEBUG) ) {
                logger.debug(
                        CommandCenterCoreMessages.getString(
                                "com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.DominionSXApplianceManagementPlugin.LOG_GET_APPLIANCE_PORT_CONNECTION_PARAMS_END"));
            }
        }
    }

    /**
     * Sends a reset to the device with the generated credentials. Nothing is written to the
     * database and no rollback is requested; errors are wrapped into ApplianceManagerException.
     */
    @Override
    public void resetAppliance(AppliancePK appliancePK) throws ApplianceManagerException {
        if( logger.isEnabledFor(Level.DEBUG) ) {
            logger.debug(
                    CommandCenterCoreMessages.getString(
                            "com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.DominionSXApplianceManagementPlugin.LOG_RESET_APPLIANCE_BEGIN"));
        }
        
        try {
            DominionSX appliance = (DominionSX)getAppliance(appliancePK);
            ResetAction action = new ResetAction(
                    getHtmlBoxParameters(appliance.getRealIpAddress()), 
                    appliance.getRealIpAddress(), 
                    LOGIN_SERIAL_PORT, 
                    appliance.getAccessGeneratedUsername(), 
                    appliance.getAccessGeneratedPassword());
            action.doReset();
        } catch (Exception e) {
            throw new ApplianceManagerException(e.getMessage(), e);
        } finally {
            if( logger.isEnabledFor(Level.DEBUG) ) {
                logger.debug(
                        CommandCenterCoreMessages.getString(
                                "com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.DominionSXApplianceManagementPlugin.LOG_RESET_APPLIANCE_END"));
            }
        }
    }

    /**
     * Makes the firmware file available through the built-in FTP server under a one-off username,
     * password and the file name "firmware", then tells the device to fetch it from the FTP
     * server's address and first port. The file system is registered before doUpgrade, so the
     * credentials exist by the time the device logs in.
     */
    @Override
    public void upgradeAppliance(Appliance appliance, Firmware firmware,
            final ProgressListener progressListener) throws ApplianceManagerException {
        
        if( logger.isEnabledFor(Level.DEBUG) ) {
            logger.debug(
                    CommandCenterCoreMessages.getString(
                            "com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.DominionSXApplianceManagementPlugin.LOG_UPGRADE_APPLIANCE_BEGIN"));
        }
            
        try {
            UpgradeAction action = new UpgradeAction(
                    getHtmlBoxParameters(((DominionSX)appliance).getRealIpAddress()), 
                    ((DominionSX)appliance).getRealIpAddress(), 
                    LOGIN_SERIAL_PORT, 
                    ((DominionSX)appliance).getAccessGeneratedUsername(), 
                    ((DominionSX)appliance).getAccessGeneratedPassword());

            final FTPManager ftpManager = BeanHelper.getFTPManager();
            final String ftpHostName = ftpManager.getServerInetAddress().getHostAddress();
            // Uses the first port the FTP manager reports.
            final int ftpPort = ftpManager.getServerPort()[0]; 
            // The username carries the current time in milliseconds; the password carries a random
            // token of up to 13 digits from nextFtpToken.
            final String userName = "username_" + System.currentTimeMillis();
            final String password = "password_" + nextFtpToken();
            final String fileName = "firmware";
            
            final CCFTPFileSystem system = new CCFTPFileSystem(userName, password, true, -1, -2L);
            // The device sees the firmware under the fixed name "firmware", whatever the local
            // file is called.
            system.add(new CCFTPLocalFile(fileName, new File(firmware.getFileName())));
            ftpManager.allowFileSystem(system);
          
            action.doUpgrade(ftpHostName, ftpPort, fileName, userName, password);
        } catch (Exception e) {
            throw new ApplianceManagerException(e.getMessage(), e);
        } finally {
            if( logger.isEnabledFor(Level.DEBUG) ) {
                logger.debug(
                        CommandCenterCoreMessages.getString(
                                "com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.DominionSXApplianceManagementPlugin.LOG_UPGRADE_APPLIANCE_END"));
            }
        }
    }
    
    /**
     * Returns the device's configuration text, read with the generated credentials;
     * backupAppliance converts it with ConfigParser before storing it.
     */
    public String getApplianceConfiguration(AppliancePK appliancePK) throws ApplianceManagerException {
        if( logger.isEnabledFor(Level.DEBUG) ) {
            logger.debug(
                    CommandCenterCoreMessages.getString(
                            "com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.DominionSXApplianceManagementPlugin.LOG_GET_APPLIANCE_CONFIGURATION_BEGIN"));
        }
        
        try {
            DominionSX appliance = (DominionSX)getAppliance(appliancePK);
            // Logs the fetched start page, the address, the login port and the generated username
            // at debug level; the password is not logged.
            logger.debug(getHtmlBoxParameters(appliance.getRealIpAddress()));
            logger.debug(appliance.getRealIpAddress());
            logger.debug(new Integer(LOGIN_SERIAL_PORT));
            logger.debug(appliance.getAccessGeneratedUsername());
            
            GetConfigurationAction action = new GetConfigurationAction(
                    getHtmlBoxParameters(appliance.getRealIpAddress()),
                    appliance.getRealIpAddress(),
                    LOGIN_SERIAL_PORT,
                    appliance.getAccessGeneratedUsername(),
                    appliance.getAccessGeneratedPassword());
            return action.getConfiguration();
        } catch (Exception e) {
            throw new ApplianceManagerException(e.getMessage(), e);
        } finally {
            if( logger.isEnabledFor(Level.DEBUG) ) {
                logger.debug(
                        CommandCenterCoreMessages.getString(
                                "com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.DominionSXApplianceManagementPlugin.LOG_GET_APPLIANCE_CONFIGURATION_END"));
            }
        }
    }
    
    /**
     * Fetches the device's start page /app/app0/indexApp.htm over HTTPS, retrying once on
     * IOException; a second failure propagates. Everything from the first "IPAddress" up to, but
     * not including, the next ">" is replaced. For address A, NAME=IPAddress VALUE="x"> becomes
     * NAME=IPAddress VALUE="A">. If "IPAddress" is missing, or no ">" follows it, the page is
     * returned unchanged.
     */
    protected static String getHtmlBoxParameters(String ipAddress)  throws IOException, NoSuchAlgorithmException, KeyManagementException, ApplianceManagerException {
        String html="";
        int startIndex,endIndex;
        try {
            html =  HttpUtil.getHttpsContent(ipAddress, "/app/app0/indexApp.htm");
        } catch (IOException e) {
            html =  HttpUtil.getHttpsContent(ipAddress, "/app/app0/indexApp.htm");
        } 
        //Replace the IP Address in the html with the address used to connect.
        startIndex = html.indexOf("IPAddress");
        if (startIndex != -1)
        {
            endIndex = html.indexOf(">",startIndex);
            if (endIndex != -1)
            {
                html = html.substring(0, startIndex) + "IPAddress VALUE=\"" + ipAddress + "\"" + html.substring(endIndex, html.length());
            }
        }
        return html;
    }

    /**
     * Same fetch, single retry and IPAddress rewrite as the one-argument form, but for any path;
     * getAppliancePortConnectionParams uses it for per-port pages that carry a session id.
     */
    protected static String getHtmlBoxParameters(String ipAddress, String path)  throws IOException, NoSuchAlgorithmException, KeyManagementException, ApplianceManagerException {
        String html="";
        int startIndex,endIndex;
        try {
            html =  HttpUtil.getHttpsContent(ipAddress, path);
        } catch (IOException e) {
            html =  HttpUtil.getHttpsContent(ipAddress, path);
        } 
        //Replace the IP Address in the html with the address used to connect.
        startIndex = html.indexOf("IPAddress");
        if (startIndex != -1)
        {
            endIndex = html.indexOf(">",startIndex);
            if (endIndex != -1)
            {
                html = html.substring(0, startIndex) + "IPAddress VALUE=\"" + ipAddress + "\"" + html.substring(endIndex, html.length());
            }
        }
        return html;
    }

    /**
     * Parses the HTML with the Swing HTML parser. The attributes of the first APPLET tag go into
     * the properties map, and the name and value of each PARAM inside that applet go into the
     * parameter map. Keys are the parser's attribute names converted with toString. Later applets
     * are ignored. The url argument is not read.
     */
    public PortConnectionParams buidAppletParamsFromHtml(String url, String html) throws Exception {
        final Map appletProperties = new HashMap();
        final Map appletParams = new HashMap();

        HTMLEditorKit.ParserCallback callback = new HTMLEditorKit.ParserCallback() {
            // Both flags live in the callback, so each call to this method starts with fresh
            // state.
            boolean inApplet = false;
            boolean finishFirstApplet = false;

            // Method called when a start tag is identified
            public void handleStartTag(HTML.Tag tag,
                                       MutableAttributeSet attrSet,
                                       int pos) {
                // Once an APPLET end tag has been seen, finishFirstApplet stays true and later
                // applets add nothing.
                if ( tag == HTML.Tag.APPLET && !finishFirstApplet) {
                    inApplet = true;
                    Enumeration enumer = attrSet.getAttributeNames();
                    while (enumer.hasMoreElements()) {
                        Object attributeName = enumer.nextElement();
                        Object attributeValue = attrSet.getAttribute(attributeName);
                        appletProperties.put(attributeName == null? null : attributeName.toString(), attributeValue == null? null : attributeValue.toString());
                    }
                }
            }
            // Method called when a simple tag (e.g. an empty element) is identified
            public void handleSimpleTag(HTML.Tag tag,
                                        MutableAttributeSet attrSet,
                                        int position) {
                // PARAM tags outside the first applet are ignored.
                if ( tag == HTML.Tag.PARAM && inApplet && !finishFirstApplet) {
                    String paramName = null;
                    String paramValue = null;
                    Enumeration enumer = attrSet.getAttributeNames();
                    while (enumer.hasMoreElements()) {
                        Object attributeName = enumer.nextElement();
                        Object attributeValue = attrSet.getAttribute(attributeName);

                        if ( "name".equalsIgnoreCase(attributeName == null? null : attributeName.toString())) {
                            paramName = attributeValue == null? null : attributeValue.toString();
                        }
                        if ( "value".equalsIgnoreCase(attributeName == null? null : attributeName.toString())) {
                            paramValue = attributeValue == null? null : attributeValue.toString();
                        }
                    }
                    // A PARAM without a name attribute is stored under a null key, and a repeated
                    // name overwrites the earlier value.
                    appletParams.put(paramName, paramValue);
                }
            }
            // Method called when the end of a tag is found
            public void handleEndTag(HTML.Tag tag, int position) {
                if ( tag == HTML.Tag.APPLET ) {
                    inApplet = false;
                    finishFirstApplet = true;
                }
            }
        };

        // The third argument tells the parser to ignore any charset directive in the page, because
        // the text is already a Java string.
        new ParserDelegator().parse( new StringReader(html),
                                     callback,
                                     true);

        
        return new PortConnectionParams( appletProperties, appletParams );
    }



    @Override
    public TopologyView getTopologyView(AppliancePK appliancePK)
            throws ApplianceManagerException {
        // Delegates to the base plugin's getTopologyAppliance with the value 3 and wraps the
        // result in a TopologyView.
        return new TopologyView(getTopologyAppliance(appliancePK, 3));
    }

    /**
     * Reads the outlet states of a power strip through the device port it hangs on. It keeps only
     * outlets that have a stored, enabled outlet port with a port number which the logged-in user
     * may VIEW or CONTROL right now. It then replaces the raw entries with OutletStatus objects.
     * For example, if the device reports outlets 1 on, 2 off and 3 on and the user may see outlets
     * 1 and 3, the result holds two statuses.
     */
    @Override
    public PowerStripStatus getPowerStripStatus(PowerStrip powerStrip, Appliance appliance, Port port) throws ApplianceManagerException {
        if(logger.isEnabledFor(Priority.DEBUG)) {
            logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.DominionSXApplianceManagementPlugin.LOG_GET_POWER_STRIP_STATUS_BEGIN"));
        }
        try {
            // A port without a number fails with a message naming the port id.
            if(port.getPortNumber() == null)
                throw new ApplianceManagerException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.DominionSXApplianceManagementPlugin.EXCEPTION_MISSING_PORT_NUMBER_FOR_PORT", new Integer[]{((PortPK)port.getPrimaryKey()).getId()})); 

            GetPowerStripStatusAction status = new GetPowerStripStatusAction(
                    getHtmlBoxParameters(((DominionSX)appliance).getRealIpAddress()),
                    ((DominionSX)appliance).getRealIpAddress(),
                    port.getPortNumber().intValue(),
                    ((DominionSX)appliance).getAccessGeneratedUsername(),
                    ((DominionSX)appliance).getAccessGeneratedPassword());
            PowerStripStatus powerStripStatus = status.getPowerStripStatus(port.getPortNumber());
                
            Collection outletPorts = getManager().getAppliancePortsByStatus(getCommandExecutorContext(), (PowerStripPK)powerStrip.getPrimaryKey(), Boolean.FALSE, Boolean.TRUE);
            // Maps an outlet port number to its outlet port key, so the device's outlet numbers
            // can be matched to stored ports.
            Hashtable table = new Hashtable();
            UserPK userPK = new UserPK(ctx.getLoggedUserName());
            // One timestamp is used for every permission check in this call.
            Date currentDate = new Date();
            for(Iterator i = outletPorts.iterator(); i.hasNext();) {
                OutletPort outletPort = (OutletPort)i.next();
                
                if(outletPort.getPortNumber() != null && outletPort.getIsEnabled() != null && outletPort.getIsEnabled()) {
                    if( getManager().hasUserHavePermissionOnPort(getCommandExecutorContext(), userPK, (PortPK)outletPort.getPrimaryKey(), PolicyPriority.VIEW, currentDate) ||
                        getManager().hasUserHavePermissionOnPort(getCommandExecutorContext(), userPK, (PortPK)outletPort.getPrimaryKey(), PolicyPriority.CONTROL, currentDate) )
                        table.put(outletPort.getPortNumber(), outletPort.getPrimaryKey());
                }
            }
                
            List statuses = new ArrayList();
            // Each entry maps an outlet number to a Boolean state; outlets with no matching
            // visible port are dropped.
            for(Iterator i = powerStripStatus.getColOutletStatus().iterator(); i.hasNext();) {
                Map.Entry entry = (Map.Entry)i.next();
                OutletPortPK outletPortPK = (OutletPortPK)table.get(entry.getKey());
                if(outletPortPK != null) {
                    OutletStatus outletStatus = new OutletStatus(outletPortPK, (Boolean)entry.getValue());
                    statuses.add(outletStatus);
                }                    
            }
                
            // The collection is replaced, so callers receive OutletStatus objects instead of raw
            // map entries.
            powerStripStatus.setColOutletStatus(statuses);
            return powerStripStatus;                    
        } catch(Exception ex) {
            if(logger.isEnabledFor(Priority.WARN))
                logger.warn(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.DominionSXApplianceManagementPlugin.LOG_GET_POWER_STRIP_STATUS_EXCEPTION"), ex);
            // Every exception is wrapped, including the ApplianceManagerException thrown for a
            // missing port number.
            throw new ApplianceManagerException(ex);
        } finally {
            if(logger.isEnabledFor(Priority.DEBUG)) {
                logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.DominionSXApplianceManagementPlugin.LOG_GET_POWER_STRIP_STATUS_END"));
            }
        }            
    }

    /**
     * Checks that the device port and the outlet port both have port numbers, then sends the
     * operation for that outlet through the device port with the generated credentials. Errors are
     * logged at WARN and wrapped; nothing is written to the database.
     */
    @Override
    public void setPower(PowerStrip powerStrip, Appliance appliance,
            Port appliancePort, OutletPort port, PowerControlOperation operation) throws ApplianceManagerException {
        
        if(logger.isEnabledFor(Priority.DEBUG)) {
            logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.DominionSXApplianceManagementPlugin.LOG_SET_POWER_BEGIN"));
        }
        try {
            if(appliancePort.getPortNumber() == null)
                throw new ApplianceManagerException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.DominionSXApplianceManagementPlugin.EXCEPTION_MISSING_PORT_NUMBER_FOR_PORT", new Integer[]{((PortPK)port.getPrimaryKey()).getId()}));
            
            if(port.getPortNumber() == null)
                throw new ApplianceManagerException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.DominionSXApplianceManagementPlugin.EXCEPTION_MISSING_PORT_NUMBER_FOR_OUTLET_PORT", new Integer[]{((PortPK)port.getPrimaryKey()).getId()}));

            SetPowerAction powerAction = new SetPowerAction(
                    getHtmlBoxParameters(((DominionSX)appliance).getRealIpAddress()),
                    ((DominionSX)appliance).getRealIpAddress(),
                    appliancePort.getPortNumber().intValue(),
                    ((DominionSX)appliance).getAccessGeneratedUsername(),
                    ((DominionSX)appliance).getAccessGeneratedPassword());
            powerAction.setPower(appliancePort.getPortNumber(), port.getPortNumber(), operation);
        } catch(Exception ex) {
            if(logger.isEnabledFor(Priority.WARN))
                logger.warn(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.DominionSXApplianceManagementPlugin.LOG_SET_POWER_EXCEPTION"), ex);
            throw new ApplianceManagerException(ex);
        } finally {
            if(logger.isEnabledFor(Priority.DEBUG)) {
                logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.DominionSXApplianceManagementPlugin.LOG_SET_POWER_END"));
            }
        }
    }
    
    private static String nextFtpToken() {
        // Masking with Long.MAX_VALUE clears the sign bit, so the value is never negative, and the
        // remainder keeps it below 10^13. For example, 25000000000123 gives 5000000000123. Leading
        // zeros are not padded, so the token can be shorter than 13 digits.
        return Long.toString((FTP_RANDOM.nextLong() & Long.MAX_VALUE) % 10000000000000L);
    }

    protected synchronized String getNextFileName() {
        // Temporary file name built from the current time in milliseconds.
        return "DominionSXManagementHandler_" + System.currentTimeMillis() + ".tmp";
    }
    
    /**
     * Reads the device configuration, converts it with ConfigParser, writes it to a temporary file
     * and hands that file to the manager as a backup item. The item is named with the appliance
     * name followed directly by Date.toString(), with no separator. The temporary file is deleted
     * in the finally block whether the store succeeds or not.
     */
    @Override
    public void backupAppliance(Appliance appliance,
            ApplianceBackupPK applianceBackupPK) throws ApplianceManagerException {

        if( logger.isEnabledFor(Level.DEBUG) ) {
            logger.debug(
                    CommandCenterCoreMessages.getString(
                            "com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.DominionSXApplianceManagementPlugin.LOG_BACKUP_APPLIANCE_BEGIN"));
        }

        File deviceConfigFile = null;
        try {
            // Get appliance configuration
            String config = getApplianceConfiguration((AppliancePK)appliance.getPrimaryKey());

            // Parse configuration
            String configAsXML = ConfigParser.parse(config);

            // Save configuration to a temporary file
            File tempDir = new File(System.getProperty("java.io.tmpdir"));
            deviceConfigFile = new File(tempDir, getNextFileName());

            FileOutputStream out = new FileOutputStream(deviceConfigFile);
            // getBytes uses the platform default charset.
            byte[] bytes = configAsXML.getBytes();
            out.write(bytes, 0, bytes.length);
            out.flush();
            out.close();

            // Save it to backups db and file system
            ApplianceBackupItem item = new ApplianceBackupItem();
            item.setApplianceBackupPK(applianceBackupPK);
            item.setConfigurationName(appliance.getName() + new Date().toString());

            getManager().addBackupApplianceItem(applianceBackupPK, item, deviceConfigFile, new ApplianceBackupAccessItem());
        } catch (IOException e) {
            getSessionCtx().setRollbackOnly();
            throw new ApplianceManagerException(e.getMessage(), e);
        } finally {
            // The file is deleted right after addBackupApplianceItem returns, so that call has to
            // finish with the file before returning.
            if(deviceConfigFile != null)
                deviceConfigFile.delete();
            if( logger.isEnabledFor(Level.DEBUG) ) {
                logger.debug(
                        CommandCenterCoreMessages.getString(
                                "com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.DominionSXApplianceManagementPlugin.LOG_BACKUP_APPLIANCE_END"));
            }
        }
    }
    
    /**
     * Stores a backup file supplied by the caller without contacting the device, under the same
     * naming as backupAppliance. The file is not deleted here, and any failure rolls back. The log
     * messages are the same ones backupAppliance uses.
     */
    @Override
    public void uploadApplianceBackup(Appliance appliance,
                                      ApplianceBackupPK applianceBackupPK,
                                      File file)
        throws ApplianceManagerException {

        if( logger.isEnabledFor(Level.DEBUG) ) {
            logger.debug(
                         CommandCenterCoreMessages.getString(
                                                             "com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.DominionSXApplianceManagementPlugin.LOG_BACKUP_APPLIANCE_BEGIN"));
        }

        try {
            // Save it to backups db and file system
            ApplianceBackupItem item = new ApplianceBackupItem();
            item.setApplianceBackupPK(applianceBackupPK);
            item.setConfigurationName(appliance.getName() + new Date().toString());
        
            getManager().addBackupApplianceItem(applianceBackupPK, item, file, new ApplianceBackupAccessItem());
        } catch (Exception e) {
            getSessionCtx().setRollbackOnly();
            throw new ApplianceManagerException(e.getMessage(), e);
        } finally {
            if( logger.isEnabledFor(Level.DEBUG) ) {
                logger.debug(
                             CommandCenterCoreMessages.getString(
                                                                 "com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.DominionSXApplianceManagementPlugin.LOG_BACKUP_APPLIANCE_END"));
            }
        }
    }
    

    public String cryptAccessGeneratedPassword(String accessGeneratedPassword)
    throws ApplianceManagerException {
    	// Each field is encrypted with its own name as the second argument, and decryption has to
    	// pass the same name.
    	return crypt(accessGeneratedPassword, "accessGeneratedPassword");
    }
    
    public String decryptAccessGeneratedPassword(String accessGeneratedPassword)
    throws ApplianceManagerException {
    	// Any Throwable from decryption, errors included, is logged at WARN without the exception
    	// and turned into a null return.
    	try {
    		return decrypt(accessGeneratedPassword, "accessGeneratedPassword");
    	} catch (Throwable e) {
    		if ( logger.isEnabledFor(Level.WARN) ) {
    			logger.warn(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.DominionSXApplianceManagementPlugin.LOG_EXCEPTION_UNABLE_TO_DECRYPT_ACCESS_GENERATED_PASSWORD"));
    		}
    		
    		// error will be caught in updateAppliance
    		return null;
    	}
    }

    public String cryptAccessPassword(String accessPassword)
    throws ApplianceManagerException {
    	return crypt(accessPassword, "accessPassword");
    }
    
    public String decryptAccessPassword(String accessPassword)
    throws ApplianceManagerException {
    	// Same null-on-failure rule as the other decrypt helpers; updateAppliance rejects the
    	// resulting null access password.
    	try {
    		return decrypt(accessPassword, "accessPassword");
    	} catch (Throwable e) {
    		if ( logger.isEnabledFor(Level.WARN) ) {
    			logger.warn(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.DominionSXApplianceManagementPlugin.LOG_EXCEPTION_UNABLE_TO_DECRYPT_ACCESS_PASSWORD"));
    		}
    		
    		// error will be caught in updateAppliance
    		return null;
    	}
    }
 
    public String cryptObserverGeneratedPassword(String observerGeneratedPassword)
    throws ApplianceManagerException {
    	return crypt(observerGeneratedPassword, "observerGeneratedPassword");
    }

    public String decryptObserverGeneratedPassword(String observerGeneratedPassword)
    throws ApplianceManagerException {
    	// A null from here is not checked by updateAppliance, which encrypts the observer password
    	// as it stands.
    	try {
    		return decrypt(observerGeneratedPassword, "observerGeneratedPassword");
    	} catch (Throwable e) {
    		if ( logger.isEnabledFor(Level.WARN) ) {
    			logger.warn(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.DominionSXApplianceManagementPlugin.LOG_EXCEPTION_UNABLE_TO_DECRYPT_OBSERVER_GENERATED_PASSWORD"));
    		}
    		
    		return null;
    	}
    }

    /**
     * Probes whether the device answers as an RDM appliance. It wraps the appliance as a
     * DominionSXRDM and takes the discovery port if it has none, then tries to open a
     * DominionSXRDMAction. On success it returns the wrapper. A refused connection returns the
     * original appliance, meaning no RDM listener. A wrong login is rethrown unwrapped so
     * checkLogin can react to it, and other failures are wrapped. The action is destroyed in every
     * case.
     */
    private Appliance getRightAppliance( Appliance appliance, boolean useGeneratedLogin ) throws ApplianceManagerException {

        DominionSXRDM sxRDM = new DominionSXRDM((DominionSX)appliance);
        if (sxRDM.getTcpPortNumber() == null) {
            sxRDM.setTcpPortNumber(getPortForRdmConnection(sxRDM));
        }
    	
    	RDMAction action = null;
    	
    	try {      
    		action = new DominionSXRDMAction(sxRDM, useGeneratedLogin);
    	} catch (NoRouteToHostException e) {
    		throw new ApplianceManagerException(e);
    	} catch ( IncorrectLoginInformationException e) {
    		throw e;
    	} catch (ConnectException e) {
    		return appliance;
    	} catch (ApplicationException e) {
    		throw new ApplianceManagerException(e);
    	} catch (IOException e) {
    		throw new ApplianceManagerException(e);
    	} finally {
        	if ( action != null ) {
        		action.destroy();
        	}
    	}
            		
    	return sxRDM;
    }
    	
	/**
	 * Returns the device version: through the RDM plugin when the probe finds an RDM device,
	 * otherwise by reading the firmware version over the applet path with the original access
	 * credentials and normalizing it through the manager.
	 */
	@Override
	public int[] getApplianceVersion(Appliance appliance) throws Exception {
    	
    	Appliance rightAppliance = getRightAppliance(appliance, false);
    	
    	if ( rightAppliance instanceof DominionSXRDM ) {
    		// A new delegate is created for each call and initialized with this plugin's context,
    		// session context and manager.
    		DominionSXRDMApplianceManagementPlugin rdmDelegate = new DominionSXRDMApplianceManagementPlugin();
    		rdmDelegate.init(ctx, sessionCtx, manager);
    		return rdmDelegate.getApplianceVersion(rightAppliance);
    	}
    	
    	DominionSX dominion = (DominionSX)appliance;
        try {
            // Get firmware version
            GetVersionInfo versionAction;
            versionAction = new GetVersionInfo(
                    getHtmlBoxParameters(dominion.getRealIpAddress()), 
                    dominion.getRealIpAddress(), 
                    LOGIN_SERIAL_PORT, 
                    dominion.getAccessUsername(), 
                    dominion.getAccessPassword());
            return getManager().normalizeVersion( versionAction.getFirmwareVersion() );
        } catch (Exception e) {
            getSessionCtx().setRollbackOnly();
            throw new ApplianceManagerException(e.getMessage(), e);
        }
    }
    
    
    /**
     * Same RDM probe and fallback as getApplianceVersion; on the applet path it returns a map
     * whose only entry is "DI_VERSION" with the raw firmware version string.
     */
    @Override
    public Map getApplianceInfo(Appliance appliance) throws Exception {

    	Appliance rightAppliance = getRightAppliance(appliance, false);
    	
    	if ( rightAppliance instanceof DominionSXRDM ) {
    		DominionSXRDMApplianceManagementPlugin rdmDelegate = new DominionSXRDMApplianceManagementPlugin();
    		rdmDelegate.init(ctx, sessionCtx, manager);
    		return rdmDelegate.getApplianceInfo(rightAppliance);
    	}
    	
    	DominionSX dominion = (DominionSX)appliance;
    	try {
    		// Get firmware version
    		GetVersionInfo versionAction;
    		versionAction = new GetVersionInfo(
    				getHtmlBoxParameters(dominion.getRealIpAddress()), 
    				dominion.getRealIpAddress(), 
    				LOGIN_SERIAL_PORT, 
    				dominion.getAccessUsername(), 
    				dominion.getAccessPassword());
    		Map map = new HashMap();
    		
    		map.put("DI_VERSION", versionAction.getFirmwareVersion());
    		
    		return map;
    	} catch (Exception e) {
    		getSessionCtx().setRollbackOnly();
    		throw new ApplianceManagerException(e.getMessage(), e);
    	}
    }
    
    
    /**
     * Asks the discovery manager for the port to use for the given appliance; any exception is
     * swallowed, and a missing answer gives DEFAULT_RDM_PORT, for example 5000 when discovery is
     * unavailable.
     */
    private Integer getPortForRdmConnection(Appliance appliance) {
        Integer port = null;

        try {
            CommandCenterDiscoveryManager discoveryManager = BeanHelper.getDiscoveryManager();
            port = discoveryManager.getDiscoveryPortForAppliance(appliance);
        } catch (Exception e) {
            // if can't connect to discovery manager, use default port
        }

        return (port != null) ? port : new Integer(DEFAULT_RDM_PORT);
    }
    

    /**
     * Checks the login by first overwriting the appliance's TCP port with the discovery port and
     * probing for RDM. A wrong-login error retries the check through the RDM plugin on a
     * DominionSXRDM copy. A plain DominionSX result uses the base class check, and anything else
     * goes to the RDM plugin. Unlike checkForUpgradedSX, the TCP port on the caller's object is
     * not restored.
     */
    @Override
    public String checkLogin(Appliance appliance, String user, char[] pass, boolean useGeneratedLogin) throws Exception {

        if ( appliance instanceof DominionSX ) {
            ((DominionSX)appliance).setTcpPortNumber(getPortForRdmConnection(new DominionSXRDM()));
        }

    	Appliance rightAppliance = null;
    	
    	try {
    		rightAppliance = getRightAppliance(appliance, useGeneratedLogin);
    	} catch (IncorrectLoginInformationException e) {
    		
    		// retry the login check as SX RDM
    		
    		DominionSXRDMApplianceManagementPlugin handler = new DominionSXRDMApplianceManagementPlugin();
    		handler.init(ctx, sessionCtx, manager);
    		return handler.checkLogin(new DominionSXRDM((DominionSX)appliance), user, pass, useGeneratedLogin);
    	}
    	
    	if ( rightAppliance instanceof DominionSX ) {
    		return super.checkLogin(rightAppliance, user, pass, useGeneratedLogin);
    	}
    	
    	DominionSXRDMApplianceManagementPlugin rdmDelegate = new DominionSXRDMApplianceManagementPlugin();
    	rdmDelegate.init(ctx, sessionCtx, manager);
    	return rdmDelegate.checkLogin(rightAppliance, user, pass, useGeneratedLogin);
    }

    @Override
    public void startAppliancesManagement(Collection appliancePKs,
			String ccIPAddress, 
			int ccMonitorPortNumber, 
			String eventEncryptionRC4Key,
			long applianceExpectedHeartbeatTime, long commandCenterHeartbeatTime)
	throws ApplianceManagerException {
    	
    	// delegate to the SX RDM plugin
    	DominionSXRDMApplianceManagementPlugin rdmDelegate = new DominionSXRDMApplianceManagementPlugin();
    	rdmDelegate.init(ctx, sessionCtx, manager);
    	
    	// The whole batch is handed to the RDM plugin, whatever type the appliances are.
    	rdmDelegate.startAppliancesManagement(appliancePKs, ccIPAddress, ccMonitorPortNumber, 
    			eventEncryptionRC4Key, applianceExpectedHeartbeatTime, commandCenterHeartbeatTime);
    }

	/**
	 * For a DominionSX, first checks whether the device now answers as RDM. If it is still a
	 * DominionSX, the base class starts management. If it was converted, false is returned,
	 * because the old record has been replaced by a new DominionSXRDM record.
	 */
	@Override
	public boolean startApplianceManagement(Appliance appliance, boolean generatedLogin) throws ApplianceManagerException {
		// check if SX upgraded to SXRDM
		Appliance real = appliance;
		if (appliance instanceof DominionSX) {
			real = checkForUpgradedSX( appliance, generatedLogin );
		}
		
		if (real instanceof DominionSX) {
			return super.startApplianceManagement( real, generatedLogin );
		}
		return false;
	}
	
	/**
	 * Sets the discovery port, probes, and if no RDM answers restores the old TCP port and returns
	 * the same object. Otherwise it replaces the stored record: it snapshots categories, port
	 * settings and power strip links, deletes the old row, and adds the device again through the
	 * RDM plugin. It restores the snapshot between addApplianceStart and addApplianceFinish and
	 * sends BrutalUpgradeEvent with the new key, the old key, Boolean.FALSE and the attached power
	 * strips.
	 */
	private Appliance checkForUpgradedSX( Appliance appliance, boolean useGeneratedLogin ) throws ApplianceManagerException {
			DominionSX sx = (DominionSX) appliance;
			Integer oldPort = sx.getTcpPortNumber();
			sx.setTcpPortNumber(getPortForRdmConnection(new DominionSXRDM()));
			
			Appliance found = getRightAppliance(sx, useGeneratedLogin);
			if ( !(found instanceof DominionSXRDM) ) {
				sx.setTcpPortNumber(oldPort);
				return sx;
			}
				
			// found that sx is actually sx rdm
			DominionSXRDMApplianceManagementPlugin handler = new DominionSXRDMApplianceManagementPlugin();
			handler.init(ctx, sessionCtx, manager);
			// The snapshot is taken before the delete, because it reads the old appliance's ports
			// and category elements from the database.
			OldSXProperties props = new OldSXProperties((DominionSXPK)appliance.getPrimaryKey(), handler);
			
			// Deleted through the database operations directly, not deleteAppliance, so no device
			// accounts are changed and no question is asked.
			getDatabaseOperations().deleteAppliance((AppliancePK)appliance.getPrimaryKey());
			
			if( useGeneratedLogin ) {
				DominionSXRDM sxRdm = (DominionSXRDM)found;
				// addApplianceFinish in this class removed the original account from the device,
				// so the generated pair is copied into the access fields used for the new add.
				sxRdm.setAccessUsername(sxRdm.getAccessGeneratedUsername());
				sxRdm.setAccessPassword(sxRdm.getAccessGeneratedPassword());
			}
					
			AppliancePK newPk = handler.addApplianceStart(found);
			// Restoring comes after addApplianceStart, because the new ports must exist to be
			// matched by number, and before addApplianceFinish.
			props.restoreTo((DominionSXRDMPK)newPk, handler);
			handler.addApplianceFinish(newPk);

			getManager().sendEvent( new BrutalUpgradeEvent(newPk,(AppliancePK)appliance.getPrimaryKey(),
			        Boolean.FALSE, props.getAttachedPowerStrips()) );
			// force caller to use newly created instance
			return found;
	}
	
	/**
	 * Preserves essential properties of old SX (such as categories and
	 * power strip connections) and restores them to new SX RDM instance.
	 */
	private class OldSXProperties {
		/**
		 * Category elements of the old appliance; the list stays empty when no category manager is
		 * available, and restoreTo then skips categories.
		 */
		private Collection elements = new ArrayList();
		/** mapping {@link PowerStripPK} to port number, where it is conected */
		private Map powerStripPkToPortNo = new HashMap();
		/** Mapping port number to {@link Port} object */
		private Map portNoToOldPort = new HashMap();
		/**
		 * Defaults to false, which the new power supply port receives if the old one had no
		 * enabled flag.
		 */
		private boolean powerSupplyEnabled;
		
		/**
		 * Collects the old appliance's state keyed by port number, because the new record gets new
		 * port keys. The port maps are filled only inside the category manager check, so without a
		 * category manager restoreTo restores no port settings and no power strip links.
		 */
		public OldSXProperties( final DominionSXPK appliancePk, DominionSXRDMApplianceManagementPlugin handler ) throws ApplianceManagerException {
			Map portPkToPortNumber = new HashMap();
			
			Collection ports = getManager().getAppliancePorts(appliancePk);
			CategoryManager category = BeanHelper.getCategoryManager();
			if ( category != null ) {
				try {
					elements = category.getAllApplianceElements(null, appliancePk);  
				} catch ( ApplianceCategoryException e ) {
					throw new ApplianceManagerException(e);
				}
				
				for ( Iterator it = ports.iterator(); it.hasNext(); ) {
					Port port = (Port) it.next();
					if ( port instanceof PowerSupplyPort ) {
						// A power supply port contributes only its enabled flag here; it is mapped
						// by number below only if it has a port number.
						this.powerSupplyEnabled = (port.getIsEnabled() == null) ? false : port.getIsEnabled().booleanValue();
					}
					Integer portNumber = port.getPortNumber();
					if ( portNumber == null ) {
						continue;
					}
					portPkToPortNumber.put(port.getPrimaryKey(),portNumber);
					portNoToOldPort.put(portNumber, port);
				}
			}
			
			// Power strips linked to one of the old numbered ports are remembered by port number.
			// For example, a strip on old port key 120 with number 4 is stored as 4; restoreTo
			// links it to whichever new port has number 4.
			Collection powerStripPKs = getManager().findAllAppliancePKByApplianceType("PowerStrip");
			for ( Iterator it = powerStripPKs.iterator(); it.hasNext(); ) {
				// Power strips are loaded through the RDM handler passed in, not through this
				// plugin.
				PowerStrip powerStrip = (PowerStrip)handler.getAppliance((AppliancePK)it.next());
				PortPK connectedTo = powerStrip.getConnectedTo();
				Integer portNumber = (Integer) portPkToPortNumber.get(connectedTo);
				if ( portNumber == null ) {
					continue;
				}
				
				powerStripPkToPortNo.put(powerStrip.getPrimaryKey(), portNumber);
			}
		}
		
		/**
		 * Applies the snapshot to the new record. It copies the category elements if any, sets the
		 * power supply port's enabled flag, and matches other ports by the number the RDM handler
		 * reports. A matched port gets its enabled flag when the old value is not null, and its
		 * application only when it has none of its own. All ports are saved in one updatePorts
		 * call, then each remembered power strip is re-linked to the new port with the same
		 * number.
		 */
		public void restoreTo( final DominionSXRDMPK appliancePk, DominionSXRDMApplianceManagementPlugin handler ) throws ApplianceManagerException {
			CategoryManager category = BeanHelper.getCategoryManager();
			if ( category != null && elements.size() != 0) {
				try {
					category.updateApplianceElements(null, appliancePk, elements, false, true);  
				} catch ( ApplianceCategoryException e ) {
					throw new ApplianceManagerException(e);
				}
			}
			
			Map portNumberToPortPK = new HashMap();
			
			Collection ports = getManager().getAppliancePorts(appliancePk);
			for ( Iterator it = ports.iterator(); it.hasNext(); ) {
				Port port = (Port) it.next();
				if ( port instanceof PowerSupplyPort ) {
					port.setIsEnabled(this.powerSupplyEnabled);
					continue;
				}
				// The new port's number comes from the RDM handler, while the old ports were keyed
				// by their stored port numbers; the two must agree for a match.
				Integer portNumber = new Integer(handler.getPortNumber(port));
				Port oldPort = (Port) portNoToOldPort.get(portNumber);
				if ( oldPort == null ) {
					continue;
				}
				Boolean enabled = oldPort.getIsEnabled();
				if ( enabled != null ) {
					port.setIsEnabled(enabled);
				}
				ApplicationPK applicationPk = oldPort.getApplicationPK();
				if ( applicationPk != null && port.getApplicationPK() == null ) {
					port.setApplicationPK(applicationPk);
				}
				
				portNumberToPortPK.put(portNumber, port.getPrimaryKey());
			}
			
			// A single call saves every port of the new appliance, including the power supply port
			// and ports that found no old match.
			getManager().updatePorts(null, ports, false, true, false);
			
			Collection powerStripPKs = getManager().findAllAppliancePKByApplianceType("PowerStrip");
			for ( Iterator it = powerStripPKs.iterator(); it.hasNext(); ) {
				PowerStrip powerStrip = (PowerStrip)handler.getAppliance((AppliancePK)it.next());
				AppliancePK psPk = (AppliancePK)powerStrip.getPrimaryKey();
				Integer portNumber = (Integer) powerStripPkToPortNo.get(psPk);
				// Strips that were not attached to a numbered old port, or whose number has no new
				// port, are left as they are.
				if ( portNumber == null ) {
					continue;
				}
				
				PortPK connectedTo = (PortPK) portNumberToPortPK.get(portNumber);
				if ( connectedTo == null ) {
					continue;
				}
				// The link is written both as a port association and on the power strip record
				// itself.
				getManager().assosiateAppliaceToPortInDB(connectedTo, psPk);
				powerStrip.setConnectedTo(connectedTo);
				getDatabaseOperations().updateAppliance(psPk, powerStrip);
			}
		}
		
		/**
		 * Returns the keys of the power strips that were attached to numbered ports of the old
		 * appliance; the array is empty when none were found.
		 */
		public PowerStripPK[]  getAttachedPowerStrips( ) {
			Set powerStripPKs = powerStripPkToPortNo.keySet();
			return (PowerStripPK[]) powerStripPKs.toArray(new PowerStripPK[powerStripPKs.size()]);
		}
	}

}
