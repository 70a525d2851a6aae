/*
 * Builds the launch URL and connection parameters that let a client application reach one port of
 * a Dominion KSX2 appliance, either directly or through the CC proxy. The constructor resolves the
 * port's node, reads the SECURE_CONFIGURATION flag and builds an applications cache, which gets
 * the CC host address only when proxied. getConnectionUrl opens an RDM session and works out the
 * target address and port. It registers a CCConnection carrying the session ID and key, then sets
 * parameters by port type: flat values for serial ports, an XML CSC_Info tree for KVM ports. It
 * returns a relative URL keyed by the encoded connection ID. One RDMAction is created lazily and
 * shared by the session, CSC info and port lookups.
 */
package com.cydavik.cc.bl.appliance.managers.plugins.dominionksx2;

import com.cydavik.cc.bl.appliance.application.DefaultApplicationsCache;
import com.cydavik.cc.bl.appliance.application.exceptions.ApplicationManagerException;
import com.cydavik.cc.bl.appliance.managers.ApplianceManager;
import com.cydavik.cc.bl.appliance.managers.exceptions.ApplianceManagerException;
import com.cydavik.cc.bl.appliance.managers.exceptions.PermissionOnNodeDeniedException;
import com.cydavik.cc.bl.appliance.managers.plugins.rdm.actions.RDMAction;
import com.cydavik.cc.bl.appliance.protocol.mapping.csc.response.CSCInfoDeviceResponse;
import com.cydavik.cc.bl.appliance.protocol.mapping.csc.response.CSCInfoResponse;
import com.cydavik.cc.bl.appliance.protocol.mapping.rdm.response.RDMPortResponse;
import com.cydavik.cc.bl.appliance.protocol.mapping.rdm.response.RDMSessionOpenResponse;
import com.cydavik.cc.bl.appliance.security.ApplianceSecurityManager;
import com.cydavik.cc.bl.command.executor.CommandExecutorContext;
import com.cydavik.cc.bl.configuration.ConfigManager;
import com.cydavik.cc.bl.configuration.exceptions.ConfigManagerException;
import com.cydavik.cc.bl.connection.ConnectionManager;
import com.cydavik.cc.bl.connection.exceptions.ConnectionManagerException;
import com.cydavik.cc.bl.connection.objects.CCConnection;
import com.cydavik.cc.bl.connection.objects.CCConnectionID;
import com.cydavik.cc.bl.exceptions.ApplicationException;
import com.cydavik.cc.bl.net.server.CCServerExportObject;
import com.cydavik.cc.bl.node.NodeManager;
import com.cydavik.cc.bl.node.exceptions.NodeNotFoundException;
import com.cydavik.cc.bl.node.security.NodeSecurityManager;
import com.cydavik.cc.bl.objects.dto.security.VirtualMediaPermission;
import com.cydavik.cc.bl.objects.persistable.appliance.DominionKSX2;
import com.cydavik.cc.bl.objects.persistable.appliance.RDMAppliance;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.application.Application;
import com.cydavik.cc.bl.objects.persistable.application.pk.ApplicationPK;
import com.cydavik.cc.bl.objects.persistable.node.Node;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.Interface;
import com.cydavik.cc.bl.objects.persistable.port.Port;
import com.cydavik.cc.bl.objects.persistable.port.PortPK;
import com.cydavik.cc.bl.objects.persistable.port.dominionksx2.DominionKSX2KVMPort;
import com.cydavik.cc.bl.objects.persistable.port.dominionksx2.DominionKSX2SerialPort;
import com.cydavik.cc.bl.objects.persistable.security.PolicyPriority;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserPK;
import com.cydavik.cc.bl.util.Base64;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;
import com.cydavik.cc.bl.util.NetworkUtils;
import com.cydavik.cc.bl.util.XMLUtil;
import com.cydavik.protocol.util.TreeNode;

import java.io.IOException;
import java.net.InetAddress;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import javax.ejb.EJBException;

