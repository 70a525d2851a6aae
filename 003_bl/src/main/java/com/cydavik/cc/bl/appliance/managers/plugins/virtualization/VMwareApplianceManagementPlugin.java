/*
 * Manages virtual appliances and their virtual machines. It writes a console port and a
 * power-supply port for each machine, builds a web URL that opens a machine console through a
 * connection registered with the connection manager, and handles add, delete, update, read and
 * reset of appliances through the inherited database operations. Stored names carry an "_<id>"
 * suffix that updateAppliance adds and getApplianceCommon strips, and access passwords are
 * encrypted before each write and decrypted after each read. As written here, setPower and
 * getPowerStatus only throw, so resetAppliance ends in that exception unless setPower is
 * overridden.
 */
package com.cydavik.cc.bl.appliance.managers.plugins.virtualization;

import com.cydavik.cc.bl.appliance.managers.ApplianceManager;
import com.cydavik.cc.bl.appliance.managers.exceptions.ApplianceManagerException;
import com.cydavik.cc.bl.appliance.managers.exceptions.ApplianceNotFoundException;
import com.cydavik.cc.bl.appliance.managers.plugins.AbstractApplianceManagementPlugin;
import com.cydavik.cc.bl.appliance.managers.plugins.virtualization.actions.VMwareApplianceAction;
import com.cydavik.cc.bl.connection.ConnectionManager;
import com.cydavik.cc.bl.connection.exceptions.ConnectionManagerException;
import com.cydavik.cc.bl.connection.objects.CCConnection;
import com.cydavik.cc.bl.connection.objects.CCConnectionID;
import com.cydavik.cc.bl.event.EventProcessor;
import com.cydavik.cc.bl.event.exceptions.EventProcessorException;
import com.cydavik.cc.bl.event.objects.CCEvent;
import com.cydavik.cc.bl.event.objects.appliance.AddVirtualApplianceEvent;
import com.cydavik.cc.bl.node.NodeManager;
import com.cydavik.cc.bl.objects.dto.appliance.ApplianceAccessPoint;
import com.cydavik.cc.bl.objects.dto.appliance.ApplianceSynchronizationData;
import com.cydavik.cc.bl.objects.dto.node.PowerControlOperation;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.NetworkManageable;
import com.cydavik.cc.bl.objects.persistable.appliance.VMwareESX;
import com.cydavik.cc.bl.objects.persistable.appliance.VMwareServerAppliance;
import com.cydavik.cc.bl.objects.persistable.appliance.VMwareVirtualCenter;
import com.cydavik.cc.bl.objects.persistable.appliance.VMwareVirtualMachine;
import com.cydavik.cc.bl.objects.persistable.appliance.VirtualAppliance;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.VMwareAppliancePK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.VMwareServerAppliancePK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.VMwareVirtualMachinePK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.VirtualAppliancePK;
import com.cydavik.cc.bl.objects.persistable.application.Application;
import com.cydavik.cc.bl.objects.persistable.application.pk.ApplicationPK;
import com.cydavik.cc.bl.objects.persistable.node.Node;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.Interface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.InterfaceType;
import com.cydavik.cc.bl.objects.persistable.port.Port;
import com.cydavik.cc.bl.objects.persistable.port.PortPK;
import com.cydavik.cc.bl.objects.persistable.port.PortType;
import com.cydavik.cc.bl.objects.persistable.port.PortTypePK;
import com.cydavik.cc.bl.objects.persistable.port.virtualization.VMKVMPort;
import com.cydavik.cc.bl.objects.persistable.port.virtualization.VirtualPowerSupplyPort;
import com.cydavik.cc.bl.objects.persistable.port.virtualization.pk.VMKVMPortPK;
import com.cydavik.cc.bl.objects.persistable.port.virtualization.pk.VirtualPowerSupplyPortPK;
import com.cydavik.cc.bl.sequence.Sequence;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;
import com.cydavik.cc.bl.util.DBUtil;
import com.cydavik.cc.bl.util.VirtualizationUtils;
import com.cydavik.cc.bl.virtualization.CCVirtualizationServiceImpl;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.ejb.CreateException;

