/*
 * Resolves one serial port from one of three selectors and relays an SSH terminal to it. The
 * selectors, in order of precedence, are a node or interface given with -i, a numeric port_id
 * argument, and a port name given with -n, optionally narrowed by a device name given with -d. The
 * chosen port then passes lock, enabled, power-strip and permission checks, and the user may be
 * asked for an audit reason. A SerialConnection built by SerialConnectionFactory then runs on a
 * cloned SSH thread while the command thread waits for it. executeImpl stores the session in a
 * field before any private helper runs, because every helper issues its command under that
 * session's ID.
 */
package com.cydavik.cc.bl.net.server.ssh.command.impl;

import com.cydavik.cc.bl.appliance.managers.ApplianceManager;
import com.cydavik.cc.bl.appliance.managers.exceptions.ApplianceManagerException;
import com.cydavik.cc.bl.appliance.managers.lock.ApplianceOperationsRegister;
import com.cydavik.cc.bl.appliance.security.ApplianceSecurityManager;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.appliance.GetApplianceByNameCommand;
import com.cydavik.cc.bl.command.objects.impl.appliance.GetApplianceCommand;
import com.cydavik.cc.bl.command.objects.impl.appliance.result.GetApplianceByNameCommandResult;
import com.cydavik.cc.bl.command.objects.impl.appliance.result.GetApplianceCommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.ErrorCommandResult;
import com.cydavik.cc.bl.command.objects.impl.port.GetAllAppliancePortsCommand;
import com.cydavik.cc.bl.command.objects.impl.port.GetPortCommand;
import com.cydavik.cc.bl.command.objects.impl.port.GetPortConnectionURLCommand;
import com.cydavik.cc.bl.command.objects.impl.port.GetPortsByNameCommand;
import com.cydavik.cc.bl.command.objects.impl.port.result.GetAllAppliancePortsCommandResult;
import com.cydavik.cc.bl.command.objects.impl.port.result.GetPortCommandResult;
import com.cydavik.cc.bl.command.objects.impl.port.result.GetPortsByNameCommandResult;
import com.cydavik.cc.bl.logger.LoggerFactory;
import com.cydavik.cc.bl.logger.reports.AuditTrailLogger;
import com.cydavik.cc.bl.net.server.monitor.CCMonitorExportObject;
import com.cydavik.cc.bl.net.server.ssh.command.SSHCommandDefinition;
import com.cydavik.cc.bl.net.server.ssh.command.SSHCommandTerminalIO;
import com.cydavik.cc.bl.net.server.ssh.command.exceptions.SSHCommandException;
import com.cydavik.cc.bl.net.server.ssh.command.impl.serialconn.DominionKSX2SerialConnection;
import com.cydavik.cc.bl.net.server.ssh.command.impl.serialconn.SXSerialConnection;
import com.cydavik.cc.bl.net.server.ssh.command.impl.serialconn.SerialConnection;
import com.cydavik.cc.bl.net.server.ssh.command.impl.serialconn.SerialConnectionException;
import com.cydavik.cc.bl.net.server.ssh.command.impl.serialconn.SerialConnectionFactory;
import com.cydavik.cc.bl.net.server.ssh.command.input.CloseEventListener;
import com.cydavik.cc.bl.net.server.ssh.command.input.InputValidation;
import com.cydavik.cc.bl.net.server.ssh.command.input.SSHFilteringInputStream;
import com.cydavik.cc.bl.net.server.ssh.command.input.SSHInputReader;
import com.cydavik.cc.bl.node.NodeManager;
import com.cydavik.cc.bl.node.security.NodeSecurityManager;
import com.cydavik.cc.bl.node.security.exceptions.NodeSecurityException;
import com.cydavik.cc.bl.node.security.objects.NodeSecurityFilter;
import com.cydavik.cc.bl.objects.dto.node.InterfaceAvailability;
import com.cydavik.cc.bl.objects.dto.node.InterfaceStatus;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.DominionKSX2;
import com.cydavik.cc.bl.objects.persistable.appliance.DominionSX;
import com.cydavik.cc.bl.objects.persistable.appliance.DominionSXRDM;
import com.cydavik.cc.bl.objects.persistable.appliance.PowerStrip;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.command.CommandGroup;
import com.cydavik.cc.bl.objects.persistable.command.pk.CommandGroupPK;
import com.cydavik.cc.bl.objects.persistable.node.Node;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.Interface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.SerialInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.InterfacePK;
import com.cydavik.cc.bl.objects.persistable.port.Port;
import com.cydavik.cc.bl.objects.persistable.port.PortPK;
import com.cydavik.cc.bl.objects.persistable.port.SerialPort;
import com.cydavik.cc.bl.objects.persistable.port.SerialPortPK;
import com.cydavik.cc.bl.objects.persistable.port.dominionksx.pk.DominionKSXSerialPortPK;
import com.cydavik.cc.bl.objects.persistable.port.dominionksx2.pk.DominionKSX2SerialPortPK;
import com.cydavik.cc.bl.objects.persistable.port.dominionsx.pk.DominionSXRDMSerialPortPK;
import com.cydavik.cc.bl.objects.persistable.port.dominionsx.pk.DominionSXSerialPortPK;
import com.cydavik.cc.bl.objects.persistable.port.ipreach.pk.IPReachSerialPortPK;
import com.cydavik.cc.bl.objects.persistable.security.PolicyPriority;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserPK;
import com.cydavik.cc.bl.reports.messagecodes.AuditTrailMessage;
import com.cydavik.cc.bl.reports.messagecodes.MessageCode;
import com.cydavik.cc.bl.session.objects.CCSession;
import com.cydavik.cc.bl.users.UserManager;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterJbossMessages;
import com.sshtools.j2ssh.SshThread;

