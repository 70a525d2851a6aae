package com.cydavik.cc.bl.webservice.service.node;

import com.cydavik.cc.bl.appliance.managers.ApplianceManager;
import com.cydavik.cc.bl.appliance.managers.exceptions.ApplianceManagerException;
import com.cydavik.cc.bl.clustering.objects.ClusterState;
import com.cydavik.cc.bl.command.CommandProcessor;
import com.cydavik.cc.bl.command.exceptions.CommandException;
import com.cydavik.cc.bl.command.loader.CommandDefinition;
import com.cydavik.cc.bl.command.loader.CommandRepository;
import com.cydavik.cc.bl.command.loader.CommandRepositoryFactory;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.ErrorCommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.command.objects.impl.node.GetNodeDetailsCommand;
import com.cydavik.cc.bl.command.objects.impl.node.SetInterfacesPowerStatusCommand;
import com.cydavik.cc.bl.command.objects.impl.node.UpdateNodeCommand;
import com.cydavik.cc.bl.command.objects.impl.node.result.GetNodeDetailsCommandResult;
import com.cydavik.cc.bl.command.objects.impl.node.result.SetInterfacesPowerStatusCommandResult;
import com.cydavik.cc.bl.configuration.ConfigManager;
import com.cydavik.cc.bl.configuration.exceptions.ConfigManagerException;
import com.cydavik.cc.bl.event.objects.node.InterfacePowerOperationFinishedEvent;
import com.cydavik.cc.bl.event.objects.node.InterfacePowerOperationRequestEvent;
import com.cydavik.cc.bl.logger.LoggerFactory;
import com.cydavik.cc.bl.net.server.monitor.PowerInterfaceStatusManager;
import com.cydavik.cc.bl.net.server.monitor.ports.SaManager;
import com.cydavik.cc.bl.node.NodeManager;
import com.cydavik.cc.bl.node.security.NodeSecurityManager;
import com.cydavik.cc.bl.objects.dto.node.InterfaceAvailability;
import com.cydavik.cc.bl.objects.dto.node.NodeDetails;
import com.cydavik.cc.bl.objects.dto.node.PowerControlOperation;
import com.cydavik.cc.bl.objects.dto.node.StatusAndAvailability;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.application.pk.ApplicationPK;
import com.cydavik.cc.bl.objects.persistable.node.Node;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.ApplicationInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.DRACPowerControlInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.IPMIPowerControlInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.InBandInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.InBandKVMInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.InBandPowerControlInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.IntegrityILO2PowerControlInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.Interface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.OutOfBandInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.PIQProxyPowerControlInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.PowerControlInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.PowerStripPowerControlInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.RILOPowerControlInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.RSAPowerControlInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.VMPowerInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.InterfacePK;
import com.cydavik.cc.bl.objects.persistable.port.Port;
import com.cydavik.cc.bl.objects.persistable.port.PortPK;
import com.cydavik.cc.bl.security.AASManager;
import com.cydavik.cc.bl.security.exceptions.AASException;
import com.cydavik.cc.bl.session.SessionManager;
import com.cydavik.cc.bl.session.exceptions.SessionManagerException;
import com.cydavik.cc.bl.session.objects.CCSecurityContext;
import com.cydavik.cc.bl.session.objects.CCSession;
import com.cydavik.cc.bl.session.objects.CCUserSessionID;
import com.cydavik.cc.bl.user.objects.CCLoginID;
import com.cydavik.cc.bl.user.objects.CCLoginInfo;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;
import com.cydavik.cc.bl.webservice.common.exceptions.CCWebServiceException;
import com.cydavik.cc.bl.webservice.service.core.controller.ActiveSessionsTimeoutController;
import com.cydavik.cc.bl.webservice.service.core.controller.ActiveUsersController;
import com.cydavik.cc.bl.webservice.service.node.exceptions.NodeManagementException;
import com.cydavik.cc.bl.webservice.service.node.objects.AccessMethod;
import com.cydavik.cc.bl.webservice.service.node.objects.InterfaceAvailabilityAndStatus;
import com.cydavik.cc.bl.webservice.service.node.objects.InterfaceData;
import com.cydavik.cc.bl.webservice.service.node.objects.NodeData;
import com.cydavik.cc.bl.webservice.service.node.objects.NodePowerStatus;
import com.cydavik.cc.bl.webservice.service.node.objects.PowerInterfaceStatus;
import com.cydavik.cc.bl.webservice.service.node.objects.URLObject;
import com.cydavik.cc.bl.webservice.service.util.ApplicationNameConstants;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;
import javax.servlet.http.HttpServletRequest;
import javax.xml.rpc.handler.MessageContext;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * 
 * used to carry out CommandCenter node related management
 * functions.
 * 
 */