import org.apache.log4j.Level;

public class VMwareApplianceManagementPlugin extends AbstractApplianceManagementPlugin {
    public static final String VM_KVM_VIEWER_DEFAULT_TCP_PORT = "902";

    /**
     * Application ID that getAutoDetectApplicationPK returns for VM console ports;
     * getPortConnectionURL puts the given application's ID, not this constant, into the URL path.
     */
    protected static final int VM_KVM_APPLICATION_ID = 300;

    /**
     * Message carried by the exceptions that setPower and getPowerStatus throw.
     */
    protected static final String NOT_SUPPORTED = "This operation is not supported";

    /**
     * Returns a new action object on every call. getPortConnectionURL calls it with the appliance
     * cast to VMwareServerAppliance to obtain the machine's access data.
     */
    public VMwareApplianceAction createAction(VirtualAppliance appliance) throws ApplianceManagerException {
        return new VMwareApplianceAction(appliance);
    }

    protected VMwareAppliancePK createAppliancePK(Integer id) {
        return new VMwareAppliancePK(id);
    }

    /**
     * For each virtual machine, adds two port rows under the given appliance: a console port and a
     * power-supply port. Both carry the machine's sub ID, which getPortConnectionURL later reads
     * to find the machine again. A null list returns without writing, and an empty list writes
     * nothing. Every element must be a VMwareVirtualMachine or the cast throws. The method does
     * nothing to undo ports already added when a later addPort call fails.
     */
    protected void addVirtualMachinesPorts(List lstVirtualMachines, Appliance appliance) throws Exception {
        Sequence seq = getSequence();
        if (lstVirtualMachines == null)
            return;
        AppliancePK appliancePK = (AppliancePK) (appliance.getPrimaryKey());

        for (Iterator it = lstVirtualMachines.iterator(); it.hasNext();) {
            VMwareVirtualMachine virtualMachine = (VMwareVirtualMachine) (it.next());
            VMwareVirtualMachinePK virtualMachinePK = (VMwareVirtualMachinePK) (virtualMachine.getPrimaryKey());
            // The port ID comes from the port table's sequence. The sub ID copied next is the link
            // back to the machine.
            VMKVMPortPK vmPortPK = new VMKVMPortPK(new Integer(seq.getNextSequenceNumber(DBUtil.getPortTable())));
            vmPortPK.setSubID(virtualMachinePK.getSubID());
            VMKVMPort vmPort = new VMKVMPort();
            vmPort.setPrimaryKey(vmPortPK);
            vmPort.setPortName(virtualMachine.getName());
            // A VM console port has no physical port number, so it is fixed at 0. The machine's
            // object ID is kept as the Cydavik port ID instead.
            vmPort.setPortNumber(new Integer(0));
            vmPort.setCydavikPortId(virtualMachine.getObjectID());
            // The port type is looked up by the manager from the port object itself, not from a
            // fixed ID.
            vmPort.setPortTypePK((PortTypePK) getManager().getPortTypeByPort(vmPort).getPrimaryKey());
            // Console ports are stored disabled and marked as synchronized.
            vmPort.setIsEnabled(Boolean.FALSE);
            vmPort.setIsSynchronized(Boolean.TRUE);
            getDatabaseOperations().addPort(vmPortPK, vmPort, appliancePK);

            // A second sequence number gives the power-supply port its own ID while it shares the
            // machine's sub ID with the console port.
            Integer powerSupplyPortId = new Integer(seq.getNextSequenceNumber(DBUtil.getPortTable()));
            VirtualPowerSupplyPort virtualPowerSupplyPort = new VirtualPowerSupplyPort();
            VirtualPowerSupplyPortPK virtualPowerSupplyPortPK = new VirtualPowerSupplyPortPK(powerSupplyPortId);
            virtualPowerSupplyPortPK.setSubID(virtualMachinePK.getSubID());
            virtualPowerSupplyPort.setPrimaryKey(virtualPowerSupplyPortPK);
            // The name comes from the appliance, not the machine, so every power-supply port under
            // appliance "esx1" is named "esx1 Power Supply".
            virtualPowerSupplyPort.setPortName(appliance.getName() + " Power Supply");
            virtualPowerSupplyPort.setIsSynchronized(Boolean.TRUE);
            PortType powerSupplyPortType = getManager().getPortTypeByPort(virtualPowerSupplyPort);
            virtualPowerSupplyPort.setPortTypePK((PortTypePK) powerSupplyPortType.getPrimaryKey());
            getDatabaseOperations().addPort(virtualPowerSupplyPortPK,
                                            virtualPowerSupplyPort,
                                            appliancePK);
        }
    }