import java.io.IOException;
import java.net.InetAddress;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import jcmdline.IntParam;
import jcmdline.StringParam;

import org.apache.log4j.Level;
import org.apache.log4j.MDC;

/** Connect to port command executor
 *
 */
public class ConnectToPortCommandExecutor extends AbstractApplianceCommandExecutor
{
    /**
     * Upper bound, in characters, on the audit reason the user types. It is also inserted into the
     * prompt text: an answer of 256 characters is accepted and one of 257 is rejected.
     */
    private static final int AUDIT_MESSAGE_LENGTH = 256;
    /**
     * Set at the start of each executeImpl call; getPortsByName, getApplianceByName,
     * getAppliancePorts, getAppliance and getPort all read its session ID, so they must only run
     * after that assignment.
     */
    private CCSession session;

    /**
     * Answers true for every call, with no dependence on the state of the connection.
     */
    public boolean handleInterrupt()
    {
        return true;
    }

    /**
     * Each selector branch either leaves a usable Port in port (and, for -i, the SerialInterface
     * in serialIface) or writes a message and returns. Checks and early returns follow in a fixed
     * order: power strip, escape character, permissions, appliance fetch, observer credentials,
     * audit, connection. Every return passes through the finally block at the end.
     */
    public void executeImpl(SSHCommandDefinition cmdDef, SSHCommandTerminalIO terminalIO, CCSession session, boolean hasNextInPipedChain) throws SSHCommandException
    {
        // Declared outside the try so the finally block can still interrupt a live relay thread
        // and close an open connection on every exit path, including exceptions.
        Thread connectionThread = null;
        SerialConnection conn = null;
        SerialInterface serialIface = null;
        PortPK pk;
        Port port = null;
        NodeManager nodeManager = BeanHelper.getNodeManager();
        UserManager userManager = BeanHelper.getUserManager();
        // Must happen before any helper call below, since the helpers use this field rather than
        // the parameter.
        this.session = session;

        try
        {
            // Default escape character; it is replaced only when -e carries exactly one character.
            char escapeChar = '~';
            IntParam portIdParam = (IntParam)getArgument("port_id");
            StringParam escCharOption = (StringParam)getOption("e");
            StringParam portNameParam = (StringParam) getOption("n");
            StringParam deviceNameParam = (StringParam) getOption("d");
            StringParam interfaceIdParam = (StringParam) getOption("i");


            // Interface selector: the value is first tried as a node name, and only if no such
            // node exists is it parsed as a numeric interface ID.
            if (interfaceIdParam.isSet())
            {
                try
                {
                    // When a node by this name exists, the first serial interface that the monitor
                    // reports as both STATUS_UP and IDLE is taken.
                    Node node = nodeManager.getNodeByName(interfaceIdParam.getValue());
                    if (node!=null)
                    {
                        Collection allInterfacesForNode = nodeManager.getInterfacesForNode(
                                (NodePK)node.getPrimaryKey());
                        CCMonitorExportObject monitor = BeanHelper.getCCMonitorExportObject();
                        // Both maps are keyed by interface primary key; an interface absent from
                        // either map yields null, which equals neither constant, so that interface
                        // is skipped.
                        Map availabilities = monitor.getInterfaceAvailabilities();
                        Map statuses = monitor.getInterfaceStatuses();
                        //looking for appropriate interface
                        for (Iterator iter = allInterfacesForNode.iterator(); iter.hasNext();)
                        {
                            Interface iface = (Interface)iter.next();
                            if (iface instanceof SerialInterface)
                            {
                                InterfaceStatus iStatus = (InterfaceStatus)statuses.get(iface.getPrimaryKey());
                                InterfaceAvailability iAvailability = (InterfaceAvailability)availabilities.
                                        get(iface.getPrimaryKey());
                                if (InterfaceStatus.STATUS_UP.equals(iStatus) && InterfaceAvailability.IDLE.
                                        equals(iAvailability))
                                {
                                    serialIface = (SerialInterface)iface;
                                    break;
                                }
                            }
                        }
                        // A named node without an up and idle serial interface is reported as not
                        // found here; the numeric-ID fallback below is not tried for it.
                        if (serialIface==null)
                        {
                            terminalIO.write(CommandCenterJbossMessages.getString(
                                    "SSHServer.MSG_INTERFACE_NOT_FOUND_BY_ID", new String[] {interfaceIdParam
                                            .getValue()}));
                            return;
                        }
                    }
                    // Reached only when no node has this name. For example, "-i 12" with no node
                    // named "12" looks up interface ID 12, while "-i abc" fails in Integer.valueOf
                    // and is reported as not found.
                    if (serialIface==null)
                    {
                        try
                        {
                            Integer interfaceId = Integer.valueOf(interfaceIdParam.getValue());
                            InterfacePK ifacePk = nodeManager.getInterfacePK(interfaceId);
                            Interface iface = nodeManager.getInterface(null, ifacePk);
                            // A non-serial interface leaves serialIface null, and the later
                            // getNodePK call then throws; the outer catch reports that as not
                            // found.
                            if (iface instanceof SerialInterface)
                            {
                                serialIface = (SerialInterface)iface;
                            }
                        } catch (Exception ex)
                        {
                            terminalIO.write(CommandCenterJbossMessages.getString(
                                    "SSHServer.MSG_INTERFACE_NOT_FOUND_BY_ID", new String[]
                                            {interfaceIdParam.getValue()}));
                            return;
                        }
                    }
                    //here we have interface or exception raised
                    //checking the node of this interface for control priority for this user before the attempt to
                    // connect to the interface
                    NodeSecurityFilter controlFilter = new NodeSecurityFilter(
                            new UserPK(session.getSecurityContext().getLoginID().getUsername()),
                            PolicyPriority.CONTROL);
                    // The user's CONTROL-level node set is computed so an interface on a node they
                    // cannot control is refused before any port is loaded.
                    NodeSecurityManager nsm = BeanHelper.getNodeSecurityManager();
                    Collection nodePKs = null;
                    try
                    {
                        nodePKs = nsm.filterNodePKs(null, controlFilter);
                    } catch (NodeSecurityException ex)
                    {
                        terminalIO.write(CommandCenterJbossMessages.getString(
                                "SSHServer.MSG_INTERFACE_NOT_FOUND_BY_ID", new String[] {interfaceIdParam.getValue
                                ()}));
                        return;
                    }
                    // The same not-found message is used for a missing interface and for a node
                    // the user may not control, so both cases look identical to the user.
                    if (!nodePKs.contains(serialIface.getNodePK()))
                    {
                        terminalIO.write(CommandCenterJbossMessages.getString(
                                "SSHServer.MSG_INTERFACE_NOT_FOUND_BY_ID", new String[] {interfaceIdParam
                                        .getValue()}));
                        return;
                    }
                    // An interface without a port is reported as not found.
                    if (serialIface.getPortPK()!=null)
                    {
                        try
                        {
                            // In this branch the appliance lock is checked before the enabled
                            // flag, so a disabled port on a locked appliance reports the lock.
                            port = getPort(serialIface.getPortPK());
                            if (port.getAppliancePK()!=null && ApplianceOperationsRegister.getInstance().
                                    isApplianceLocked(port.getAppliancePK()))
                            {
                                terminalIO.write(CommandCenterJbossMessages.getString(
                                        "SSHServer.MSG_APPLIANCE_LOCKED"));
                                return;
                            }
                            if (!port.getIsEnabled())
                            {
                                terminalIO.write(CommandCenterJbossMessages.getString(
                                        "SSHServer.MSG_INTERFACE_NOT_FOUND_BY_ID", new String[] {interfaceIdParam
                                                .getValue()}));
                                return;
                            }
                        } catch (Exception ex)
                        {
                            terminalIO.write(CommandCenterJbossMessages.getString(
                                    "SSHServer.MSG_INTERFACE_NOT_FOUND_BY_ID", new String[] {interfaceIdParam
                                            .getValue()}));
                            return;
                        }
                    } else
                    {
                        terminalIO.write(CommandCenterJbossMessages.getString(
                                "SSHServer.MSG_INTERFACE_NOT_FOUND_BY_ID", new String[] {interfaceIdParam
                                        .getValue()}));
                        return;
                    }
                } catch (Exception ex)
                {
                    // the interface could not be resolved
                    terminalIO.write(CommandCenterJbossMessages.getString(
                            "SSHServer.MSG_INTERFACE_NOT_FOUND_BY_ID", new String[] {interfaceIdParam
                                    .getValue()}));
                    return;
                }
            } else if (portIdParam.isSet())
            {
                try
                {
                    pk = null;
                    // getPortPkById yields null both for an unknown ID and for an ID whose key is
                    // not a serial port key; both cases get the same not-found message.
                    pk = getPortPkById(Integer.valueOf(portIdParam.intValue()));
                    if (pk == null)
                    {
                        terminalIO.write(CommandCenterJbossMessages.getString("SSHServer.MSG_PORT_NOT_FOUND_BY_ID", new String[]{String.valueOf(portIdParam.intValue())}));
                        return;
                    }

                    port = getPort(pk);
                    // A disabled port is reported as not found rather than as disabled.
                    if (!port.getIsEnabled())
                    {
                        terminalIO.write(CommandCenterJbossMessages.getString("SSHServer.MSG_PORT_NOT_FOUND_BY_ID", new String[]{String.valueOf(portIdParam.intValue())}));
                        return;
                    }
                    // A port with no appliance key skips the lock check and continues.
                    if (port.getAppliancePK()!=null && ApplianceOperationsRegister.getInstance().
                            isApplianceLocked(port.getAppliancePK()))
                    {
                        terminalIO.write(CommandCenterJbossMessages.getString("SSHServer.MSG_APPLIANCE_LOCKED"));
                        return;
                    }
                    //continue processing the case below:
                } catch (Exception ex)
                {
                    // Helper failures already carry formatted message text, so it is written to
                    // the terminal unchanged.
                    terminalIO.write(ex.getMessage());
                    return;
                }
            } else if (portNameParam.isSet())
            {
                try
                {
                    // With -d, the search is limited to the ports of that one appliance; without
                    // it, ports with this name are searched across all appliances.
                    if (deviceNameParam.isSet())
                    {
                        Appliance appliance = getApplianceByName(deviceNameParam.getValue());
                        if (appliance == null)
                        {
                            terminalIO.write(CommandCenterJbossMessages.getString("com.cydavik.cc.bl.net.server.ssh.command.impl.ConnectToPortCommandExecutor.MSG_DEVICE_NOT_FOUND_BY_NAME"));
                            return;
                        }
                        // An appliance without a primary key skips the lock check.
                        if (appliance.getPrimaryKey()!=null && ApplianceOperationsRegister.getInstance().
                                isApplianceLocked((AppliancePK)appliance.getPrimaryKey()))
                        {
                            terminalIO.write(CommandCenterJbossMessages.getString(
                                    "SSHServer.MSG_APPLIANCE_LOCKED"));
                            return;
                        }
                        Collection ports = getAppliancePorts(appliance);

                        Iterator it = ports.iterator();
                        while (it.hasNext())
                        {
                            Port currentPort = (Port)it.next();
                            // A match needs a SerialPort that is enabled and whose name equals the
                            // given value exactly, using case-sensitive String.equals.
                            if (currentPort instanceof SerialPort && currentPort.getIsEnabled() && portNameParam.getValue().equals(currentPort.getPortName()))
                            {
                                // The first match is kept and a second one aborts the command. For
                                // example, two enabled serial ports both named "con1" on the same
                                // device produce the not-unique message.
                                if (port == null)
                                {
                                    port = (SerialPort)currentPort;
                                }
                                else
                                {
                                    terminalIO.write(CommandCenterJbossMessages.getString("com.cydavik.cc.bl.net.server.ssh.command.impl.ConnectToPortCommandExecutor.MSG_PORT_NAME_NOT_UNIQUE", new String[]{portNameParam.getValue()}));
                                    return;
                                }
                            }
                        }
                        if (port == null)
                        {
                            terminalIO.write(CommandCenterJbossMessages.getString("com.cydavik.cc.bl.net.server.ssh.command.impl.ConnectToPortCommandExecutor.MSG_PORT_NOT_FOUND_BY_NAME", new String[]{portNameParam.getValue()}));
                            return;
                        }
                    }
                    else
                    {
                        // Returns port IDs as Integers; null and empty results are both treated as
                        // no match.
                        Collection<Integer> portIds = getPortsByName(portNameParam.getValue());
                        if ((portIds == null) || (portIds.size() == 0))
                        {
                            terminalIO.write(CommandCenterJbossMessages.getString("com.cydavik.cc.bl.net.server.ssh.command.impl.ConnectToPortCommandExecutor.MSG_PORT_NOT_FOUND_BY_NAME", new String[]{portNameParam.getValue()}));
                            return;
                        }

                        // With several IDs, only keys of the five listed serial port key types
                        // whose port loads and is enabled count. Exactly one must remain: IDs [5,
                        // 9] where port 5 is disabled select port 9, while two enabled ports abort
                        // as not unique.
                        if (portIds.size()>1)
                        {
                            Iterator portIdsIterator = portIds.iterator();
                            while (portIdsIterator.hasNext())
                            {
                                PortPK portPK = getPortPkById((Integer)portIdsIterator.next());
                                Port currentPort = null;
                                // A null key means the lookup failed or the ID is not a serial
                                // port, so that ID is ignored.
                                if (portPK == null)
                                {
                                    continue;
                                }
                                else if (portPK instanceof DominionSXSerialPortPK ||  portPK instanceof IPReachSerialPortPK ||  portPK instanceof DominionKSXSerialPortPK || portPK instanceof DominionKSX2SerialPortPK || portPK instanceof DominionSXRDMSerialPortPK)
                                {
                                    // ports that cannot be loaded are skipped
                                    try
                                    {
                                        // A port that fails to load leaves currentPort null and is
                                        // skipped by the check below instead of ending the search.
                                        currentPort = getPort(portPK);
                                    }
                                    catch (Exception e)
                                    {

                                    }
                                    if (currentPort!=null && currentPort.getIsEnabled())
                                    {
                                        if (port != null)
                                        {
                                            terminalIO.write(CommandCenterJbossMessages.getString("com.cydavik.cc.bl.net.server.ssh.command.impl.ConnectToPortCommandExecutor.MSG_PORT_NAME_NOT_UNIQUE", new String[]{portNameParam.getValue()}));
                                            return;
                                        }
                                        port = currentPort;
                                    }
                                }
                            }
                            if (port == null)
                            {
                                terminalIO.write(CommandCenterJbossMessages.getString("com.cydavik.cc.bl.net.server.ssh.command.impl.ConnectToPortCommandExecutor.MSG_PORT_NOT_FOUND_BY_NAME", new String[]{portNameParam.getValue()}));
                                return;
                            }
                        }
                        else
                        {
                            // With exactly one ID, that port must have one of the listed key types
                            // and be enabled. A null key fails every instanceof test and is
                            // reported as not found. A getPort failure here propagates to the
                            // catch below.
                            Integer portId = portIds.iterator().next();
                            PortPK portPK = getPortPkById(portId);
                            if (portPK instanceof DominionSXSerialPortPK ||  portPK instanceof IPReachSerialPortPK ||  portPK instanceof DominionKSXSerialPortPK || portPK instanceof DominionKSX2SerialPortPK || portPK instanceof DominionSXRDMSerialPortPK)
                            {
                                port = getPort(portPK);
                                if (!port.getIsEnabled())
                                {
                                    terminalIO.write(CommandCenterJbossMessages.getString("com.cydavik.cc.bl.net.server.ssh.command.impl.ConnectToPortCommandExecutor.MSG_PORT_NOT_FOUND_BY_NAME", new String[]{portNameParam.getValue()}));
                                    return;
                                }
                            }
                            else
                            {
                                terminalIO.write(CommandCenterJbossMessages.getString("com.cydavik.cc.bl.net.server.ssh.command.impl.ConnectToPortCommandExecutor.MSG_PORT_NOT_FOUND_BY_NAME", new String[]{portNameParam.getValue()}));
                                return;
                            }
                        }
                    }
                }

                catch (Exception ex)
                {
                    terminalIO.write(ex.getMessage());
                    return;
                }
            }

            // The appliance plugged into this port, if any, is looked up. A power strip is
            // refused, while null (nothing attached, or a lookup error) is not a PowerStrip and
            // lets the connection proceed.
            Appliance attachedAppliance = getAttachedAppliance((PortPK)port.getPrimaryKey());
            if (attachedAppliance instanceof PowerStrip)
            {
                terminalIO.write(CommandCenterJbossMessages.getString("com.cydavik.cc.bl.net.server.ssh.command.impl.ConnectToPortCommandExecutor.ERR_CANNOT_CONNECT_DIRECTLY_TO_POWERSTRIP"));
                return;
            }

            // An empty -e value is ignored and '~' stays in force. For example, "-e ^" makes '^'
            // the escape character, while "-e ab" is refused.
            if (escCharOption.isSet() && escCharOption.getValue().length() > 0)
            {
                if (escCharOption.getValue().length() > 1)
                {
                    terminalIO.write(CommandCenterJbossMessages.getString("SSHServer.MSG_INCORRECT_LENGTH_OF_ESCAPE_CHARACTER", new String[]{interfaceIdParam.getValue()}));
                    return;
                }
                escapeChar = escCharOption.getValue().charAt(0);
            }

            try
            {
                ApplianceSecurityManager applianceSecurityManager = getApplianceSecurityManager();
                // The user ID is filled in only when both a security context and a login ID exist;
                // otherwise the permission checks below run with an empty UserPK.
                UserPK userPK = new UserPK();
                if (session.getSecurityContext()!=null && session.getSecurityContext().getLoginID()!=null)
                {
                    userPK.setUid(session.getSecurityContext().getLoginID().getUsername());
                }

                // controlPermission and nodeControlPermission later decide whether the user
                // connects as an observer, so each branch below must set the one it checks.
                boolean viewPermission = false, controlPermission = false, nodeControlPermission = false;
                // Interface path: the user needs both CONTROL permission on the interface's node
                // at the current time and membership in the command group named "Node Out-of-band
                // Access"; either one missing refuses the connection.
                if (interfaceIdParam.isSet())
                {
                    //check permission to access the certain interface
                    NodeSecurityManager nodeSecurityManager = BeanHelper.getNodeSecurityManager();
                    nodeControlPermission = nodeSecurityManager.hasUserHavePermissionOnNode(userPK, serialIface.
                            getNodePK(), PolicyPriority.CONTROL, new Date());
                    //checking for role permission on accessing SSH interfaces
                    Collection cGroups = userManager.getCommandGroupsForUser(null, userPK);
                    boolean result = false;
                    Iterator iter = cGroups.iterator();
                    while (iter.hasNext())
                    {
                        CommandGroup cGroup = (CommandGroup)iter.next();
                        // Group membership is matched on the exact group name taken from the
                        // group's primary key.
                        if ("Node Out-of-band Access".equals(((CommandGroupPK)cGroup.getPrimaryKey()).getName()))
                        {
                            result = true;
                            break;
                        }
                    }
                    if (!result)
                    {
                        terminalIO.write(CommandCenterJbossMessages.getString(
                                    "com.cydavik.cc.bl.net.server.ssh.command.impl.ConnectToPortCommandExecutor.MSG_NO_CONNECT_PERMISSION"));
                        return;
                    }
                    if (!nodeControlPermission)
                    {
                        terminalIO.write(CommandCenterJbossMessages.getString(
                                    "com.cydavik.cc.bl.net.server.ssh.command.impl.ConnectToPortCommandExecutor.MSG_NO_CONNECT_PERMISSION"));
                        return;
                    }
                } else
                {

                    // Port path: VIEW or CONTROL permission on the port is enough, but membership
                    // in the "Device, Port and Node Management" command group is also required.
                    // Both permissions are computed up front because controlPermission decides
                    // observer mode below.
                    viewPermission = applianceSecurityManager.hasUserHavePermissionOnPort(
                                    null, userPK, (PortPK)port.getPrimaryKey(), PolicyPriority.VIEW, new Date());
                    controlPermission = applianceSecurityManager.hasUserHavePermissionOnPort(
                                    null, userPK, (PortPK)port.getPrimaryKey(), PolicyPriority.CONTROL, new Date());
                    Collection cGroups = userManager.getCommandGroupsForUser(null, userPK);
                    boolean result = false;
                    Iterator iter = cGroups.iterator();
                    while (iter.hasNext())
                    {
                        CommandGroup cGroup = (CommandGroup)iter.next();
                        if ("Device, Port and Node Management".equals(((CommandGroupPK)cGroup.getPrimaryKey()).getName()))
                        {
                            result = true;
                            break;
                        }
                    }
                    if (!result)
                    {
                        // user has no permission for "Device, Port and Node Management"
                        terminalIO.write(CommandCenterJbossMessages.getString(
                                "com.cydavik.cc.bl.net.server.ssh.command.impl.ConnectToPortCommandExecutor.MSG_NO_CONNECT_PERMISSION"));
                        return;
                    }
                    if (!viewPermission && !controlPermission)
                    {
                        terminalIO.write(CommandCenterJbossMessages.getString(
                                "com.cydavik.cc.bl.net.server.ssh.command.impl.ConnectToPortCommandExecutor.MSG_NO_CONNECT_PERMISSION"));
                        return;
                    }
                }

                // getAppliance asks for connection attributes to be kept in the session. The
                // result only names the session attribute holding the appliance, which is read and
                // then removed so it does not stay in the session.
                GetApplianceCommandResult getApplianceResult = getAppliance(port.getAppliancePK());

                String applianceSessionMapping = getApplianceResult.getApplianceSessionMapping();
                Appliance appliance = (Appliance)session.getAttribute(applianceSessionMapping);
                session.removeAttribute(applianceSessionMapping);

                if (appliance instanceof DominionSX)
                {
                    // An observer holds neither port control nor node control. On the interface
                    // path nodeControlPermission is already true by this point, so only a
                    // view-only user on the port path becomes an observer.
                    boolean observer = (controlPermission == false && nodeControlPermission == false);
                    DominionSX dominionSX = (DominionSX)appliance;
                    if (!observer)
                    {
                        // if the user is not an observer then no special processing is necessary.
                    }
                    else
                    {
                        // Observer credentials already generated for this appliance are reused as
                        // the access credentials, with no extra command.
                        if (dominionSX.getObserverGeneratedUsername() != null)
                        {
                            // there are already generated observer credentials
                            dominionSX.setAccessGeneratedUsername(dominionSX.getObserverGeneratedUsername());
                            dominionSX.setAccessGeneratedPassword(dominionSX.getObserverGeneratedPassword());
                        }
                        else
                        {
                            // request the port connection URL to obtain observer credentials
                            executeCommand(new GetPortConnectionURLCommand((PortPK)port.getPrimaryKey(), InetAddress.getLocalHost().getHostAddress(), null, null), terminalIO, session.getSessionID());

                            // load the appliance object with the generated credentials
                            GetApplianceCommandResult regetApplianceResult = getAppliance(port.getAppliancePK());
                            if (!(regetApplianceResult.getAppliance() instanceof DominionSX)) {
                                throw new Exception(CommandCenterJbossMessages.getString("com.cydavik.cc.bl.net.server.ssh.command.impl.ConnectToPortCommandExecutor.ERR_DEVICE_IS_NOT_SX"));
                            }
                            String obtainedApplianceMapping = regetApplianceResult.getApplianceSessionMapping();
                            if (!(session.getAttribute(obtainedApplianceMapping) instanceof DominionSX)) {
                                throw new Exception(CommandCenterJbossMessages.getString("com.cydavik.cc.bl.net.server.ssh.command.impl.ConnectToPortCommandExecutor.ERR_UNABLE_TO_OBTAIN_CONNECTION_ATTRIBUTES"));
                            }
                            DominionSX obtainedDominionSX = (DominionSX)session.getAttribute(obtainedApplianceMapping);
                            session.removeAttribute(obtainedApplianceMapping);

                            dominionSX.setAccessGeneratedUsername(obtainedDominionSX.getObserverGeneratedUsername());
                            dominionSX.setAccessGeneratedPassword(obtainedDominionSX.getObserverGeneratedPassword());
                        }
                    }
                }

                // Auditing is decided per user: the configured prompt is printed and the user is
                // asked for a reason until a valid one is given.
                if (BeanHelper.getUserManager().getAuditEnabledForUser(userPK))
                {
                    SSHInputReader reader = new SSHInputReader(terminalIO);
                    //asking user to describe the purpose of connection to node
                    String answer = null;
                    terminalIO.println(BeanHelper.getConfigManager().getProperty("NODE_ACCESS_AUDIT_MESSAGE"));
                    String message = CommandCenterJbossMessages.getString(
                            "com.cydavik.cc.bl.net.server.ssh.command.impl.ConnectToPortCommandExecutor.MSG_AUDIT_MAX_LENGTH",
                            new String[] {String.valueOf(AUDIT_MESSAGE_LENGTH)});
                    // answer stays null while input is rejected, so the prompt repeats until the
                    // user enters a string of at most AUDIT_MESSAGE_LENGTH characters.
                    while (answer==null)
                    {
                        answer = reader.readString(message, new InputValidation()
                        {
                            public boolean isValid(Object input)
                            {
                                // Null or non-String input is invalid; otherwise only the length
                                // bound applies, so an empty string is accepted.
                                if (input==null || !(input instanceof String))
                                {
                                    return false;
                                } else
                                {
                                    return ((String)input).length()<=AUDIT_MESSAGE_LENGTH;
                                }
                            }
                        });
                    }
                    //saving audit message in session
                    session.setAttribute("auditing", answer);
                    //if audit is enabled, record the fact of interface use. We have the message of user, clear
                    // username, ip address and interface name.
                    String user = userPK.getUid();
                    String ip = session.getSecurityContext().getLoginInfo().getRemoteAddr(); //TODO: check for nulls
                    // A missing remote address is logged as "UNKNOWN", so the audit entry always
                    // has an address value.
                    if (ip == null) {
                        ip = "UNKNOWN";
                    }

                    // On the port and name paths the node interface bound to the port is looked up
                    // for the audit record. When none exists, neither branch below runs and no
                    // NODE_ACCESSED entry is written.
                    Interface iface = null;
                    if (serialIface == null) {
                        iface = BeanHelper.getNodeManager().getInterfaceByPortPk((PortPK) port.getPrimaryKey());
                    }
                    AuditTrailLogger al = LoggerFactory.getAuditTrailLogger();
                    // The MDC values are set on this thread before logging so the audit logger's
                    // output can carry the user, address and login type.
                    this.setMDCContex(user, ip, session.getSecurityContext().getLoginInfo().getLoginType().toString());
                    if (serialIface!=null)
                    {
                        al.info(new AuditTrailMessage(MessageCode.NODE_ACCESSED, new Object[] {user, ip,
                                serialIface.getInterfaceName(), answer}, serialIface.getNodePK()));
                    } else if( iface != null )
                    {
                        al.info(new AuditTrailMessage(MessageCode.NODE_ACCESSED, new Object[] {
                                        user, ip, iface.getInterfaceName(), answer}, iface.getNodePK()));
                    }
                }//audit

                // Terminal input is wrapped with the chosen escape character; the close event of
                // this stream drives the listener registered below.
                SSHFilteringInputStream input = new SSHFilteringInputStream(terminalIO.getInputStream(), escapeChar);
                SerialConnectionFactory connectionFactory = SerialConnectionFactory.getInstance(session);

                try
                {
                    // The factory chooses the connection type from the port and appliance; a
                    // failure to build it arrives as SerialConnectionException.
                    final SerialConnection serialConnection = connectionFactory.getConnection(port, appliance, input, terminalIO);
                    conn = serialConnection;
                    // on close of the filtering input stream, return to the device shell or close the serial connection
                    if ((appliance instanceof DominionSX) || (appliance instanceof DominionSXRDM)) {
                        input.addCloseEventListener(
                                new CloseEventListener()
                                {
                                    public void onCloseEvent()
                                    {
                                        if (serialConnection != null && serialConnection.isConnected()) {
                                            ((SXSerialConnection)serialConnection).startSXShell();
                                        }
                                    }
                                }
                        );
                    }
                    else if (appliance instanceof DominionKSX2)
                    {
                        input.addCloseEventListener(
                                new CloseEventListener()
                                {
                                    public void onCloseEvent()
                                    {
                                        if (serialConnection != null && serialConnection.isConnected()) {
                                            ((DominionKSX2SerialConnection)serialConnection).startKSX2Shell();
                                        }
                                    }
                                }
                        );
                    }
                    else {
                        input.addCloseEventListener(
                                new CloseEventListener()
                                {
                                    public void onCloseEvent()
                                    {
                                        if (serialConnection != null && serialConnection.isConnected()) {
                                            serialConnection.close();
                                        }
                                    }
                                }
                        );
                    }

                    // The cast requires executeImpl to run on an SshThread. The relay thread is
                    // cloned from it and named after the connection class and the port, for
                    // example "...SXSerialConnection-con1".
                    SshThread currentThread = (SshThread) Thread.currentThread();
                    connectionThread = currentThread.cloneThread(serialConnection,
                            serialConnection.getClass().getName() + "-" + port.getPortName());
                    connectionThread.start();
                    // block the waiting thread until the relay thread finishes
                    try
                    {
                        // join blocks the command until the relay thread ends; an interrupt is
                        // swallowed and execution continues to the error report and the finally
                        // block.
                        connectionThread.join();
                    } catch(InterruptedException e)
                    {    }

                    // The relay thread records its failure on the connection, so the failure can
                    // only be read here after join returns.
                    if (serialConnection.getThrowable()!=null)
                    {
                        terminalIO.write(CommandCenterJbossMessages.getString("SSHServer.ERR_UNSPECIFIED",
                                new String[]{serialConnection.getThrowable().getMessage()}));
                    }
                    return;
                } catch (SerialConnectionException ex)
                {
                    terminalIO.write(CommandCenterJbossMessages.getString(
                            "com.cydavik.cc.bl.net.server.ssh.command.impl.ConnectToPortCommandExecutor.ERR_CAN_NOT_CREATE_CONNECTION"));
                }
            } catch (Exception ex)
            {
                terminalIO.write(CommandCenterJbossMessages.getString("SSHServer.ERR_UNSPECIFIED",
                        new String[]{ex.getMessage()}));
                return;
            }

        } catch (IOException e)
        {
            // communication error: stop the processing of this command
            if( logger.isEnabledFor(Level.WARN) )
                logger.warn(CommandCenterJbossMessages.getString("SSHServer.ERR_IN_COMMUNICATION"), e);
            return;
        } finally
        {
            // make sure an interrupt will be actually sent to the thread
            if( connectionThread != null && connectionThread.isAlive() )
            {
                connectionThread.interrupt();
            }

            // make sure to close connection on program exit
            if( conn != null && conn.isConnected() )
                conn.close();
        }
    }