public class Ksx2ApplicationController {
    private DominionKSX2ApplianceManagementPlugin plugin;
    private CommandExecutorContext ctx;
    private DominionKSX2 dominionKsx2;
    /**
     * Created on first use by getAction and then reused for every later appliance request of this
     * controller.
     */
    private RDMAction action;
    private Port port;
    private Node node;
    private Interface intface;
    /**
     * When true, clients are pointed at the CC proxy (its host address and first server port)
     * instead of the appliance itself.
     */
    private boolean proxied;
    private String ccHostAddress;
    private Application application;
    /**
     * Chooses https or http in getCcWebApplicationUrl.
     */
    private boolean useSsl;
    /**
     * Source of the archive list and main class, and prepared once all connection parameters are
     * set.
     */
    private DefaultApplicationsCache cache;

    /**
     * Resolves the node from the interface's node key, so the lookup can fail with a not-found or
     * permission-denied exception before any session is opened. The proxied cache variant also
     * receives ccHostAddress.
     */
    public Ksx2ApplicationController(DominionKSX2ApplianceManagementPlugin plugin, DominionKSX2 dominionKsx2, Application application, Port port, Interface intface, String ccHostAddress, boolean proxied) throws PermissionOnNodeDeniedException, NodeNotFoundException, ConfigManagerException, EJBException, ApplicationManagerException {
        this.plugin = plugin;
        this.ctx = plugin.getCommandExecutorContext();
        this.dominionKsx2 = dominionKsx2;
        this.application = application;
        this.port = port;
        NodeManager nodeManager = BeanHelper.getNodeManager();
        this.node = nodeManager.getNode(this.ctx, intface.getNodePK()); 
        this.intface = intface;
        this.proxied = proxied;
        this.ccHostAddress = ccHostAddress;
        ConfigManager configManager = BeanHelper.getConfigManager();
        // Boolean.valueOf yields false for a missing property or any text other than "true" in any
        // case, so SSL is off unless configured explicitly.
        this.useSsl = Boolean.valueOf(configManager.getProperty("SECURE_CONFIGURATION"));
        this.cache = (proxied ? new DefaultApplicationsCache((ApplicationPK) application.getPrimaryKey(), dominionKsx2, ccHostAddress) : new DefaultApplicationsCache((ApplicationPK) application.getPrimaryKey(), dominionKsx2));
    }
    
    /**
     * Registers a connection record for the logged-in session against the appliance, port, node
     * and interface, with the resolved target address and port. The RDM session ID and encoded key
     * are stored as connection attributes.
     */
    private CCConnection prepareConnection(RDMSessionOpenResponse session, AddressAndPort target) throws ConnectionManagerException, ApplicationManagerException {
        ConnectionManager connectionManager = BeanHelper.getConnectionManager();
        CCConnectionID id = connectionManager.createConnection(this.ctx.getSession(), this.dominionKsx2, this.port, null, this.node, this.intface, target.getAddress(), target.getPort(), null, 0);
        CCConnection connection = connectionManager.getConnection(id);
        connectionManager.addConnectionAttribute(id, "SessionID", session.getSessionID());
        connectionManager.addConnectionAttribute(id, "SessionKey", session.getSessionKeyEncoded());
        return connection;
    }
    
    /**
     * Opens an RDM session for the port's Cydavik port ID. A null response becomes an
     * ApplianceManagerException, so callers never receive a null session.
     */
    private RDMSessionOpenResponse openRdmSession() throws IOException, ApplicationException {
        RDMSessionOpenResponse session = null;
        String portId = this.port.getCydavikPortId();
        session = getAction().createSession(portId, null);
        if (session == null) {
            throw new ApplianceManagerException("Cannot create RDM session for connecting port with id " + portId);
        } 
        return session;
    }

    /**
     * Chooses the appliance port a client application should reach. Example: for application 200
     * with an RFB port of 5900 the result is 5900; with no RFB port, or for any other application,
     * it is getTcpPortNumber().
     */
    private int getApplicationProxyPortNumber() {
        ApplicationPK applicationPk = (ApplicationPK) this.application.getPrimaryKey();
        // application 200 uses the RFB port when the appliance has one configured
        if (200 == applicationPk.getId().intValue()){
            Integer rfbPort = this.dominionKsx2.getRfbTcpPort();
            if (rfbPort != null) return rfbPort.intValue();
        }
        return this.dominionKsx2.getTcpPortNumber();
    }