    /**
     * Linear search that returns the first type whose interface class name equals ifaceClassName,
     * or null when none matches. The collection must be an ArrayList, or the cast throws, and a
     * null ifaceClassName throws on equals. The InterfaceType created first is only a placeholder
     * and is never returned.
     */
    protected InterfaceType getInterfaceTypeForInterface(Collection allInterfaceTypes,
                                                         String ifaceClassName) {
        InterfaceType type = new InterfaceType();

        ArrayList list = (ArrayList) allInterfaceTypes;
        for (int cnt = 0; cnt < list.size(); cnt++) {
            if (ifaceClassName.equals(((InterfaceType) list.get(cnt)).getInterfaceClassName())) {
                type = (InterfaceType) list.get(cnt);
                return type;
            }
        }
        return null;
    }

    /**
     * Only VMKVMPort ports get a registered connection. For any other port the try body is
     * skipped, encodedConnectionId stays null and the URL carries "ConnectionId=null". Every
     * checked or runtime failure inside the try leaves as an ApplianceManagerException.
     */
    @Override
    public String getPortConnectionURL(Appliance appliance, Port port, Interface iface,
                                       String ccHostAddress, ApplianceAccessPoint accessPoint,
                                       Application application, String osName, String browserName,
                                       boolean proxyMode, boolean observer) throws ApplianceManagerException {
        String encodedConnectionId = null;
        if (logger.isEnabledFor(Level.DEBUG))
            logger.debug("com.cydavik.cc.bl.appliance.managers.plugins.virtualmachine.VirtualApplianceManagementPlugin get VM connection URL: os=" + osName + ";browser=" + browserName);

        try {
            if (port instanceof VMKVMPort) {
                VMwareVirtualMachine virtualMachine = null;
                // This sub ID is the machine's sub ID, which addVirtualMachinesPorts copied onto
                // the port.
                Integer virtualMachineId = ((VMKVMPortPK) port.getPrimaryKey()).getSubID();

                // A virtual center is searched server by server, and the first ESX server that
                // knows the ID wins. Other appliance types leave virtualMachine null and reach the
                // exception below.
                if (appliance instanceof VMwareVirtualCenter) {
                    VMwareVirtualCenter virtualCenter = (VMwareVirtualCenter) appliance;

                    if (virtualCenter.getEsxServersList() != null) {
                        for (Iterator iterator = virtualCenter.getEsxServersList().iterator(); iterator.hasNext();) {
                            VMwareESX esxServer = (VMwareESX) iterator.next();
                            virtualMachine = esxServer.getVirtualMachineByID(virtualMachineId);
                            if (virtualMachine != null) {
                                break;
                            }
                        }
                    }
                } else if (appliance instanceof VMwareESX) {
                    VMwareESX esxServer = (VMwareESX) appliance;
                    virtualMachine = esxServer.getVirtualMachineByID(virtualMachineId);
                }

                // Because this is thrown inside the try, the generic Exception catch below wraps
                // it in a second ApplianceManagerException.
                if (virtualMachine == null) {
                    throw new ApplianceManagerException("Could not find virtual machine with id: "
                            + virtualMachineId);
                }

                // The cast requires a VMwareServerAppliance. A ClassCastException here is wrapped
                // by the generic catch.
                VMwareApplianceAction vmApplianceAction = createAction((VMwareServerAppliance) appliance);


                String host = null;
                String tcpPort = null;
                String encodedUsername = null;
                String encodedPassword = null;
                String configFileUrl = null;

                String[] account = vmApplianceAction.getVirtualMachineAccess(virtualMachine,
                                                                             (VMwareServerAppliance) appliance);
                // The access array is read by position: 0 is the host, 1 the TCP port, 2 the
                // console ticket, which serves as both user name and password, and 3 the config
                // file URL. If the array is null, every connection parameter
                // below is added as null.
                if (account != null) {
                    // A null host falls back to the appliance's real IP address.
                    host = account[0];
                    if (host == null)
                        host = ((VMwareServerAppliance) appliance).getRealIpAddress();
                    tcpPort = account[1];
                    // account[2] is URL-encoded as UTF-8, so "a b/c" becomes "a+b%2Fc". A null
                    // entry throws, and the generic catch wraps the error.
                    encodedUsername = URLEncoder.encode(account[2], "UTF-8");
                    encodedPassword = URLEncoder.encode(account[2], "UTF-8");
                    configFileUrl = account[3];
                }

                // Virtual Machine entity node
                NodeManager nodeManager = BeanHelper.getNodeManager();
                ConnectionManager connectionManager = BeanHelper.getConnectionManager();
                Node node = null;

                try {
                    // Any lookup failure is swallowed. node then stays null and is passed to
                    // createConnection as is.
                    node = nodeManager.getNode(ctx, iface.getNodePK());
                } catch (Exception ignored) {
                    // ignore...
                }
                // The connection record takes the host from the access array but its port number
                // from the appliance's own TCP port, while the "portnumber" parameter below
                // carries account[1]. A null TCP port number throws on intValue.
                CCConnectionID connectionId = connectionManager.createConnection(getCommandExecutorContext().getSession(),
                                                                                 appliance,
                                                                                 port,
                                                                                 accessPoint,
                                                                                 node,
                                                                                 iface,
                                                                                 host,
                                                                                 ((VMwareServerAppliance) appliance).getTcpPortNumber().intValue(),
                                                                                 null,
                                                                                 0);
                CCConnection connection = connectionManager.getConnection(connectionId);
                // The CAB version is the dotted version with commas, so "2.0.1" gives cabVersion
                // "2,0,1" and xpiVersion "2.0.1". A null version throws here.
                String cabVersion = application.getVersion();
                String xpiVersion = cabVersion;
                cabVersion = cabVersion.replace('.', ',');
                // When the access array was null, these parameters, except the two version
                // parameters, are added with null values.
                connection.addParameter("username", encodedUsername);
                connection.addParameter("password", encodedPassword);
                connection.addParameter("ipaddress", host);
                connection.addParameter("portnumber", tcpPort);
                connection.addParameter("connecturl", configFileUrl);
                connection.addParameter("cabVersion", cabVersion);
                connection.addParameter("xpiVersion", xpiVersion);

                // The connection ID goes into a query string, so it is URL-encoded. The os and
                // browser values appended later are not encoded.
                encodedConnectionId = URLEncoder.encode(connectionId.toString(), "UTF-8");
            }
        } catch (UnsupportedEncodingException e) {
            throw new ApplianceManagerException(e);
        } catch (ConnectionManagerException e) {
            throw new ApplianceManagerException(e);
        } catch (Exception e) {
            throw new ApplianceManagerException(e);
        }

        // Names are lowercased before matching. The defaults are set already normalized and pass
        // through the checks below unchanged.
        if (osName != null)
            osName = osName.toLowerCase();
        else
            osName = "Windows"; // default OS name
        if (browserName != null)
            browserName = browserName.toLowerCase();
        else
            browserName = "IE"; // default browser

        // Substring match: "Windows NT" becomes "windows nt" and then "Windows". Any name
        // containing "win", such as "darwin", also maps to "Windows". Unmatched names, such as
        // "mac os x", stay lowercased.
        if (osName.indexOf("win") >= 0) {
            osName = "Windows";
        } else if (osName.indexOf("linux") >= 0) {
            osName = "Linux";
        }

        // "Mozilla/4.0 (compatible; MSIE 6.0)" contains "msie" and maps to "IE", and "netscape" or
        // "firefox" maps to "Firefox". Any other browser, such as "safari", stays lowercased.
        if (browserName.indexOf("microsoft internet explorer") >= 0 || browserName.indexOf("msie") >= 0) {
            browserName = "IE";
        } else if (browserName.indexOf("netscape") >= 0 || browserName.indexOf("firefox") >= 0) {
            browserName = "Firefox";
        }

        // The path uses the given application's ID. For ID 300 the result is
        // "/CommandCenterWeb/application/300?ConnectionId=<encoded id>&os=Windows&browser=IE".
        String conUrl = "/CommandCenterWeb/application/" + (((ApplicationPK) (application.getPrimaryKey())).getId())
                + "?ConnectionId=" + encodedConnectionId + "&os=" + osName + "&browser="
                + browserName;
        return conUrl;
    }