    /**
     * Turns a numeric port ID into its key through the appliance manager. It returns the key only
     * when it is a SerialPortPK, and returns null when the lookup throws or yields any other key
     * type; callers treat null as not found.
     */
    private SerialPortPK getPortPkById( Integer portId)
    {
        PortPK pk = null;
        try
        {
            ApplianceManager manager = BeanHelper.getApplianceManager();
            pk = manager.getPortPK(portId);
        }
        catch (Exception ex)
        {
            return null;
        }

        if (pk instanceof SerialPortPK)
        {
            return (SerialPortPK)pk;
        }

        return null;
    }

    /**
     * Runs GetPortsByNameCommand under the session. An ErrorCommandResult becomes an exception
     * carrying its wrapped message, and any other unexpected result type becomes a
     * cannot-obtain-ports exception. The caller reads the collection as Integer port IDs.
     */
    private Collection getPortsByName(String portName) throws Exception
    {
        GetPortsByNameCommand getPortsCmd = new GetPortsByNameCommand(portName);
        CommandResult getPortsCmdResult = executeCommand(getPortsCmd, null, session.getSessionID());
        if (getPortsCmdResult instanceof ErrorCommandResult)
        {
            throw new Exception(CommandCenterJbossMessages.getString("SSHServer.ERR_UNSPECIFIED", new String[]{((ErrorCommandResult)getPortsCmdResult).getMessage()}));
        }
        else if (getPortsCmdResult instanceof GetPortsByNameCommandResult)
        {
            return ((GetPortsByNameCommandResult)getPortsCmdResult).getPorts();
        }
        else
        {
            throw new Exception(CommandCenterJbossMessages.getString("com.cydavik.cc.bl.net.server.ssh.command.impl.ConnectToPortCommandExecutor.ERR_CAN_NOT_OBTAIN_PORTS"));
        }
    }