    /**
     * Starts from the appliance's real IP address and application port, then lets the session
     * override each one. Example: a session address of "  " and a port of 0 keep both defaults,
     * while a session port of 443 replaces only the port.
     */
    private AddressAndPort getTargetAddressAndPort(RDMSessionOpenResponse session) {
        String targetIPAddress = this.dominionKsx2.getRealIpAddress();
        int targetIPPort = this.getApplicationProxyPortNumber();
        if (session.getIpAddress() != null && session.getIpAddress().trim().length() != 0) {
            targetIPAddress = session.getIpAddress();
        }
        if (session.getIpPort() != null && session.getIpPort().intValue() > 0) {
            targetIPPort = session.getIpPort().intValue();
        }
        return new AddressAndPort(targetIPAddress, targetIPPort);
    }
    
    /**
     * Builds the Device element of the CSC_Info tree: device identity from the appliance's CSC
     * info, the RDM session credentials, where the client should connect, the user's access level
     * and virtual media rights. A missing device section in the CSC info aborts the launch.
     */
    private TreeNode createDeviceNode(RDMSessionOpenResponse session, AddressAndPort target, String connectionId) throws ApplicationException, IOException {
        RDMAction action = getAction();
        CSCInfoResponse cscInfo = action.getCSCInfo();
        CSCInfoDeviceResponse deviceResp = cscInfo.getDevice();
        if (deviceResp == null) {
            throw new ApplianceManagerException("Cannot get info from the device");
        }
        TreeNode deviceNode = new TreeNode("Device");
        if (deviceResp.getType() != null) {
            deviceNode.setAttribute("Type", deviceResp.getType());
        }
        if (deviceResp.getModel() != null) {
            deviceNode.setAttribute("Model", deviceResp.getModel());
        }
        if (deviceResp.getVersion() != null) {
            deviceNode.setAttribute("Version",  deviceResp.getVersion());
        }
        deviceNode.setAttribute("SessionID", session.getSessionID());
        deviceNode.setAttribute("SessionKey", session.getSessionKeyEncoded());
        // In proxied mode the client is told to contact the CC host on the proxy's first server
        // port, and ConnectionID goes along with it. Without a listening proxy port the launch
        // fails.
        if (proxied) {
            CCServerExportObject proxy = BeanHelper.getCCProxyExportObject();
            if (proxy.getServerPort() == null || proxy.getServerPort().length <= 0) {
                throw new ApplianceManagerException("Proxy connection requested but proxy is not working");
            }
            int serverPort = proxy.getServerPort()[0];
            deviceNode.setAttribute("ConnectionID", connectionId);
            // IPv4 addresses are sent as the integer from RDMAction.ipToInt. Any other host is
            // sent as HostName, plus an IPAddress only if it resolves to IPv4; a failed lookup
            // leaves just the HostName.
            if (NetworkUtils.isIPv4(this.ccHostAddress)) {
                deviceNode.setAttribute("IPAddress", Integer.toString(RDMAction.ipToInt(this.ccHostAddress)));
            } else {
                deviceNode.setAttribute("HostName", this.ccHostAddress);
                try {
                    InetAddress resolved = InetAddress.getByName(this.ccHostAddress);
                    String possibleIp = resolved.getHostAddress();
                    if (NetworkUtils.isIPv4(possibleIp)) {
                        deviceNode.setAttribute("IPAddress", Integer.toString(RDMAction.ipToInt(possibleIp)));
                    }
                } catch (UnknownHostException e) {
                    // we don't care - if we get hostname, it is still ok
                }
            }
            // The proxy port replaces the appliance port the client would otherwise use.
            deviceNode.setAttribute("TCPPort", Integer.toString(serverPort));
        }
        else {
            // Direct mode uses the target from getTargetAddressAndPort, so session overrides reach
            // the client here.
            String targetAddress = target.getAddress();
            if (NetworkUtils.isIPv4(targetAddress)) {
                deviceNode.setAttribute("IPAddress", Integer.toString(RDMAction.ipToInt(target.getAddress())));                        
            } else {
                deviceNode.setAttribute("HostName", targetAddress);
                try {
                    InetAddress resolved = InetAddress.getByName(targetAddress);
                    // As in the proxied branch, IPAddress is set only for IPv4, in ipToInt form.
                    String possibleIp = resolved.getHostAddress();
                    if (NetworkUtils.isIPv4(possibleIp)) {
                        deviceNode.setAttribute("IPAddress", Integer.toString(RDMAction.ipToInt(possibleIp)));
                    }
                } catch (UnknownHostException e) {
                    // we don't care - if we get hostname, it is still ok
                }
            }
            // This is the target port after session overrides, which can differ from the
            // appliance's configured port.
            deviceNode.setAttribute("TCPPort", Integer.toString(target.getPort()));
        }
        // CONTROL is checked before VIEW, so a user holding both gets Control. Both checks use the
        // current time, and a user with neither gets Deny.
        NodeSecurityManager nsm = BeanHelper.getNodeSecurityManager(); 
        if (nsm.hasUserHavePermissionOnNode(new UserPK(this.ctx.getLoggedUserName()), (NodePK) this.node.getPrimaryKey(), PolicyPriority.CONTROL, new Date())) {
            deviceNode.setAttribute("Access", "Control");
        } else if(nsm.hasUserHavePermissionOnNode(new UserPK(this.ctx.getLoggedUserName()), (NodePK) this.node.getPrimaryKey(), PolicyPriority.VIEW, new Date())) {
            deviceNode.setAttribute("Access", "View");
        } else {
            deviceNode.setAttribute("Access", "Deny");
        }
        // Proxied connections always get no virtual media access. Direct ones combine the
        // device-level and node-level permissions.
        if (this.proxied) {
            deviceNode.setAttribute("VirtualMedia", VirtualMediaPermission.NO_ACCESS.toString());
        } else {
            ApplianceSecurityManager asm = BeanHelper.getApplianceSecurityManager();
            VirtualMediaPermission vmDevicePerm = asm.getUserVirtualMediaPermissionOnDevice(this.ctx.getLoggedUserName(), (AppliancePK) this.dominionKsx2.getPrimaryKey());
            NodeSecurityManager nodesm = BeanHelper.getNodeSecurityManager();
            VirtualMediaPermission vmNodePerm = nodesm.getUserVirtualMediaPermissionOnNode(this.ctx.getLoggedUserName(), (NodePK) this.node.getPrimaryKey());
            // The set holds only one entry when both permissions are equal.
            // getMostAllowingPermission then picks the result from it.
            Collection permissions = new HashSet();
            permissions.add(vmDevicePerm);
            permissions.add(vmNodePerm);
            VirtualMediaPermission mostAllowingPermission = VirtualMediaPermission.getMostAllowingPermission(permissions);
            deviceNode.setAttribute("VirtualMedia", mostAllowingPermission.toString());
        }
        // Passes the appliance's client encryption requirement through unchanged.
        deviceNode.setAttribute("RequiredEncryption", this.dominionKsx2.getClientConnectionsEncryption());
        
        return deviceNode;
    }
    