    /**
     * Only VM console ports get an application, ID 300. Every other port gets null, and osName and
     * browserName are not consulted.
     */
    @Override
    public ApplicationPK getAutoDetectApplicationPK(Port port, String osName,
                                                    String browserName) throws ApplianceManagerException {
        ApplicationPK result = null;
        if (port instanceof VMKVMPort) {
            result = new ApplicationPK(new Integer(VM_KVM_APPLICATION_ID));
        }
        return result;
    }

    /**
     * Loads the appliance with a null context and tells the virtualization service about it
     * directly. Any failure, including a failed cast, is logged only at debug level and replaced
     * by sending an AddVirtualApplianceEvent. An exception leaves only if that event also fails.
     * The return value is always null.
     */
    @Override
    public Object addApplianceFinish(AppliancePK appliancePk) throws ApplianceManagerException {
        try {
            // notify the virtualization service of the newly added appliance
            ApplianceManager applianceManager = BeanHelper.getApplianceManager();
            VMwareServerAppliance virtualServer = (VMwareServerAppliance) applianceManager.getAppliance(null,
                                                                                                        (VMwareServerAppliancePK) appliancePk);
            ((CCVirtualizationServiceImpl) BeanHelper.getVirtualizationService()).applianceAdded(virtualServer);
        } catch (Exception e) {
            if (logger.isEnabledFor(Level.DEBUG)) {
                logger.debug(e);
            }
            // direct notification failed; queue an event so that listeners
            // learn about the added appliance
            sendEvent(new AddVirtualApplianceEvent(appliancePk));
        }

        return null;
    }