public class NodeManagementServiceBean implements SessionBean,
        NodeManagementService {
    private static final long serialVersionUID = 0L;
    /**
     * Assigned in setSessionContext rather than at declaration, so it is null until the container
     * supplies the context.
     */
    protected Logger logger;
    /**
     * Shared registry of active web-service sessions; getInterfaceURL, renameNode and resetSession
     * use it both to test that a session is active and to push back its timeout.
     */
    private ActiveSessionsTimeoutController asController;
    /**
     * Kept so checkPermissions can reach the web-service MessageContext and from it the underlying
     * HTTP request.
     */
    private SessionContext sessionCtx;
    /**
     * The only local port on which checkPermissions accepts requests, parsed once from the WS_PORT
     * property; a non-numeric value makes new Integer throw NumberFormatException out of
     * setSessionContext.
     */
    private Integer wsPort;
    /**
     * Its mode is read on every checkPermissions call, so each request is judged against the mode
     * this object reports at that moment.
     */
    private ClusterState clusterState;

    /**
     * The container lifecycle callbacks do nothing; all per-bean setup happens in
     * setSessionContext, and nothing is released on remove or passivation.
     */
    public void ejbCreate() throws CreateException {
    }

    public void ejbRemove() {
    }

    public void ejbActivate() {
    }

    public void ejbPassivate() {
    }

    /**
     * Builds all state the business methods rely on: logger, session context, session timeout
     * controller, cluster state and the allowed web-service port.
     */
    public void setSessionContext(SessionContext arg0) {
        this.logger = LoggerFactory.getLogger(NodeManagementServiceBean.class);
        this.sessionCtx = arg0;
        // The ActiveUsersController is created only to reach its ActiveSessionsTimeoutController
        // and is not kept.
        final ActiveUsersController auController = new ActiveUsersController();
        this.asController = auController.getActiveSessionsTimeoutController();
        this.clusterState = BeanHelper.getClusterState();
        try {
            final ConfigManager configManager = BeanHelper.getConfigManager();
            this.wsPort = new Integer(
                    configManager.getProperty("WS_PORT"));
        } catch (ConfigManagerException cme) {
            // A configuration failure is wrapped in EJBException, so the container sees a system
            // error and the bean is not put into service with an unset port.
            throw new EJBException(cme);
        }
    }

    /**
     * gets a list of access methods available for the node for the specified
     * user
     * 
     * @param nodeName
     *            node name
     * @param username
     *            name of user to find array of providers
     * @return array of AccessMethod objects
     * @exception NodeManagementException
     *                on errors from the server
     */
    public AccessMethod[] getAccessMethodsForNode(String nodeName,
            String username) throws RemoteException, NodeManagementException {
        // Runs before any lookup so that requests on the wrong port or in the wrong cluster mode
        // do no work and get no node data.
        checkPermissions();
        // Collects only the access methods that getAccessMethodForInterface returns as non-null,
        // so the result can be shorter than the interface list.
        final Collection accessMethods = new ArrayList();
        try {
            NodeManager nodeManager = BeanHelper.getNodeManager();
            NodeSecurityManager nodeSecurityManager = BeanHelper
                    .getNodeSecurityManager();

            // Identify the node based on the name.
            final Node node = nodeManager.getNodeByName(nodeName);
            // An unknown node name raises INVALID_NODE with a null message; the
            // NodeManagementException catch below rethrows it unchanged instead of turning it into
            // UNABLE_TO_GET_METHODS.
            if (node == null) {
                throw new NodeManagementException("INVALID_NODE", null);
            }

            // Get the interfaces that belong to the node.
            final Collection interfaces = nodeManager
                    .getInterfacesForNode((NodePK) node.getPrimaryKey());
            // A node with no interfaces yields an empty array, not an error.
            if (interfaces == null || interfaces.isEmpty()) {
                return new AccessMethod[0];
            }

            // For each interface, prepare an access method object.
            Iterator it = interfaces.iterator();
            // Unsupported interface types come back as null and are skipped; for example, three
            // interfaces of which one is of an unlisted type give a two-element result in
            // iteration order.
            while (it.hasNext()) {
                Interface nodeInterface = (Interface) it.next();
                AccessMethod accessMethod = getAccessMethodForInterface(
                        username, nodeInterface, nodeManager,
                        nodeSecurityManager);
                // Methods are kept even when the user lacks permission; the flag set by
                // getAccessMethodForInterface tells the caller whether the method may be used.
                if (accessMethod != null) {
                    accessMethods.add(accessMethod);
                }
            }

            // Extract the array with the same length as the collection size.
            AccessMethod[] accessMethodFinal = new AccessMethod[accessMethods
                    .size()];
            // Copies the collection into an array sized to it, keeping iteration order, because
            // the web-service result type is an array.
            int counter = 0;
            Iterator accessIterator = accessMethods.iterator();
            while (accessIterator.hasNext()) {
                accessMethodFinal[counter] = (AccessMethod) accessIterator
                        .next();
                counter++;
            }
            return accessMethodFinal;
        } catch (NodeManagementException nme) {
            nme.printStackTrace();
            throw nme;
        } catch (Exception e) {
            e.printStackTrace();
            throw new NodeManagementException("UNABLE_TO_GET_METHODS",
                    e.getMessage());
        }
    }

    /**
     * gets a list of access methods available for the specified interface id
     * for the specified user
     * 
     * @param interfaceID
     *            management interface id to find the access method for
     * @param username
     *            name of user to find array of providers
     * @return array of AccessMethod objects
     * @exception NodeManagementException
     *                on errors from the server
     */
    public AccessMethod[] getAccessMethodsForNodeByInterfaceID(
            String interfaceID, String username) throws RemoteException,
            NodeManagementException {
        // Same transport and cluster checks as the node-based lookup, run before the interface id
        // is parsed.
        checkPermissions();
        try {
            NodeManager nodeManager = BeanHelper.getNodeManager();
            NodeSecurityManager nodeSecurityManager = BeanHelper
                    .getNodeSecurityManager();
            InterfacePK interfacePK = null;
            // The inner try separates a bad id from later failures: a non-numeric string such as
            // "abc" makes new Integer throw, and that or any key lookup failure becomes
            // INVALID_INTERFACE instead of UNABLE_TO_GET_METHODS.
            try {
                interfacePK = nodeManager
                        .getInterfacePK(new Integer(interfaceID));
            } catch (Exception e) {
                throw new NodeManagementException("INVALID_INTERFACE",
                        e.getMessage());
            }

            // Get the interface from the interface id.
            final Interface intface = nodeManager.getInterface(null,
                    interfacePK);
            // The result has at most one element; an interface of an unsupported type gives an
            // empty array rather than an error.
            AccessMethod accessMethod = getAccessMethodForInterface(username,
                    intface, nodeManager, nodeSecurityManager);
            // Permission does not filter here either; an unauthorized user still receives the
            // method with its authorized flag set to false.
            if (accessMethod == null) {
                return new AccessMethod[0];
            }
            AccessMethod[] accessMethods = new AccessMethod[1];
            accessMethods[0] = accessMethod;
            return accessMethods;

        } catch (NodeManagementException nme) {
            nme.printStackTrace();
            throw nme;
        } catch (Exception e) {
            e.printStackTrace();
            throw new NodeManagementException("UNABLE_TO_GET_METHODS",
                    e.getMessage());
        }
    }

    /**
     * gets a URL to launch the management application for the specified
     * interface and the specified session
     * 
     * @param interfaceID
     *            management interface id to find the access url for
     * @param sessionID
     *            session of user to get url
     * @return URLObject protocol, host, token, and path data
     * @exception NodeManagementException
     *                on errors from the server
     */
    public URLObject getInterfaceURL(String sessionID, String interfaceID,
            String applicationID) throws RemoteException,
            NodeManagementException {
        // Transport and cluster checks run before the session is touched, so a rejected request
        // leaves the session timeout unchanged.
        checkPermissions();
        try {

            // reset the timer for this session
            if (sessionID != null && asController.isActiveSession(sessionID)) {
                asController.resetSessionTimeout(sessionID);
            }

            NodeManager nodeManager = BeanHelper.getNodeManager();
            InterfacePK interfacePK = null;
            // A non-numeric or unknown interface id becomes INVALID_INTERFACE; the nested try
            // keeps it from being reported as UNABLE_TO_GET_URL.
            try {
                interfacePK = nodeManager
                        .getInterfacePK(new Integer(interfaceID));
            } catch (Exception e) {
                throw new NodeManagementException("INVALID_INTERFACE",
                        e.getMessage());
            }

            // make a URL Object and return data to caller
            URLObject url = new URLObject();

            // see if the configuration is marked for ssl. If so, return a
            // secure url.

            final ConfigManager configManager = BeanHelper.getConfigManager();
            // Boolean.valueOf(String) is true only for "true" in any letter case, so a missing or
            // other value selects plain http on port 80.
            boolean ssl = Boolean.valueOf(configManager
                    .getProperty("SECURE_CONFIGURATION"));

            // The port is tied to the protocol, 443 for https and 80 for http; it does not come
            // from configuration.
            if (ssl == true) {
                url.setProtocol("https");
                url.setPort("443");
            } else {
                url.setProtocol("http");
                url.setPort("80");

            }
            // The interface's bookmark URL is the base path, and the literal "&userLoginType=ws"
            // is appended to it; a null bookmark makes the StringBuffer constructor throw
            // NullPointerException, which the general catch turns into UNABLE_TO_GET_URL.
            StringBuffer path = new StringBuffer(
                    nodeManager.getInterfaceBookmarkURL(null, interfacePK));
            path.append("&userLoginType=ws");
            url.setPath(path.toString());

            // the incoming sessionID is the key to the clients session cookie
            url.setTokenKey("sessionID");
            url.setTokenValue(sessionID);
            return url;
        } catch (NodeManagementException nme) {
            nme.printStackTrace();
            throw nme;
        } catch (Exception e) {
            e.printStackTrace();
            throw new NodeManagementException("UNABLE_TO_GET_URL",
                    e.getMessage());
        }
    }

    /**
     * Shared by the two CCSG URL methods: applies the same secure-configuration choice of protocol
     * and port as getInterfaceURL but with a fixed path, and does not check or refresh the
     * session.
     */
    private URLObject getCCSGURL(String sessionID, String path)
            throws RemoteException, NodeManagementException {
        // A NodeManagementException from this check is declared and passes straight out, since
        // only ConfigManagerException is caught below.
        checkPermissions();
        try {
            URLObject url = new URLObject();
            final ConfigManager configManager = BeanHelper.getConfigManager();
            boolean ssl = Boolean.valueOf(configManager
                    .getProperty("SECURE_CONFIGURATION"));

            if (ssl == true) {
                url.setProtocol("https");
                url.setPort("443");
            } else {
                url.setProtocol("http");
                url.setPort("80");

            }
            url.setPath(path);

            // the incoming sessionID is the key to the clients session cookie
            url.setTokenKey("sessionID");
            url.setTokenValue(sessionID);
            return url;
        } catch (ConfigManagerException cme) {
            throw new NodeManagementException("UNABLE_TO_GET_URL",
                    cme.getMessage());
        }

    }

    public URLObject getCCSGAppletURL(String sessionID) throws RemoteException,
            NodeManagementException {
        // Launch URL for the framed web client page, carrying the caller's session id as the
        // token.
        return getCCSGURL(sessionID, "/CommandCenterWeb/index_frames.jsp"); 
    }

    public URLObject getCCSGHTMLClientURL(String sessionID)
            throws RemoteException, NodeManagementException {
        // Launch URL for the HTML client's single sign-on path, built the same way as the applet
        // URL.
        return getCCSGURL(sessionID, "/access/sso");
    }

    /**
     * gets a list of nodes accessible by the user
     * 
     * @param username
     *            logged in user
     * @exception NodeManagementException
     *                on errors from the server
     */
    public NodeData[] getNodesForUser(String username) throws RemoteException,
            NodeManagementException {
        // Unlike the session-based methods, this takes a username directly and never checks or
        // refreshes a session; the permission check is done per node for that name.
        checkPermissions();
        try {
            final NodeManager nodeManager = BeanHelper.getNodeManager();
            final NodeSecurityManager nodeSecurityManager = BeanHelper
                    .getNodeSecurityManager();
            final ApplianceManager applianceManager = BeanHelper
                    .getApplianceManager();

            // Get all the nodes that exist in the system.
            final Collection nodes = nodeManager.getAllNodes();
            // No nodes at all gives an empty array.
            if (nodes == null || nodes.isEmpty()) {
                return new NodeData[0];
            }
            List nodesData = new ArrayList();
            Iterator it = nodes.iterator();
            while (it.hasNext()) {
                final Node node = (Node) it.next();
                final NodePK nodePK = (NodePK) node.getPrimaryKey();
                // Both permissions are queried for every node even when the first is already true;
                // a node is listed when either holds.
                boolean viewPermission = nodeSecurityManager
                        .isUserHavingViewPermissionOnNode(username, nodePK);
                boolean controlPermission = nodeSecurityManager
                        .isUserHavingControlPermissionOnNode(username, nodePK);

                // if the user has either view or control permissions on the
                // node, display it in the list
                if (viewPermission || controlPermission) {
                    final NodeData nodeData = new NodeData();
                    nodeData.setName(node.getName());
                    List interfacesData = new ArrayList();
                    Collection interfaces = nodeManager
                            .getInterfacesForNode(nodePK);
                    // A null interface collection still adds the node, with an empty interface
                    // array.
                    if (interfaces != null) {
                        Iterator interfacesIt = interfaces.iterator();
                        while (interfacesIt.hasNext()) {
                            Interface nodeInterface = (Interface) interfacesIt
                                    .next();
                            // Only in-band, in-band KVM and out-of-band interfaces produce
                            // entries; power control and other types are left out of the node's
                            // interface list.
                            if (nodeInterface instanceof InBandInterface) {
                                InBandInterface inBandInterface = (InBandInterface) nodeInterface;
                                String ip = inBandInterface.getHostAddress();
                                InterfaceData interfaceData = new InterfaceData();
                                try {
                                    // getByName is called twice, once for the address and once for
                                    // the name; for a literal IP the second call yields a
                                    // reverse-resolved name, for a host name the first yields its
                                    // resolved address.
                                    interfaceData.setIp(InetAddress
                                            .getByName(ip).getHostAddress());
                                    interfaceData.setHostname(InetAddress
                                            .getByName(ip).getHostName());
                                } catch (UnknownHostException uhe) {
                                    interfaceData.setIp(ip);
                                    interfaceData.setHostname(ip);
                                    logger
                                            .debug("Problems looking up the address "
                                                    + ip
                                                    + ". Using it as it is.");
                                }
                                interfacesData.add(interfaceData);
                            } else if (nodeInterface instanceof InBandKVMInterface) {
                                InBandKVMInterface inBandKVMInterface = (InBandKVMInterface) nodeInterface;
                                String ip = inBandKVMInterface.getHostAddress();
                                InterfaceData interfaceData = new InterfaceData();
                                try {
                                    interfaceData.setIp(InetAddress
                                            .getByName(ip).getHostAddress());
                                    interfaceData.setHostname(InetAddress
                                            .getByName(ip).getHostName());
                                } catch (UnknownHostException uhe) {
                                    interfaceData.setIp(ip);
                                    interfaceData.setHostname(ip);
                                    logger
                                            .debug("Problems looking up the address "
                                                    + ip
                                                    + ". Using it as it is.");
                                }
                                interfacesData.add(interfaceData);
                            } else if (nodeInterface instanceof OutOfBandInterface) {
                                OutOfBandInterface outOfBandInterface = (OutOfBandInterface) nodeInterface;
                                // Out-of-band entries describe the appliance port the node is
                                // wired to rather than a network address.
                                PortPK portPK = outOfBandInterface.getPortPK();
                                try {
                                    InterfaceData interfaceData = new InterfaceData();
                                    // Port and appliance are looked up through the appliance
                                    // manager, with null as the first argument.
                                    Port port = applianceManager.getPort(null,
                                            portPK);
                                    Appliance appliance = applianceManager
                                            .getAppliance(null, port
                                                    .getAppliancePK());
                                    interfaceData.setPortName(port
                                            .getPortName());
                                    interfaceData.setPortID(port
                                            .getCydavikPortId());
                                    interfaceData
                                            .setDeviceName(appliance.getName());
                                    interfacesData.add(interfaceData);
                                } catch (ApplianceManagerException ame) {
                                    logger
                                            .debug("Problems getting data for port with pk "
                                                    + portPK.getId());
                                }
                            }
                        }
                    }
                    // Converts the collected interface data to the array type of the web-service
                    // object, keeping insertion order.
                    InterfaceData[] interfacesDataArray = new InterfaceData[interfacesData
                            .size()];
                    for (int i = 0; i < interfacesDataArray.length; ++i) {
                        interfacesDataArray[i] = (InterfaceData) interfacesData
                                .get(i);
                    }
                    nodeData.setInterfacesData(interfacesDataArray);
                    nodesData.add(nodeData);
                }
            }
            // Nodes appear in the order getAllNodes returned them, minus those the user may
            // neither view nor control.
            NodeData[] nodesDataArray = new NodeData[nodesData.size()];
            for (int i = 0; i < nodesDataArray.length; ++i) {
                nodesDataArray[i] = (NodeData) nodesData.get(i);
            }
            return nodesDataArray;
        } catch (Exception e) {
            e.printStackTrace();
            throw new NodeManagementException("UNABLE_TO_GET_NODES",
                    e.getMessage());
        }
    }

    /**
     * renames an existing node in CommandCenter
     *
     * @param sessionID
     *            session that is used to do the operation
     * @param currentNodeName
     *            existing node name
     * @param newNodeName
     *            the node's new name
     * @return 'true' if renaming succeeded, otherwise 'false'
     * @exception NodeManagementException
     *                on errors from the server
     */
    public boolean renameNode(String sessionID, String currentNodeName, String newNodeName) throws RemoteException, NodeManagementException {
        // Renames only with an active session and control permission, fetching current node
        // details first so the update can resend the node's existing category elements and default
        // interface.
        checkPermissions();
        // A null or inactive session skips everything and falls to the INVALID_SESSION error at
        // the end; an active one has its timeout refreshed before validation.
        if (sessionID != null && asController.isActiveSession(sessionID)) {

            asController.resetSessionTimeout(sessionID);

            // Check the length of the node name.
            if (newNodeName.length() > 64) {
                throw new NodeManagementException("INVALID_NODE",
                        CommandCenterCoreMessages.getString("com.cydavik.cc.bl.webservice.service.node.NodeManagementServiceBean.EXCEPTION_NODE_NAME_TOO_LONG"));
            }
            CommandProcessor processor = BeanHelper.getCommandProcessor();
            SessionManager sessionManager = BeanHelper.getSessionManager();
            // The web-service session string is converted to the internal session id used by the
            // command processor and session manager.
            CCUserSessionID actual_session_id = CCUserSessionID
                    .buildSessionIDFromString(sessionID);

            // Get the node with current name.
            NodeManager nodeManager = BeanHelper.getNodeManager();
            Node node = nodeManager.getNodeByName(currentNodeName);
            // An unknown current name raises INVALID_NODE with a message naming it.
            if (node == null) {
                throw new NodeManagementException("INVALID_NODE",
                        CommandCenterCoreMessages
                                .getString(
                                        "com.cydavik.cc.bl.command.executor.ImportNodesCommandExecutor.NODE_NOT_FOUND",
                                        new String[] { currentNodeName }));
            }

            // Check if the user has control permissions for this node; if not,
            // throw exception.
            CommandResult cmdRes;
            try {
                // The user whose permission is checked is taken from the session's security
                // context, so it is always the session owner, not a caller-supplied name.
                CCSecurityContext securityContext = sessionManager.getSession(
                        actual_session_id).getSecurityContext();
                String user = securityContext.getLoginID().getUsername();
                NodeSecurityManager nodeSecurityManager = BeanHelper
                        .getNodeSecurityManager();
                boolean controlPermission = nodeSecurityManager
                        .isUserHavingControlPermissionOnNode(user,
                                (NodePK) node.getPrimaryKey());
                // Control permission is required; view permission alone is not enough to rename.
                if (!controlPermission) {
                    throw new NodeManagementException("PERMISSION_DENIED", null);
                }

                // get the node details. If not available, throw exception
                GetNodeDetailsCommand details_command = new GetNodeDetailsCommand(
                        (NodePK) node.getPrimaryKey());
                // The details are needed only for their category elements, which are passed back
                // unchanged so the rename does not alter them.
                cmdRes = processor.execute(actual_session_id, details_command);
                // Any other result type, such as an error result, means the details could not be
                // read and the rename is refused with INVALID_NODE.
                if (!(cmdRes instanceof GetNodeDetailsCommandResult)) {
                    throw new NodeManagementException("INVALID_NODE",
                            CommandCenterCoreMessages.getString("com.cydavik.cc.bl.webservice.service.node.NodeManagementServiceBean.EXCEPTION_DETAILS_NOT_FOUND"));
                }
            } catch (NodeManagementException nme) {
                nme.printStackTrace();
                throw nme;
            } catch (CommandException e) {
                e.printStackTrace();
                throw new NodeManagementException("INVALID_NODE", e.getMessage());
            } catch (Exception e) {
                e.printStackTrace();
                throw new NodeManagementException("INVALID_NODE", e.getMessage());
            }
            Interface default_interface = null;
            NodeDetails details = ((GetNodeDetailsCommandResult) cmdRes)
                    .getNodeDetails();
            // The default interface comes from the node cache by the node's default interface key;
            // UpdateNodeCommand needs it as an argument.
            default_interface = BeanHelper.getNodeCacheMBean()
                    .getInterface(node.getDefaultInterfacePK());
            // check if we got the default interface
            if (default_interface == null) {
                throw new NodeManagementException("INVALID_NODE",
                        CommandCenterCoreMessages.getString("com.cydavik.cc.bl.webservice.service.node.NodeManagementServiceBean.EXCEPTION_DEFAULT_NOT_FOUND"));
            }
            // update the node with the new name
            try {
                // The name is changed on the node object itself, which is then sent in the update
                // command together with the existing category elements and default interface; the
                // other command arguments are null.
                node.setName(newNodeName);
                UpdateNodeCommand cmd = new UpdateNodeCommand(node, details
                        .getCategoryElements(), null, null, default_interface,
                        null);
                cmdRes = processor.execute(actual_session_id,
                        cmd);
                // A result that is not a success gives false instead of an exception; only
                // exceptions thrown while executing become INVALID_NODE errors.
                if (!(cmdRes instanceof SuccessCommandResult)) {
                    return false;
                }
                return true;
            } catch (CommandException e) {
                e.printStackTrace();
                throw new NodeManagementException("INVALID_NODE", e.getMessage());
            } catch (Exception e) {
                e.printStackTrace();
                throw new NodeManagementException("INVALID_NODE", e.getMessage());
            }
        } else {
            // Reached when the session is null or not active; the message includes the given
            // session id.
            throw new NodeManagementException(
                    "INVALID_SESSION",
                    CommandCenterCoreMessages
                            .getString(
                                    "com.cydavik.cc.bl.webservice.service.EXCEPTION_INVALID_SESSION",
                                    new String[] { sessionID }));
        }
    }

    /**
     * Returns the application that the appliance manager auto-detects for the port, or null when
     * any lookup fails; the exception is only printed, so callers must treat null as "not
     * detected".
     */
    private ApplicationPK getAutodetectedApplication(PortPK portPK) {
        final ApplianceManager applianceManager = BeanHelper
                .getApplianceManager();
        ApplicationPK applicationPK = null;
        try {
            final Port port = applianceManager.getPort(null, portPK);
            applicationPK = applianceManager.getAutoDetectApplicationPK(port,
                    null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return applicationPK;
    }

    /**
     * Gets the access methods for a specified interface.
     *
     * @param username
     *            user name
     * @param intface
     *            specified interface
     * @param nodeManager
     *            node manager
     * @param nodeSecurityManager
     *            node security manager
     * @return access method object, or null for unsupported interface types
     * @throws Exception
     */
    private AccessMethod getAccessMethodForInterface(String username,
            Interface intface, NodeManager nodeManager,
            NodeSecurityManager nodeSecurityManager) throws Exception {
        // Node permissions are checked against the interface's own node, so the same check works
        // for both the node-name and interface-id entry points.
        final NodePK nodePK = intface.getNodePK();

        // Check if the user has permissions on the node this interface belongs
        // to. If so, user is authorized
        // to access via this interface.
        boolean viewPermission = nodeSecurityManager
                .isUserHavingViewPermissionOnNode(username, nodePK);
        boolean controlPermission = nodeSecurityManager
                .isUserHavingControlPermissionOnNode(username, nodePK);

        // The user counts as authorized when either view or control permission holds; the access
        // method is built either way and carries this flag.
        boolean isUserAuthorizedForAccess = true;
        if (!viewPermission && !controlPermission) {
            isUserAuthorizedForAccess = false;
        }

        // Branches are tested in order and the first instanceof match wins, so a class that is a
        // subtype of more than one listed type takes the earlier branch.
        if (intface instanceof InBandInterface
                || intface instanceof InBandKVMInterface) {

            // For inband access, based on the application type, prepare the
            // access method accordingly.
            ApplicationInterface inBandInterface = (ApplicationInterface) intface;
            InterfacePK interfacePK = (InterfacePK) inBandInterface
                    .getPrimaryKey();
            String interfaceName = inBandInterface.getInterfaceName();

            // Get the application for this interface.
            String applicationID = null;
            ApplicationPK applicationPk = inBandInterface.getApplicationPK();
            // Without an application key the id "0" is used, and its display name comes from the
            // same ApplicationNameConstants lookup as a real id.
            if( applicationPk != null ) {
                applicationID = inBandInterface.getApplicationPK().getId().toString();
            } else {
                applicationID = "0"; // Unknown application
            } 

            String applicationName = ApplicationNameConstants
                    .getApplicationName(applicationID);

            AccessMethod accessMethod = new AccessMethod();
            accessMethod.setApplicationID(applicationID);
            accessMethod.setMethodName(applicationName);
            accessMethod.setMethodType("inband");
            accessMethod.setInterfaceName(interfaceName);
            accessMethod.setInterfaceID(interfacePK.getId().toString());
            accessMethod.setUserAuthorizedForMethod(isUserAuthorizedForAccess);
            return accessMethod;
        } else if (intface instanceof OutOfBandInterface) {

            final OutOfBandInterface outOfBandInterface = (OutOfBandInterface) intface;
            final InterfacePK interfacePK = (InterfacePK) outOfBandInterface
                    .getPrimaryKey();
            final String interfaceName = outOfBandInterface.getInterfaceName();

            /*
             * For outofband access, need to get the application with which this
             * interface will be accessed. This could be already present with
             * this object. Else get the application on which this interface is
             * present.
             */
            ApplicationPK applicationPK = outOfBandInterface
                    .getApplicationPK();
            // When the interface has no application of its own, auto-detection on its port
            // supplies one.
            if (applicationPK == null) {
                applicationPK = getAutodetectedApplication(outOfBandInterface
                        .getPortPK());
            }

            // If detection also failed, both the application id and method name are left null in
            // the returned access method.
            String applicationID = (applicationPK == null) ? null
                    : applicationPK.getId().toString();
            // applicationPK can still be null if detection failed.
            final String applicationName = (applicationID == null) ? null
                    : ApplicationNameConstants
                            .getApplicationName(applicationID);

            AccessMethod accessMethod = new AccessMethod();
            accessMethod.setApplicationID(applicationID);
            accessMethod.setMethodName(applicationName);
            accessMethod.setMethodType("outband");
            accessMethod.setInterfaceName(interfaceName);
            accessMethod.setInterfaceID(interfacePK.getId().toString());
            accessMethod.setUserAuthorizedForMethod(isUserAuthorizedForAccess);
            return accessMethod;
        } else if (intface instanceof PowerStripPowerControlInterface) {
            PowerStripPowerControlInterface power = (PowerStripPowerControlInterface) intface;
            InterfacePK interfacePK = (InterfacePK) power.getPrimaryKey();

            AccessMethod accessMethod = new AccessMethod();
            accessMethod.setMethodType("outband");
            accessMethod
                    .setMethodName(CommandCenterCoreMessages
                            .getString(
                                    "com.cydavik.cc.bl.webservice.service.node.NodeManagementServiceBean.STRING_METHOD_NAME_POWER",
                                    new String[] { "Managed Power Strip" }));
            accessMethod.setInterfaceName(power.getInterfaceName());
            accessMethod.setInterfaceID(interfacePK.getId().toString());
            accessMethod.setUserAuthorizedForMethod(isUserAuthorizedForAccess);
            return accessMethod;
        } else if (intface instanceof PIQProxyPowerControlInterface) {
            PIQProxyPowerControlInterface power = (PIQProxyPowerControlInterface) intface;
            InterfacePK interfacePK = (InterfacePK) power.getPrimaryKey();

            AccessMethod accessMethod = new AccessMethod();
            accessMethod.setMethodType("outband");
            accessMethod
                    .setMethodName(CommandCenterCoreMessages
                            .getString(
                                    "com.cydavik.cc.bl.webservice.service.node.NodeManagementServiceBean.STRING_METHOD_NAME_POWER",
                                    new String[] { "Power IQ Proxy" }));
            accessMethod.setInterfaceName(power.getInterfaceName());
            accessMethod.setInterfaceID(interfacePK.getId().toString());
            accessMethod.setUserAuthorizedForMethod(isUserAuthorizedForAccess);
            return accessMethod;
        } else if (intface instanceof InBandPowerControlInterface) {
            InBandPowerControlInterface power = (InBandPowerControlInterface) intface;
            InterfacePK interfacePK = (InterfacePK) power.getPrimaryKey();

            AccessMethod accessMethod = new AccessMethod();
            accessMethod.setMethodType("inband");

            String name = "";
            if (intface instanceof DRACPowerControlInterface) {
                name = "DRAC";
            } else if (intface instanceof IntegrityILO2PowerControlInterface) {
                name = "Integrity iLO2";
            } else if (intface instanceof RILOPowerControlInterface) {
                name = "iLO";
            } else if (intface instanceof RSAPowerControlInterface) {
                name = "RSA";
            }
            accessMethod
                    .setMethodName(CommandCenterCoreMessages
                            .getString(
                                    "com.cydavik.cc.bl.webservice.service.node.NodeManagementServiceBean.STRING_METHOD_NAME_POWER",
                                    new String[] { name }));
            accessMethod.setInterfaceName(power.getInterfaceName());
            accessMethod.setInterfaceID(interfacePK.getId().toString());
            accessMethod.setUserAuthorizedForMethod(isUserAuthorizedForAccess);
            return accessMethod;
        } else if (intface instanceof IPMIPowerControlInterface) {
            IPMIPowerControlInterface power = (IPMIPowerControlInterface) intface;
            InterfacePK interfacePK = (InterfacePK) power.getPrimaryKey();

            AccessMethod accessMethod = new AccessMethod();
            accessMethod.setMethodType("inband");
            accessMethod
                    .setMethodName(CommandCenterCoreMessages
                            .getString(
                                    "com.cydavik.cc.bl.webservice.service.node.NodeManagementServiceBean.STRING_METHOD_NAME_POWER",
                                    new String[] { "IPMI" }));
            accessMethod.setInterfaceName(power.getInterfaceName());
            accessMethod.setInterfaceID(interfacePK.getId().toString());
            accessMethod.setUserAuthorizedForMethod(isUserAuthorizedForAccess);
            return accessMethod;
        } else if (intface instanceof VMPowerInterface) {
            VMPowerInterface power = (VMPowerInterface) intface;
            InterfacePK interfacePK = (InterfacePK) power.getPrimaryKey();

            AccessMethod accessMethod = new AccessMethod();
            accessMethod.setMethodType("virtual");
            accessMethod.setMethodName("VMW Power");
            accessMethod.setInterfaceName(power.getInterfaceName());
            accessMethod.setInterfaceID(interfacePK.getId().toString());
            accessMethod.setUserAuthorizedForMethod(isUserAuthorizedForAccess);
            return accessMethod;
        } else {
            // Any other interface type yields null, which both public callers treat as "no access
            // method".
            return null;
        }

    }

    /**
     * Runs a command under the given session and turns an error result into CCWebServiceException,
     * using the throwable's message when present and otherwise its string form; any other result
     * is returned as it is.
     */
    private CommandResult runCommand(CCUserSessionID session, Command command)
            throws CCWebServiceException, CommandException {
        // Run command by passing the current session.
        final CommandProcessor processor = BeanHelper.getCommandProcessor();
        CommandResult result = processor.execute(session, command);

        // Callers only need to handle exceptions, since an error result never comes back from
        // here.
        if (result instanceof ErrorCommandResult) {
            final ErrorCommandResult error = (ErrorCommandResult) result;
            if (error.getThrowable() != null) {
                throw new CCWebServiceException(error.getThrowable()
                        .getMessage());
            } else {
                throw new CCWebServiceException(error.getThrowableAsString());
            }
        }
        return result;
    }

    /**
     * Maps the web-service operation text to a PowerControlOperation by exact, case-sensitive
     * comparison: "power on" matches but "Power On" raises INVALID_POWER_OPERATION; a null string
     * fails with NullPointerException.
     */
    private PowerControlOperation getPowerOperation(String operation)
            throws NodeManagementException {
        if (operation.equals("power on")) {
            return PowerControlOperation.POWER_ON;
        }

        if (operation.equals("power off")) {
            return PowerControlOperation.POWER_OFF;
        }

        if (operation.equals("power cycle")) {
            return PowerControlOperation.POWER_CYCLE;
        }

        if (operation
                .equals("graceful shutdown")) {
            return PowerControlOperation.POWER_GRACEFUL_OFF;
        }

        if (operation.equals("suspend")) {
            return PowerControlOperation.POWER_SUSPEND;
        }

        throw new NodeManagementException(
                "INVALID_POWER_OPERATION",
                CommandCenterCoreMessages
                        .getString("com.cydavik.cc.bl.webservice.service.node.NodeManagementServiceBean.EXCEPTION_INVALID_POWER_OPERATION"));
    }

    /**
     * Asks the authorization manager whether the session may run this command type, using the
     * command definition registered for the command's class.
     */
    protected boolean hasCommandPermission(CCUserSessionID session_id,
            Command command) throws NodeManagementException {
        try {
            SessionManager session_manager = BeanHelper.getSessionManager();
            CCSession session = session_manager.getSession(session_id);

            CommandRepository repository = CommandRepositoryFactory
                    .getInstance().getRepository();
            CommandDefinition definition = repository
                    .getCommandDefinition(command.getClass());

            AASManager aas_manager = BeanHelper.getAASManager();
            // authorize signals denial by throwing, so reaching the return means the command is
            // allowed.
            aas_manager.authorize(session, definition, command);
            return true;
        } catch (AASException e) {
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            throw new NodeManagementException("PERMISSION_DENIED",
                    e.getMessage());
        }
    }

    /**
     * Checks the session owner's permission on a node: control when the flag is true, view
     * otherwise; lookup failures become INVALID_NODE and a missing permission becomes
     * PERMISSION_DENIED.
     */
    protected void checkNodeAccessPermission(CCUserSessionID session,
            NodePK node_pk, boolean control) throws NodeManagementException {
        boolean permission;
        try {
            SessionManager session_manager = BeanHelper.getSessionManager();
            CCSecurityContext security_context = session_manager.getSession(
                    session).getSecurityContext();
            String user = security_context.getLoginID().getUsername();

            NodeSecurityManager node_security_manager = BeanHelper
                    .getNodeSecurityManager();
            if (control) {
                permission = node_security_manager
                        .isUserHavingControlPermissionOnNode(user, node_pk);
            } else {
                permission = node_security_manager
                        .isUserHavingViewPermissionOnNode(user, node_pk);
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new NodeManagementException("INVALID_NODE", e.getMessage());
        }
        // The permission test sits outside the try so that a denial is not turned into
        // INVALID_NODE by the catch.
        if (!permission) {
            throw new NodeManagementException(
                    "PERMISSION_DENIED",
                    CommandCenterCoreMessages
                            .getString("com.cydavik.cc.bl.webservice.service.node.NodeManagementServiceBean.EXCEPTION_NODE_PERMISSION"));
        }
    }

    /**
     * Resolves a node by name; a lookup exception and an unknown name both raise INVALID_NODE, the
     * latter with a message naming the node.
     */
    protected Node getNode(String node_name) throws NodeManagementException {
        NodeManager nodeManager = BeanHelper.getNodeManager();
        BeanHelper.getNodeSecurityManager();
        Node node = null;
        try {
            node = nodeManager.getNodeByName(node_name);
        } catch (Exception e) {
            throw new NodeManagementException("INVALID_NODE", e.getMessage());
        }
        if (node == null) {
            throw new NodeManagementException(
                    "INVALID_NODE",
                    CommandCenterCoreMessages
                            .getString(
                                    "com.cydavik.cc.bl.command.executor.ImportNodesCommandExecutor.NODE_NOT_FOUND",
                                    new String[] { node_name }));
        }
        return node;
    }

    public boolean setNodePower(String sessionID, String nodeName,
            String[] powerInterfaceID, String powerOperation,
            Integer sequenceInterval, String reasonForAccess)
            throws RemoteException, NodeManagementException {
        // The session string is converted before anything is validated; the operation name is
        // parsed next, so an invalid operation is rejected before the session is checked.
        CCUserSessionID actual_session_id = CCUserSessionID
                .buildSessionIDFromString(sessionID);
        PowerControlOperation operation = getPowerOperation(powerOperation);
        CommandResult result = null;
        NodeManager nodeManager = BeanHelper.getNodeManager();
        BeanHelper.getNodeSecurityManager();
        Node node = null;

        // The session must be active, and its timeout is refreshed, before the transport checks;
        // the node must then exist and the session owner must have control permission on it.
        resetSession(sessionID);
        this.checkPermissions();
        node = this.getNode(nodeName);
        this.checkNodeAccessPermission(actual_session_id, (NodePK) node
                .getPrimaryKey(), true);

        CCLoginID login_id = null;
        CCLoginInfo login_info = null;
        // The login data only annotates the events recorded below; if the session cannot be read
        // they stay null and the events are still recorded.
        try {
            CCSession session = BeanHelper.getSessionManager().getSession(
                    actual_session_id);
            login_id = session.getSecurityContext().getLoginID();
            login_info = session.getSecurityContext().getLoginInfo();
        } catch (SessionManagerException ignore_me) {
            // Login data stays null.
        }

        // We'll create a list of interfaces power control commands should be
        // performed on.
        // We'll store this for later raising events if command runs ok.
        LinkedList<InterfacePK> interface_pk_list = new LinkedList<InterfacePK>();
        LinkedList<Interface> interface_list = new LinkedList<Interface>();
        // Each requested id is validated in order, and a bad one aborts the whole request before
        // any command runs, though failure events already recorded for earlier ids remain.
        for (int i = 0; i < powerInterfaceID.length; ++i) {
            InterfacePK interface_pk;
            Interface _interface;
            try {
                // A non-numeric id or a failed lookup becomes INVALID_INTERFACE with the cause's
                // message.
                interface_pk = nodeManager.getInterfacePK(new Integer(
                        powerInterfaceID[i]));
                _interface = nodeManager.getInterface(null, interface_pk);
            } catch (Exception e) {
                throw new NodeManagementException("INVALID_INTERFACE",
                        e.getMessage());
            }

            // Only power control interfaces may be targeted; any other interface type is refused
            // with its id in the message.
            if (!(_interface instanceof PowerControlInterface)) {
                throw new NodeManagementException(
                        "INVALID_INTERFACE",
                        CommandCenterCoreMessages
                                .getString(
                                        "com.cydavik.cc.bl.webservice.service.node.NodeManagementServiceBean.EXCEPTION_INTERFACE_NOT_POWER_CONTROL",
                                        new String[] { interface_pk.getId()
                                                .toString() }));
            }

            // An interface belonging to a different node is refused, so permission on one node
            // cannot be used to switch power on another.
            if (!_interface.getNodePK().equals(node.getPrimaryKey())) {
                throw new NodeManagementException(
                        "INVALID_INTERFACE",
                        CommandCenterCoreMessages
                                .getString(
                                        "com.cydavik.cc.bl.webservice.service.node.NodeManagementServiceBean.EXCEPTION_INTERFACE_NOT_FROM_NODE",
                                        new String[] { interface_pk.getId()
                                                .toString() }));
            }
            // At this point, we'll check if the interface type is not VM, and
            // command is power suspend, or if the interface is PowerStrip, and
            // command is graceful shutdown.
            // If so, we'll throw an event that the operation failed due to
            // incompatible command type.
            if (operation.equals(PowerControlOperation.POWER_SUSPEND)
                    && !(_interface instanceof VMPowerInterface)
                    || operation.equals(PowerControlOperation.POWER_GRACEFUL_OFF)
                    && _interface instanceof PowerStripPowerControlInterface) {
                InterfacePowerOperationFinishedEvent unsupported = new InterfacePowerOperationFinishedEvent(
                        (InterfacePK) _interface.getPrimaryKey(), login_id,
                        login_info, _interface.getInterfaceName(), operation,
                        null, nodeName);
                unsupported.setIsSuccessful(false);
                unsupported
                        .setFailureReason(CommandCenterCoreMessages
                                .getString("com.cydavik.cc.bl.node.handlers.concrete.UNSUPPORTED_POWER_CONTROL_COMMAND"));

                // The failure is stored as the interface's last power operation status, which
                // getPowerInterfaceStatus reads later; the interface is then left out of the
                // command.
                BeanHelper.getCCMonitorExportObject()
                        .setLastPowerOperationStatus(unsupported);
                continue;
            }
            interface_pk_list.add(interface_pk);
            interface_list.add(_interface);
        }

        // The command is built even when every interface was skipped, and then goes through the
        // permission check and execution with an empty list.
        SetInterfacesPowerStatusCommand command = new SetInterfacesPowerStatusCommand(
                interface_pk_list, operation, sequenceInterval);

        // Beyond node control permission, the session must be authorized for this command type
        // itself; a denial gives PERMISSION_DENIED.
        if (!hasCommandPermission(actual_session_id, command)) {
            throw new NodeManagementException(
                    "PERMISSION_DENIED",
                    CommandCenterCoreMessages
                            .getString("com.cydavik.cc.bl.webservice.service.node.NodeManagementServiceBean.EXCEPTION_NEED_POWER_PERMISSION"));
        }

        try {
            // Any failure while running the command, including an error result converted by
            // runCommand, is reported as INVALID_INTERFACE with its message.
            result = runCommand(actual_session_id, command);
        } catch (Exception e) {
            throw new NodeManagementException("INVALID_INTERFACE",
                    e.getMessage());
        }

        // Any result other than the expected power status result means the outcome is unknown and
        // is reported as POWER_OPERATION_FAILED.
        if (!(result instanceof SetInterfacesPowerStatusCommandResult)) {
            throw new NodeManagementException(
                    "POWER_OPERATION_FAILED",
                    CommandCenterCoreMessages
                            .getString("com.cydavik.cc.bl.webservice.service.node.NodeManagementServiceBean.EXCEPTION_NO_RESULTS"));
        }

        // One request event is stored per accepted interface, each carrying the operation id from
        // the command result, so later status queries see the pending request as the interface's
        // last event.
        for (Iterator iterator = interface_list.iterator(); iterator.hasNext();) {
            Interface _interface = (Interface) iterator.next();
            InterfacePowerOperationRequestEvent requested = new InterfacePowerOperationRequestEvent(
                    (InterfacePK) _interface.getPrimaryKey(), login_id,
                    login_info, operation, ((SetInterfacesPowerStatusCommandResult) result)
                            .getPowerOperationId(),
                    _interface.getInterfaceName(), nodeName);
            BeanHelper.getCCMonitorExportObject()
                    .setLastPowerOperationStatus(requested);
        }
        // The return value is always true; every failure path throws instead.
        return true;
    }

    /**
     * Reads the monitor's current status and availability for one interface; an interface the
     * monitor does not track raises INVALID_INTERFACE without a message.
     */
    protected StatusAndAvailability getInterfaceStatusAndAvailability(
            InterfacePK interface_pk) throws NodeManagementException {
        SaManager saman = BeanHelper.getCCMonitorExportObject()
                .getStatusAndAvailabilityManager();
        StatusAndAvailability sa = saman
                .getCurrentInterfaceStatusAndAvailability(interface_pk);
        if (sa == null) {
            throw new NodeManagementException("INVALID_INTERFACE", null);
        }
        return sa;
    }

    /**
     * Converts the monitor's status and availability to strings for the web-service status object,
     * keyed by the interface id.
     */
    protected InterfaceAvailabilityAndStatus getInterfaceAvailabilityAndStatus(
            InterfacePK interface_pk) throws NodeManagementException {
        StatusAndAvailability sa = getInterfaceStatusAndAvailability(interface_pk);
        InterfaceAvailabilityAndStatus stats = new InterfaceAvailabilityAndStatus();
        stats.setInterfaceID(interface_pk.getId().toString());
        stats.setStatus(sa.getStatus().toString());
        stats.setAvailability(sa.getAvailability().toString());
        return stats;
    }

    /**
     * Decides whether an operation would leave the interface's availability unchanged, so that a
     * finished operation should not be shown as still in progress; for example power off on a
     * powered-off interface gives true, while power off on a powered-on interface gives false.
     */
    protected boolean operationCausesSameState(PowerControlOperation operation,
            StatusAndAvailability sa) {
        // new availability state of the device?
        InterfaceAvailability availability = sa.getAvailability();
        if (operation.equals(PowerControlOperation.POWER_ON)
                && (availability.equals(InterfaceAvailability.POWERED_ON))) {
            return true; // operation will do nothing, because device already
                            // powered on, so immediately
            // return [Connected].
        }

        if (operation.equals(PowerControlOperation.POWER_OFF)
                && (availability.equals(InterfaceAvailability.POWERED_OFF))) {
            return true; // operation will do nothing, because device already
                            // powered off, so immediately
            // return [Disconnected].
        }
        // Availability is read again here instead of through the local variable; it is the same
        // getter on the same object.
        if (operation.equals(PowerControlOperation.POWER_CYCLE)
                && sa
                        .getAvailability()
                        .equals(
                                InterfaceAvailability.POWERED_ON)) {
            return true; // device is powered on, so immediately return
            // [Connected].
        }

        if (operation.equals(PowerControlOperation.POWER_GRACEFUL_OFF)
                && (availability.equals(InterfaceAvailability.POWERED_OFF))) {
            return true; // operation will do nothing, because device already
                            // powered off, so immediately
            // return [Disconnected].
        }

        if (operation.equals(PowerControlOperation.POWER_SUSPEND)
                && (availability.equals(InterfaceAvailability.POWERED_OFF))) {
            return true; // operation will do nothing, because device already
                            // powered off, so immediately
            // report [Disconnected].
        }

        // If the device is neither powered on nor powered off, the operation
        // should not be reported as in progress.
        if (!availability.equals(InterfaceAvailability.POWERED_OFF)
                && !availability.equals(InterfaceAvailability.POWERED_ON)) {
            return true;
        }

        return false;
        // We assume that all other operations will cause state change(s).
    }

    /**
     * Detects the case when a power cycle operation on a VMW power interface
     * should not be reported as in progress: the interface is powered off, so
     * no power cycle is performed on it.
     *
     * @param interface_pk - PK of the interface for which we're checking bizarre case.
     * @param operation - operation which we intend to do on the interface
     * @param sa - status and availability of the interface.
     *
     * @return - true if this is bizarre case.
     * @throws NodeManagementException
     */
    protected boolean bizarreCaseDoNotMarkAsProcessing(InterfacePK interface_pk,
            PowerControlOperation operation, StatusAndAvailability sa)
            throws NodeManagementException {
        // The interface is loaded only to test whether it is a VM power interface; a lookup
        // failure raises INVALID_INTERFACE.
        NodeManager node_manager = BeanHelper.getNodeManager();

        Interface _interface;
        try {
            _interface = node_manager.getInterface(null, interface_pk);
        } catch (Exception e) {
            throw new NodeManagementException("INVALID_INTERFACE", e.getMessage());
        }

        if (_interface instanceof VMPowerInterface &&
                operation.equals(PowerControlOperation.POWER_CYCLE) &&
                sa.getAvailability().equals(InterfaceAvailability.POWERED_OFF))
            return true;
        return false;
    }

    /**
     * Combines the interface's current availability with its last recorded power event, and
     * replaces the availability with "Processing" when a successful operation has finished but the
     * monitor has not yet seen the expected state change.
     */
    protected PowerInterfaceStatus getPowerInterfaceStatus(
            InterfacePK interface_pk) throws NodeManagementException {
        // This reads status and availability once, and the branch below reads it again for the
        // state tests, so the two reads come from separate monitor calls.
        InterfaceAvailabilityAndStatus aas = getInterfaceAvailabilityAndStatus(interface_pk);
        PowerInterfaceStatusManager.PowerInterfaceStatusData data = BeanHelper.getCCMonitorExportObject()
                .getLastPowerOperationStatus(interface_pk);

        PowerInterfaceStatus status;
        // No recorded event means no power operation is known for the interface, and only its
        // current availability is reported.
        if (data != null) {
            status = new PowerInterfaceStatus(data.last_event);
            PowerControlOperation operation = data.last_event.getOperation();
            StatusAndAvailability sa = getInterfaceStatusAndAvailability(interface_pk);
            // All five conditions must hold; for example, a successful power off on an interface
            // still reported as powered on, with no availability change since the event, shows
            // "Processing", while a request event alone never does because it is not a finished
            // event.
            if ((!data.availability_changed)
                    && (data.last_event instanceof InterfacePowerOperationFinishedEvent)
                    && (status.isSuccessful())
                    && (!operationCausesSameState(operation, sa))
                    && (!bizarreCaseDoNotMarkAsProcessing(interface_pk, operation, sa))
                    ) {
                // the availability has not changed yet, so report the operation as in progress
                aas.setAvailability("Processing");
            }
        } else {
            // Built without an event, so only the availability and status set below are filled in.
            status = new PowerInterfaceStatus();
        }
        status.setAvailabilityAndStatus(aas);
        return status;
    }

    /**
     * Reports power status for each power control interface of a node; unlike setNodePower, view
     * permission is enough.
     */
    public NodePowerStatus getNodePower(String sessionID, String nodeName)
            throws RemoteException, NodeManagementException {
        CCUserSessionID actual_session_id = CCUserSessionID
                .buildSessionIDFromString(sessionID);
        Collection interfaces = null;

        // The session is validated and refreshed before the transport and cluster checks, as in
        // setNodePower.
        resetSession(sessionID);
        this.checkPermissions();

        Node node = this.getNode(nodeName);
        this.checkNodeAccessPermission(actual_session_id, (NodePK) node
                .getPrimaryKey(), false);

        try {
            NodeManager node_manager = BeanHelper.getNodeManager();
            BeanHelper.getNodeSecurityManager();
            interfaces = node_manager.getInterfacesForNode((NodePK) node
                    .getPrimaryKey());
        } catch (Exception e) {
            e.printStackTrace();
            throw new NodeManagementException("NO_INTERFACES", e.getMessage());
        }

        // A node with no interfaces raises NO_INTERFACES, but a node whose interfaces include no
        // power control ones returns an empty status array.
        if (interfaces != null && (!interfaces.isEmpty())) {
            List<PowerInterfaceStatus> power_statuses = new LinkedList<PowerInterfaceStatus>();
            for (Iterator iterator = interfaces.iterator(); iterator.hasNext();) {
                Interface _interface = (Interface) iterator.next();
                // Interfaces are checked in node order, and a status lookup failure on any one of
                // them aborts the whole call rather than skipping it.
                if (_interface instanceof PowerControlInterface) {
                    power_statuses.add(getPowerInterfaceStatus((InterfacePK) _interface
                            .getPrimaryKey()));
                }
            }
            NodePowerStatus status = new NodePowerStatus();
            status.setPowerInterfaceStatus(power_statuses
                    .toArray(new PowerInterfaceStatus[power_statuses.size()]));
            return status;
        } else {
            throw new NodeManagementException(
                    "NO_INTERFACES",
                    CommandCenterCoreMessages
                            .getString("com.cydavik.cc.bl.webservice.service.node.NodeManagementServiceBean.EXCEPTION_NO_INTERFACES"));
        }
    }

    /**
     * Applies only to calls that arrive with a web-service MessageContext; without one no check is
     * made.
     */
    private void checkPermissions() throws RemoteException,
            NodeManagementException {

        MessageContext messageCtx = sessionCtx.getMessageContext();
        if (messageCtx != null) {
            // The HTTP request is taken from the message context property under which the servlet
            // request is exposed.
            HttpServletRequest httpRequest = (HttpServletRequest) messageCtx
                    .getProperty("transport.http.servletRequest");
        
            // The level guards keep the message strings from being built when debug logging is
            // off.
            if(logger.isEnabledFor(Level.DEBUG)) logger
                    .debug("(1/2) NodeManagementServiceBean: Port requested: " + httpRequest.getLocalPort());
            if(logger.isEnabledFor(Level.DEBUG)) logger
                    .debug("(2/2) NodeManagementServiceBean: Port allowed: " + wsPort);

            // A request on any local port other than WS_PORT is rejected with a bare
            // RemoteException, without a NodeManagementException code.
            if (httpRequest.getLocalPort() != wsPort.intValue()) {
                if(logger.isEnabledFor(Level.DEBUG)) logger
                        .debug("(1/1) NodeManagementServiceBean:ERROR: Access denied. Port requested does not match port allowed.");
                throw new RemoteException();
            }

            // Get the cluster state
            if (!clusterState.getMode().equals("CLUSTER_MODE_STANDALONE")
                    && !clusterState.getMode().equals("CLUSTER_MODE_PRIMARY")) {
                if(logger.isEnabledFor(Level.DEBUG)) logger
                        .debug("(1/1) NodeManagementServiceBean:ERROR: The cluster is in "
                                + clusterState.getMode()
                                + " state and can not be used at the moment.");
                throw new NodeManagementException(
                        "CLUSTER_IN_WRONG_STATE",
                        CommandCenterCoreMessages
                                .getString("com.cydavik.cc.bl.webservice.service.EXCEPTION_CLUSTER_IN_WRONG_STATE"));
            }

            // InetAddress.getByName only checks the format of a literal IP address, and for a name
            // it performs a lookup; either failure gives INVALID_IP_ADDRESS.
            try {
                InetAddress.getByName(httpRequest.getRemoteAddr());
            } catch (UnknownHostException uhe) {
                throw new NodeManagementException("INVALID_IP_ADDRESS", null);
            }
        }
    }

    /**
     * Strict form of the session check: a null or inactive session raises INVALID_SESSION naming
     * the id, otherwise its timeout is pushed back; setNodePower and getNodePower call it before
     * any other work.
     */
    protected void resetSession(String sessionID)
            throws NodeManagementException {
        if (sessionID != null && this.asController.isActiveSession(sessionID)) {
            asController.resetSessionTimeout(sessionID);
        } else {
            throw new NodeManagementException(
                    "INVALID_SESSION",
                    CommandCenterCoreMessages
                            .getString(
                                    "com.cydavik.cc.bl.webservice.service.EXCEPTION_INVALID_SESSION",
                                    new String[] { sessionID }));
        }
    }
}