    /**
     * Same command pattern as getPortsByName. A successful result may hold a null appliance, which
     * the caller reports as device not found.
     */
    private Appliance getApplianceByName(String applianceName) throws Exception
    {
        GetApplianceByNameCommand getApplianceCmd = new GetApplianceByNameCommand(applianceName);
        CommandResult getApplianceResult = executeCommand(getApplianceCmd, null, session.getSessionID());
        if (getApplianceResult instanceof ErrorCommandResult)
        {
            throw new Exception(CommandCenterJbossMessages.getString("SSHServer.ERR_UNSPECIFIED", new String[]{((ErrorCommandResult)getApplianceResult).getMessage()}));
        }
        else if (getApplianceResult instanceof GetApplianceByNameCommandResult)
        {
            return ((GetApplianceByNameCommandResult)getApplianceResult).getAppliance();
        }
        else
        {
            throw new Exception(CommandCenterJbossMessages.getString("SSHServer.ERR_UNKNOWN_COMMAND_RESULT"));
        }
    }

    /**
     * Loads every port of the given appliance through GetAllAppliancePortsCommand under the
     * session. The appliance must have an AppliancePK primary key for the cast to succeed.
     */
    private Collection getAppliancePorts(Appliance appliance) throws Exception
    {
        GetAllAppliancePortsCommand getPortsCmd = new GetAllAppliancePortsCommand((AppliancePK)appliance.getPrimaryKey(), false, true);
        CommandResult getPortsResult = executeCommand(getPortsCmd, null, session.getSessionID());
        if (getPortsResult instanceof ErrorCommandResult)
        {
            throw new Exception(CommandCenterJbossMessages.getString("SSHServer.ERR_UNSPECIFIED", new String[]{((ErrorCommandResult)getPortsResult).getMessage()}));
        }
        else if (getPortsResult instanceof GetAllAppliancePortsCommandResult)
        {
            return ((GetAllAppliancePortsCommandResult)getPortsResult).getPorts();
        }
        else
        {
            throw new Exception(CommandCenterJbossMessages.getString("SSHServer.ERR_UNKNOWN_COMMAND_RESULT"));
        }
    }