    /**
     * Hands the event to the event processor. Both the processing failure and a failure to create
     * the processor are rethrown as ApplianceManagerException.
     */
    public void sendEvent(CCEvent event) throws ApplianceManagerException {
        try {
            getEventProcessor().processEvent(event);
        } catch (EventProcessorException ex) {
            throw new ApplianceManagerException(ex);
        } catch (CreateException ex) {
            throw new ApplianceManagerException(ex);
        }
    }


    /**
     * Overridable hook that fetches the processor from BeanHelper on each call.
     */
    protected EventProcessor getEventProcessor() throws CreateException {
        return BeanHelper.getEventProcessor();
    }

    /**
     * Loads the appliance first, so a failed load stops before anything is deleted. The node whose
     * entity ID derives from the appliance key is then removed, and the appliance row is removed
     * last. Only ApplianceManagerException marks the transaction for rollback; a runtime exception
     * such as a failed cast passes through without that call.
     */
    @Override
    public void deleteAppliance(AppliancePK appliancePK) throws ApplianceManagerException {
        if (logger.isEnabledFor(Level.DEBUG))
            logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.virtualmachine.VirtualApplianceManagementPlugin.LOG_DELETE_APPLIANCE_BEGIN")); //$NON-NLS-1$

        try {
            VirtualAppliance virtualAppliance = (VirtualAppliance) getAppliance(appliancePK);
            // Node removal is best effort. Any failure in finding or deleting the node is ignored,
            // and the appliance row is still deleted.
            try {
                NodeManager nodeManager = BeanHelper.getNodeManager();
                String entityId = VirtualizationUtils.getVirtualNodeEntityIdFromPK((VirtualAppliancePK) (virtualAppliance.getPrimaryKey()));
                Node viNode = nodeManager.getNodeByEntityID(entityId);
                if (viNode != null) {
                    nodeManager.deleteNode(null, (NodePK) viNode.getPrimaryKey(), true, true);
                }
            } catch (Exception ignored) {
            }
            getDatabaseOperations().deleteAppliance(appliancePK);
        } catch (ApplianceManagerException e) {
            // Marking rollback before rethrowing keeps the container transaction from committing
            // work already done in this call.
            getSessionCtx().setRollbackOnly();
            throw e;
        } finally {
            if (logger.isEnabledFor(Level.DEBUG))
                logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.virtualmachine.VirtualApplianceManagementPlugin.LOG_DELETE_APPLIANCE_END")); //$NON-NLS-1$
        }
    }