    /**
     * Looks the port up on the appliance by its Cydavik port ID. A null reply raises a localized
     * error naming the port ID and the appliance IP address.
     */
    private TreeNode createPortNode() throws IOException, ApplicationException {
        String portId = this.port.getCydavikPortId();
        RDMPortResponse rdmPort = getAction().getPort(portId);
        if (rdmPort == null) {
            throw new ApplianceManagerException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rdm.RDMApplianceManagementPlugin.EXCEPTION_PORT_DOES_NOT_EXIST_IN_APPLIANCE", 
                    new String[] {portId, ((RDMAppliance)this.dominionKsx2).getIpAddress()}));
        }
        
        TreeNode portNode = new TreeNode("Port");
        if (rdmPort.getClazz() != null) {
            portNode.setAttribute("Class", rdmPort.getClazz());
        }
        if (rdmPort.getType() != null) {
            portNode.setAttribute("Type", rdmPort.getType());
        }
        if (rdmPort.getConnection() != null) {
            portNode.setAttribute("Connection",rdmPort.getConnection());
        }
        if (rdmPort.getId() != null) {
            portNode.setAttribute("ID", rdmPort.getId());
        }
        // Only an empty AssociatedOutlet marker is added when outlets exist; the outlets
        // themselves are not listed.
        if (rdmPort.getAssociatedOutlets() != null && rdmPort.getAssociatedOutlets().size() > 0) {
            portNode.appendChild(new TreeNode("AssociatedOutlet"));
        }
        TreeNode portNameNode = new TreeNode("Name");
        // The name is XML-escaped because it becomes element text in a tree later sent as a string
        // parameter.
        portNameNode.setText(XMLUtil.escapeData(rdmPort.getName()));
        portNode.appendChild(portNameNode);
        
        return portNode;
    }
    
    private String getCcWebApplicationUrl() {
        return  (this.useSsl ? "https://" : "http://") + this.ccHostAddress + "/CommandCenterWeb";
    }
    
    /**
     * Points the client at the CC web endpoints for reading and writing application properties.
     * Each endpoint element carries a param with the connection ID.
     */
    private TreeNode createPersistenceNode(String connectionId) throws ConfigManagerException, EJBException {
        TreeNode getAppPropertiesNode = new TreeNode("GetApplicationProperties");
        TreeNode setAppPropertiesNode = new TreeNode("SetApplicationProperties");
        String ccWebUrl = getCcWebApplicationUrl();
        getAppPropertiesNode.setAttribute("url", ccWebUrl + "/getApplicationProperty.do");
        setAppPropertiesNode.setAttribute("url", ccWebUrl + "/setApplicationProperties.do");
        TreeNode connectionIdParam = new TreeNode("param");
        connectionIdParam.setAttribute("name", "ConnectionID");
        connectionIdParam.setAttribute("value", connectionId);
        getAppPropertiesNode.appendChild(connectionIdParam);
        // The same param node object is appended under both elements.
        setAppPropertiesNode.appendChild(connectionIdParam);
        TreeNode persistenceNode = new TreeNode("Persistence");
        persistenceNode.appendChild(getAppPropertiesNode);
        persistenceNode.appendChild(setAppPropertiesNode);
        return persistenceNode;
    }
    
    /**
     * Reports whether the logged-in user may control power for this port, as "1" or "0".
     */
    private TreeNode createPowerControlPermissionsNode() throws ApplianceManagerException {
        ApplianceManager applianceManager = BeanHelper.getApplianceManager();
        boolean hasPowerControlPermission = applianceManager.getPowerControlPermissionForPort(this.ctx, (PortPK) this.port.getPrimaryKey());
        TreeNode powerControlPermission = new TreeNode("Permission");
        powerControlPermission.setAttribute("PowerControl", (hasPowerControlPermission ? "1" : "0"));
        return powerControlPermission;
    }
    
    /**
     * The order matters. The session must exist before the target is derived, since it can
     * override the address and port. The connection must exist before parameters are set on it and
     * before its ID goes into the device and persistence nodes.
     */
    public String getConnectionUrl() throws ApplicationException, IOException {
        RDMSessionOpenResponse session = openRdmSession();
        AddressAndPort target = getTargetAddressAndPort(session);
        CCConnection connection = prepareConnection(session, target);
        String connId = connection.getConnectionID().toString();
        // A null or empty jar list aborts the launch after the session and connection have already
        // been created.
        List files = this.cache.getApplicationJars();
        if (files == null || files.size() == 0) {
            throw new ApplicationManagerException("Cannot determine files for application with id " + ((ApplicationPK) this.application.getPrimaryKey()).getId());
        } 
        StringBuilder filesCommaSeparated = new StringBuilder();
        Iterator it = files.iterator();
        while (it.hasNext()) {
            filesCommaSeparated.append(it.next()).append(", ");                         
        }
        // Drops the trailing ", " left by the loop. Example: jars a.jar and b.jar build "a.jar,
        // b.jar, " and become "a.jar, b.jar". The empty-list check above guarantees at least two
        // characters to remove.
        connection.setParameter("Archive", filesCommaSeparated.substring(0, filesCommaSeparated.length() - 2));
        // Serial ports get flat parameters instead of an XML tree.
        if (this.port instanceof DominionKSX2SerialPort) {
            String sessionId = null;
            String sessionKey = null;
            if (session != null) {
                if (session.getSessionID() != null) {
                    sessionId = session.getSessionID().trim();
                }
                if (session.getSessionKey() != null) {
                    // The raw session key is Base64-encoded here, while the device node and
                    // connection attributes use getSessionKeyEncoded().
                    sessionKey =  new String(Base64.encode(session.getSessionKey()));
                }
            }
            // With a proxy port available, PortAddress and TCPPort both carry that port and host
            // is the CC address. Without one, the parameters fall back to the appliance's real IP
            // address and TCP port and omit ConnectionId and CCProxyMode.
            if (proxied){
                CCServerExportObject proxy = BeanHelper.getCCProxyExportObject();
                if (proxy.getServerPort() != null && proxy.getServerPort().length > 0){
                    int serverPort = proxy.getServerPort()[0];
                    connection.addParameter("PortAddress", Integer.toString(serverPort));
                    connection.addParameter("TCPPort", Integer.toString(serverPort));
                    connection.addParameter("ConnectionId", connId);
                    connection.addParameter("CCProxyMode", "true");
                    connection.addParameter("host", ccHostAddress);
                } else {
                    connection.addParameter("host", this.dominionKsx2.getRealIpAddress());
                    connection.addParameter("TCPPort", this.dominionKsx2.getTcpPortNumber());
                }        
            } else{
                connection.addParameter("ConnectionId", connId);
                connection.addParameter("host", this.dominionKsx2.getRealIpAddress());
                connection.addParameter("TCPPort", this.dominionKsx2.getTcpPortNumber());

            }
            // Serial clients identify the port by its port number rather than the Cydavik port ID
            // used for RDM calls.
            connection.addParameter("target", this.port.getPortNumber());
            connection.addParameter("SessionID", sessionId);
            connection.addParameter("SessionKey", sessionKey);
            ApplianceManager applianceManager = BeanHelper.getApplianceManager();
            // Same permission lookup as createPowerControlPermissionsNode, but passed as a plain
            // "1"/"0" parameter.
            boolean hasPowerControlPermission = applianceManager.getPowerControlPermissionForPort(this.ctx, (PortPK) this.port.getPrimaryKey());
            connection.addParameter("PowerControl", (hasPowerControlPermission ? "1" : "0"));
        } else if (this.port instanceof DominionKSX2KVMPort) {
            String mainClass = this.cache.getApplicationMainClass();
            if (mainClass != null) {
                connection.setParameter("MainClass",  mainClass);
            }
           
            TreeNode cscInfoNode = new TreeNode("CSC_Info");
            cscInfoNode.appendChild(createDeviceNode(session, target, connId));
            cscInfoNode.appendChild(createPortNode());
            TreeNode connectionProperties = new TreeNode("ConnectionProperties");
            connectionProperties.appendChild(createPersistenceNode(connId));
            TreeNode powerControlPermission = createPowerControlPermissionsNode();
            if (powerControlPermission != null) {
                connectionProperties.appendChild(powerControlPermission);
            }
            cscInfoNode.appendChild(connectionProperties);
            connection.addParameter("connection", cscInfoNode.toString());
            // Proxied clients connect to the CC host, so the CC address is sent in place of the
            // appliance's real IP address.
            connection.addParameter("host", (this.proxied ? this.ccHostAddress : this.dominionKsx2.getRealIpAddress()));
            // The port name is XML-escaped here as well.
            connection.addParameter("portName", XMLUtil.escapeData(this.port.getPortName()));
            if ((AppliancePK) this.dominionKsx2.getPrimaryKey() != null) {
                connection.addParameter("applianceId", ((AppliancePK) this.dominionKsx2.getPrimaryKey()).getId());
            }
        }
        // Called only after every connection parameter has been set.
        this.cache.prepareApplication();
        // The connection ID is URL-encoded as UTF-8 so it is carried as a single query value. The
        // path includes the application's numeric ID.
        return "/CommandCenterWeb/application/" + ((ApplicationPK) this.application.getPrimaryKey()).getId() + "?ConnectionId=" + URLEncoder.encode(connId, "UTF-8");
    }
    
    /**
     * Builds the action from the plugin on first call, passing the appliance and true, and caches
     * it in the action field.
     */
    private RDMAction getAction() throws IOException, ApplicationException {
        if (this.action == null) {
            this.action = this.plugin.createAction(this.dominionKsx2, true);
        }
        return this.action;
    }

    /**
     * Immutable pair of the target host (IP address or hostname) and TCP port produced by
     * getTargetAddressAndPort.
     */
    private class AddressAndPort {
        private String address;
        private int port;

        public AddressAndPort(String address, int port){
            this.address = address;
            this.port = port;
        }

        public String getAddress() {
            return this.address;
        }

        public int getPort() {
            return this.port;
        }
    }
}