    /**
     * Asks for the appliance's connection attributes to be stored in the session. The returned
     * result only gives the attribute key, so each caller must read and remove that attribute
     * itself.
     */
    private GetApplianceCommandResult getAppliance(AppliancePK appliancePK) throws Exception
    {
        GetApplianceCommand getApplianceCmd = new GetApplianceCommand(appliancePK);
        getApplianceCmd.setStoreConnectionAttributesInSession(true);
        CommandResult getApplianceResult = executeCommand(getApplianceCmd, null, session.getSessionID());
        if (getApplianceResult instanceof ErrorCommandResult)
        {
            throw new Exception(CommandCenterJbossMessages.getString("SSHServer.ERR_UNSPECIFIED", new String[]{((ErrorCommandResult)getApplianceResult).getMessage()}));
        }
        else if (getApplianceResult instanceof GetApplianceCommandResult)
        {
            return (GetApplianceCommandResult)getApplianceResult;
        }
        else
        {
            throw new Exception(CommandCenterJbossMessages.getString("SSHServer.ERR_UNKNOWN_COMMAND_RESULT"));
        }
    }

    /**
     * Unlike the other helpers, the success type is tested first. Both error outcomes throw, so a
     * caller never gets null from an error result.
     */
    private Port getPort(PortPK portPK) throws Exception
    {
        GetPortCommand getPortCmd = new GetPortCommand(portPK);
        CommandResult getPortResult = executeCommand(getPortCmd, null, session.getSessionID());

        if (getPortResult instanceof GetPortCommandResult)
        {
            return ((GetPortCommandResult)getPortResult).getPort();
        }
        else if (getPortResult instanceof ErrorCommandResult)
        {
            throw new Exception(CommandCenterJbossMessages.getString("SSHServer.ERR_UNSPECIFIED", new String[]{((ErrorCommandResult)getPortResult).getMessage()}));
        }
        else
        {
            throw new Exception(CommandCenterJbossMessages.getString("SSHServer.ERR_UNKNOWN_COMMAND_RESULT"));
        }
    }