    /**
     * Ignores anything that is not a VirtualAppliance. The name is stored with the ID suffix, so
     * "vm1" with ID 42 is written as "vm1_42" and getApplianceCommon strips it again on read. Name
     * and password are restored on the caller's object only after a successful write. If the write
     * throws, the caller keeps the suffixed name and the encrypted password.
     */
    @Override
    public void updateAppliance(Appliance updatedAppliance, boolean refreshSecurity) throws ApplianceManagerException {
        if (logger.isEnabledFor(Level.DEBUG)) {
            logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.virtualmachine.VirtualApplianceManagementPlugin.LOG_UPDATE_APPLIANCE_BEGIN")); //$NON-NLS-1$
        }
        String realName = updatedAppliance.getName();
        try {
            if (updatedAppliance instanceof VirtualAppliance) {
                VirtualAppliance virtualAppliance = (VirtualAppliance) updatedAppliance;
                virtualAppliance.setName(virtualAppliance.getName() + "_"
                        + ((VirtualAppliancePK) virtualAppliance.getPrimaryKey()).getId().toString());

                VirtualAppliance storedAppliance = (VirtualAppliance) getAppliance((AppliancePK) updatedAppliance.getPrimaryKey());
                storedAppliance.copyValuesFrom(updatedAppliance, virtualAppliance.getCopyNullValues());
                //save the encrypted access password to the database, then restore the
                //decrypted password on the appliance
                virtualAppliance.setAccessPassword(cryptAccessPassword(virtualAppliance.getAccessPassword()));
                getDatabaseOperations().updateAppliance((AppliancePK) updatedAppliance.getPrimaryKey(),
                                                        updatedAppliance);
                // decryptAccessPassword returns null on failure, so the caller's object can end up
                // with no password even though the write succeeded.
                virtualAppliance.setAccessPassword(decryptAccessPassword(virtualAppliance.getAccessPassword()));
                updatedAppliance.setName(realName);
                if (refreshSecurity) {
                    // The security cache is refreshed only when asked for, and only after the
                    // write has succeeded.
                    getManager().fireAppliaceSecurityCacheUpdate();
                }
            }
        } catch (ApplianceManagerException e) {
            getSessionCtx().setRollbackOnly();
            throw e;
        } finally {
            if (logger.isEnabledFor(Level.DEBUG))
                logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.virtualmachine.VirtualApplianceManagementPlugin.LOG_UPDATE_APPLIANCE_END")); //$NON-NLS-1$
        }
    }