    /**
     * Returns the appliance plugged into the port. An ApplianceManagerException is logged at WARN
     * without its stack trace and turned into null; other exceptions are not caught here.
     */
    private Appliance getAttachedAppliance(PortPK portPK)
    {
        try
        {
            ApplianceManager manager = BeanHelper.getApplianceManager();
            return manager.getApplianceConnectedToPort(portPK);
        }
        catch (ApplianceManagerException ex)
        {
            // log the message and return null
            if( logger.isEnabledFor(Level.WARN) )
                logger.warn(CommandCenterJbossMessages.getString(
                        "com.cydavik.cc.bl.net.server.ssh.command.impl.ConnectToPortCommandExecutor.ERR_CANNOT_GET_ATTACHED_APPLIANCE"));
            return null;
        }
    }

    /**
     * set MDC context
     */
    private void setMDCContex( String username,
                               String remoteAddress,
                               String userType )
    {
        // Each non-null value is put into the log4j MDC of the current thread, and a null value
        // removes its key, so a value left by an earlier use of this thread is not logged with
        // this user's entry.
        if( username != null )
        {
            MDC.put( "MDC_KEY_USERNAME", username );
        }
        else
            MDC.remove( "MDC_KEY_USERNAME" );

        if( remoteAddress != null )
        {
            MDC.put( "MDC_KEY_IP_ADDRESS", remoteAddress );
        }
        else
            MDC.remove( "MDC_KEY_IP_ADDRESS" );

        if( userType != null )
        {
            MDC.put( "MDC_KEY_USER_TYPE", userType );
        }
        else
            MDC.remove( "MDC_KEY_USER_TYPE" );

    }
}