    /**
     * Loads the appliance through the manager with the executor context. A non-virtual appliance
     * is rejected with its IP address when it is network manageable, otherwise with the
     * unknown-address text. Failures are not marked for rollback here.
     */
    @Override
    public void resetAppliance(AppliancePK appliancePK) throws ApplianceManagerException {
        if (logger.isEnabledFor(Level.DEBUG))
            logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.virtualmachine.VirtualApplianceManagementPlugin.LOG_RESET_RIB_BEGIN")); //$NON-NLS-1$
        try {
            Appliance appliance = getManager().getAppliance(getCommandExecutorContext(), appliancePK);

            if (!(appliance instanceof VirtualAppliance)) {
                if (appliance instanceof NetworkManageable) {
                    throw new ApplianceManagerException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.virtualmachine.VirtualApplianceManagementPlugin.EXCEPTION_NOT_VM", //$NON-NLS-1$
                                                                                            new String[] { ((NetworkManageable) appliance).getIpAddress() }));
                } else {
                    throw new ApplianceManagerException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.virtualmachine.VirtualApplianceManagementPlugin.EXCEPTION_NOT_VM", //$NON-NLS-1$
                                                                                            new String[] { CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.virtualmachine.VirtualApplianceManagementPlugin.EXCEPTION_UNKNOWN_IP_ADDRESS") })); //$NON-NLS-1$
                }
            }

            VirtualAppliance virtualmachine = (VirtualAppliance) appliance;
            setPower(virtualmachine, PowerControlOperation.POWER_CYCLE);
        } finally {
            if (logger.isEnabledFor(Level.DEBUG))
                logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.virtualmachine.VirtualApplianceManagementPlugin.LOG_RESET_RIB_END")); //$NON-NLS-1$
        }
    }

    @Override
    public String getApplianceConnectionURL(Appliance appliance) throws ApplianceManagerException {
        if (logger.isEnabledFor(Level.DEBUG))
            logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.virtualmachine.VirtualApplianceManagementPlugin.LOG_GET_APPLIANCE_CONNECTION_BEGIN")); //$NON-NLS-1$
        try {
            return "http://" + ((VirtualAppliance) appliance).getRealIpAddress() + "/";
        } finally {
            if (logger.isEnabledFor(Level.DEBUG))
                logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.virtualmachine.VirtualApplianceManagementPlugin.LOG_GET_APPLIANCE_CONNECTION_END")); //$NON-NLS-1$
        }
    }

    /**
     * Returns the appliance with its password decrypted and its name suffix stripped.
     */
    @Override
    public Appliance getAppliance(AppliancePK appliancePK) throws ApplianceManagerException {
        if (logger.isEnabledFor(Level.DEBUG))
            logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.virtualmachine.VirtualApplianceManagementPlugin.LOG_GET_APPLIANCE_BEGIN")); //$NON-NLS-1$
        try {
            return getApplianceCommon(appliancePK);
        } finally {
            if (logger.isEnabledFor(Level.DEBUG))
                logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.virtualmachine.VirtualApplianceManagementPlugin.LOG_GET_APPLIANCE_END")); //$NON-NLS-1$
        }
    }

    @Override
    public Appliance getApplianceWithoutAccessData(AppliancePK appliancePK) throws ApplianceManagerException {
        if (logger.isEnabledFor(Level.DEBUG))
            logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.virtualmachine.VirtualApplianceManagementPlugin.LOG_GET_APPLIANCE_WITHOUT_ACCESS_DATA_BEGIN")); //$NON-NLS-1$
        try {
            // This calls the same path as getAppliance, then clears the access password before
            // returning.
            Appliance appliance = getApplianceCommon(appliancePK);
            if (appliance instanceof VirtualAppliance) {
                ((VirtualAppliance) appliance).setAccessPassword(null);
            }
            return appliance;
        } finally {
            if (logger.isEnabledFor(Level.DEBUG))
                logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.virtualmachine.VirtualApplianceManagementPlugin.LOG_GET_APPLIANCE_WITHOUT_ACCESS_DATA_END")); //$NON-NLS-1$
        }
    }

    /**
     * Shared read path. It decrypts the access password and strips the "_<id>" suffix that
     * updateAppliance adds. A failed decrypt leaves the password null.
     */
    private Appliance getApplianceCommon(AppliancePK appliancePK) throws ApplianceNotFoundException,
            ApplianceManagerException {
        // The result may be null. The instanceof check and the null check before the name step
        // both let it pass through unchanged.
        Appliance appliance = getDatabaseOperations().getAppliance(appliancePK);
        if (appliance instanceof VirtualAppliance) {
            VirtualAppliance virtualAppliance = (VirtualAppliance) appliance;
            if (virtualAppliance.getAccessPassword() != null) {
                virtualAppliance.setAccessPassword(decryptAccessPassword(virtualAppliance.getAccessPassword()));
            }
        }

        // strip the id suffix that keeps the stored appliance name unique
        String uniqueSuffix = "_" + appliancePK.getId();
        // Only the exact suffix is removed. For ID 42, "vm1_42" becomes "vm1", while "vm1_420" is
        // left as is because it does not end with "_42".
        if (appliance != null && appliance.getName() != null && appliance.getName().endsWith(uniqueSuffix)) {
            appliance.setName(appliance.getName().substring(0, appliance.getName().length() - uniqueSuffix.length()));
        }
        return appliance;
    }

    /**
     * Always throws NOT_SUPPORTED, which resetAppliance passes on to its caller.
     */
    public void setPower(Appliance appliance, PowerControlOperation operation) throws ApplianceManagerException {
        throw new ApplianceManagerException(NOT_SUPPORTED);
    }

    public int getPowerStatus(Appliance appliance) throws ApplianceManagerException {
        throw new ApplianceManagerException(NOT_SUPPORTED);
    }

    /**
     * The same "accessPassword" label is passed to decrypt, so the two stay paired.
     */
    public String cryptAccessPassword(String accessPassword) throws ApplianceManagerException {
        return crypt(accessPassword, "accessPassword");
    }

    /**
     * Catches every Throwable, including errors. It logs a warning without the cause and returns
     * null instead of throwing.
     */
    public String decryptAccessPassword(String accessPassword) throws ApplianceManagerException {
        try {
            return decrypt(accessPassword, "accessPassword");
        } catch (Throwable t) {
            if (logger.isEnabledFor(Level.WARN)) {
                logger.warn(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.virtualmachine.VirtualApplianceManagementPlugin.LOG_EXCEPTION_UNABLE_TO_DECRYPT_ACCESS_PASSWORD")); //$NON-NLS-1$
            }
            return null;
        }
    }

    /**
     * This and the three overrides after it do nothing, so sync requests and port updates for
     * these appliances return without touching the database or the device.
     */
    @Override
    public void synchronizeApplianceFromDBToDevice(AppliancePK appliancePK) throws ApplianceManagerException {
        // empty implementation
    }

    @Override
    public void synchronizePortFromDBToDevice(AppliancePK appliancePK, PortPK portPK) throws ApplianceManagerException {
        // empty implementation
    }

    @Override
    public void synchronizeApplianceFromDeviceToDB(ApplianceSynchronizationData syncData) throws ApplianceManagerException {
        // empty implementation
    }

    @Override
    public void updatePort(Port port) throws ApplianceManagerException {
        // empty implementation
    }
}
