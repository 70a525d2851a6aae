/*
 * Prepares the launch of a client application against one port of a KX2-101 appliance and returns
 * the web path that starts it. getConnectionUrl drives the whole flow: it opens an RDM session on
 * the port, picks the target address and port, registers a CC connection that carries the session
 * ID and key, then builds a CSC_Info XML tree of Device, Port and ConnectionProperties nodes and
 * stores it on that connection. One RDMAction is created lazily and shared by the session open,
 * device info and port lookup calls. When proxied, the client is pointed at the CC host and proxy
 * port instead of the appliance, and virtual media is withheld.
 */
package com.cydavik.cc.bl.appliance.managers.plugins.dominionkx2_101;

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
import com.cydavik.cc.bl.objects.persistable.appliance.DominionKX2_101;
import com.cydavik.cc.bl.objects.persistable.appliance.RDMAppliance;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.application.Application;
import com.cydavik.cc.bl.objects.persistable.application.pk.ApplicationPK;
import com.cydavik.cc.bl.objects.persistable.node.Node;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.Interface;
import com.cydavik.cc.bl.objects.persistable.port.Port;
import com.cydavik.cc.bl.objects.persistable.port.PortPK;
import com.cydavik.cc.bl.objects.persistable.security.PolicyPriority;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserPK;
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
import java.util.List;

import javax.ejb.EJBException;

/**
 * Appliance Application controller for the Kx2-101
 */
public class Kx2_101ApplicationController {
	/**
	 * Supplies the command executor context in the constructor and builds the RDMAction in
	 * getAction.
	 */
	private DominionKX2_101ApplianceManagementPlugin plugin;

    private CommandExecutorContext ctx;

    private DominionKX2_101 dominionKx2_101;

    /**
     * Null until getAction first runs; after that every RDM call on this controller reuses the
     * same action.
     */
    private RDMAction action;

    private Port port;

    private Node node;

    private Interface intface;

    /**
     * Decides whether the Device node and the host parameter point at ccHostAddress and the CC
     * proxy port or at the appliance itself. It also forces the VirtualMedia attribute to
     * NO_ACCESS.
     */
    private boolean proxied;

    private String ccHostAddress;

    private Application application;

    /**
     * Picks https or http in getCcWebApplicationUrl.
     */
    private boolean useSsl;
    
    /**
     * Source of the archive list and main class set on the connection, and primed before launch
     * for the Virtual KVM Client.
     */
    private DefaultApplicationsCache cache;

    public Kx2_101ApplicationController(
			DominionKX2_101ApplianceManagementPlugin plugin,
			DominionKX2_101 dominionKx2_101,
			Application application, Port port, Interface intface, String ccHostAddress, boolean proxied )
			throws PermissionOnNodeDeniedException, NodeNotFoundException, ConfigManagerException, EJBException, ApplicationManagerException {
		this.plugin = plugin;
		this.ctx = plugin.getCommandExecutorContext();
		this.dominionKx2_101 = dominionKx2_101;
		this.application = application;
        this.port = port;
        NodeManager nodeManager = BeanHelper.getNodeManager();
        // The node comes from the interface's node key, so the interface must already belong to a
        // node the logged-in user can look up; the lookup's declared exceptions pass out of the
        // constructor.
        this.node = nodeManager.getNode( ctx, intface.getNodePK() );
        this.intface = intface;
        this.proxied = proxied;
        this.ccHostAddress = ccHostAddress;
        ConfigManager configManager = BeanHelper.getConfigManager();
        // Boolean.valueOf yields true only for the text "true" in any case, so a missing or
        // different value means plain http.
        useSsl = Boolean.valueOf(configManager.getProperty("SECURE_CONFIGURATION"));
        // In proxied mode the cache is also given ccHostAddress; otherwise it is keyed only by
        // application and appliance.
        this.cache = proxied ? new DefaultApplicationsCache(( ApplicationPK ) application.getPrimaryKey(), dominionKx2_101, ccHostAddress ) : new DefaultApplicationsCache(( ApplicationPK ) application.getPrimaryKey(), dominionKx2_101 );
	}

    /**
     * Creates a CCConnection, adding session info to the connection
     * 
     * @param session
     * 
     * @return newly created CCConnection
     * @throws ConnectionManagerException 
     * @throws ApplicationManagerException 
     */
    private CCConnection prepareConnection( RDMSessionOpenResponse session, AddressAndPort target ) throws ConnectionManagerException, ApplicationManagerException{                    	
        ConnectionManager connectionManager = BeanHelper.getConnectionManager();
        // The connection is registered against the chosen target address and port, so
        // getTargetAddressAndPort must run before this.
        CCConnectionID id = connectionManager.createConnection(ctx.getSession(), dominionKx2_101, port, null, node, intface, target.getAddress(), target.getPort(), null, 0);

        CCConnection connection = connectionManager.getConnection(id);

        // Session ID and key are stored on the connection as well as in the Device XML node, so
        // both copies come from the same session.
        connectionManager.addConnectionAttribute(id, "SessionID", session.getSessionID());
        connectionManager.addConnectionAttribute(id, "SessionKey", session.getSessionKeyEncoded());
        // Only the Virtual KVM Client gets an Archive parameter, and it fails outright if the
        // cache lists no jar files.
        if ("Virtual KVM Client".equals(application.getName())) {
        	List files = cache.getApplicationJars();
        	if (files == null || files.size() == 0) {
        		throw new ApplicationManagerException("Cannot determine files for application with id " + ((ApplicationPK)application.getPrimaryKey()).getId());
        	}
    		// Joins the files with ", " and then drops the trailing two characters, e.g. [a.jar,
    		// b.jar] gives "a.jar, b.jar, " and then "a.jar, b.jar".
    		StringBuilder filesCommaSeparated = new StringBuilder();
    		for (Object file: files) {
    			filesCommaSeparated.append(file).append(", ");
    		}
    		connection.setParameter( "Archive", filesCommaSeparated.substring(0, filesCommaSeparated.length() -2) ); 		
        }
    	// Unlike Archive, MainClass is set for any application whenever the cache returns one.
    	String mainClass = cache.getApplicationMainClass();
    	if (mainClass != null) {
    		connection.setParameter("MainClass", mainClass);
    	}
            
        return connection;
    }
    
    /**
     * Opens a session to the remote device
     * 
     * @return RDMSessionOpenResponse SessionOpenMessage from remote device
     * 
     * @throws IOException
     */
    private RDMSessionOpenResponse openRdmSession() throws IOException, ApplicationException {
         /**
         * open up a session to the RDM
         */
        RDMSessionOpenResponse session = null;
         // The session is opened on the appliance's own identifier for this port, not on the CC
         // port key.
         String portId = port.getCydavikPortId();
         session = getAction().createSession( portId, null );
         // A null reply is turned into an ApplianceManagerException naming the port id, so callers
         // never receive a null session.
         if ( session == null ) {
             throw new ApplianceManagerException( "Cannot create RDM session for connecting port with id "
                     + portId );
         }
         return session;
     }
    
    /*
     * Get the destination port number for launching an application
     */
    private int getApplicationProxyPortNumber() {
        // Chooses the default destination port before any session override, based on the
        // application.
        ApplicationPK applicationPk = (ApplicationPK)application.getPrimaryKey();
        int rdmPort = dominionKx2_101.getTcpPortNumber();
        // Application id 140 always uses the RDM TCP port, even if it is named Virtual KVM Client.
        if( 140 == applicationPk.getId().intValue() ) {
            //application 140 uses the RDM port
            return rdmPort;
        }
        if ("Virtual KVM Client".equals(application.getName())) {
            //kvm client connects to RFB port
        	Integer rfbPort = dominionKx2_101.getRfbTcpPort();
            // If the appliance has no RFB port recorded, the KVM client falls back to the RDM port
            // below.
            if( rfbPort != null ) {
                return rfbPort;
            }
        }
        //default to RDM port
        return rdmPort;
    }
    
    /**
     * Starts from the appliance's real IP and the application port, then lets the session reply
     * override each value on its own.
     */
    private AddressAndPort getTargetAddressAndPort(RDMSessionOpenResponse session) {
    	String targetIPAddress = dominionKx2_101.getRealIpAddress();
        int targetIPPort = getApplicationProxyPortNumber();
        // A null or blank session address keeps the real IP, and a null, zero or negative session
        // port keeps the default; e.g. session IP "" with port 5000 gives the real IP and 5000.
        if (session.getIpAddress()!=null && session.getIpAddress().trim().length()!=0) {
        	targetIPAddress = session.getIpAddress(); 
        }
        if (session.getIpPort()!=null && session.getIpPort().intValue()>0) {
        	targetIPPort = session.getIpPort();
        }
        return new AddressAndPort(targetIPAddress, targetIPPort);
    }
    
    
    /**
     * Creates <code>Device</code> node
     * 
     * @param session SessionOpenMessage including SessionID and SessionKey information for remote RDM device
     * @param target address and port of the device
     * @param connectionId id of the CC connection
     * 
     * @return TreeNode representation of <code>Device</code> XML node
     * 
     * @throws IOException 
     * @throws ApplicationException 
     */
    private TreeNode createDeviceNode( RDMSessionOpenResponse session, AddressAndPort target, String connectionId ) throws ApplicationException, IOException {

        RDMAction action = getAction();
        // Queries the appliance through the same lazily created action that opened the session.
        CSCInfoResponse cscInfo = action.getCSCInfo();
        
        CSCInfoDeviceResponse deviceResp = cscInfo.getDevice();
        // Without device info no Device node can be built, so the launch stops here.
        if ( deviceResp == null ) {
        	throw new ApplianceManagerException( "Cannot get info from the device" );
        }
        
        TreeNode deviceNode = new TreeNode("Device");
        // Type, Model and Version appear only when the appliance reports them.
        if ( deviceResp.getType() != null ) {
            deviceNode.setAttribute("Type", deviceResp.getType());
        }
        if ( deviceResp.getModel() != null ) {
            deviceNode.setAttribute("Model", deviceResp.getModel());
        }
        if ( deviceResp.getVersion() != null ) {
            deviceNode.setAttribute("Version", deviceResp.getVersion());
        }
        deviceNode.setAttribute("SessionID", session.getSessionID());
        deviceNode.setAttribute("SessionKey", session.getSessionKeyEncoded());
        if (proxied) {
            CCServerExportObject proxy = BeanHelper.getCCProxyExportObject();
            // Proxied clients must reach the CC proxy, so the launch fails if the proxy reports no
            // listening port.
            if (proxy.getServerPort() == null || proxy.getServerPort().length <= 0) {
                throw new ApplianceManagerException("Proxy connection requested but proxy is not working");
            }
            // Only the first proxy server port is advertised to the client.
            int serverPort = proxy.getServerPort()[0];
            deviceNode.setAttribute("ConnectionID", connectionId);
            // IPv4 addresses are sent as the decimal string of RDMAction.ipToInt; anything else is
            // sent as HostName.
            if( NetworkUtils.isIPv4( ccHostAddress ) ) {
                deviceNode.setAttribute("IPAddress", Integer.toString(RDMAction.ipToInt(ccHostAddress)));
            } else {
                deviceNode.setAttribute("HostName", ccHostAddress);
                
                //try to resolve the hostname to an IPv4 address
                try {
                    InetAddress resolved = InetAddress.getByName(ccHostAddress);
                    String possibleIp = resolved.getHostAddress();
                    // IPAddress is added only when the name resolves to IPv4; a failed lookup is
                    // ignored and leaves HostName only.
                    if( NetworkUtils.isIPv4( possibleIp ) ) {
                        deviceNode.setAttribute("IPAddress", Integer.toString(RDMAction.ipToInt(possibleIp)));
                    }
                } catch( UnknownHostException e ) {
                    
                }
                
            }

            // In proxied mode TCPPort is the proxy port, not the target port chosen from the
            // session.
            deviceNode.setAttribute("TCPPort", Integer.toString(serverPort));
        }
        else{
        	// In direct mode the client is given the session-derived target address and port.
        	String targetAddress = target.getAddress();
        	if( NetworkUtils.isIPv4( targetAddress ) ) {
        		// Cydavik's ip encoded address
        		deviceNode.setAttribute("IPAddress", Integer.toString(RDMAction.ipToInt(target.getAddress())));
        	}
        	else{
                deviceNode.setAttribute("HostName", targetAddress);

                //try to resolve the hostname to an IP address
                try {
                    // As in the proxied branch, IPAddress is added only when the name resolves
                    // to IPv4, in ipToInt form. A resolution failure leaves only HostName.
                    InetAddress resolved = InetAddress.getByName(targetAddress);
                    String possibleIp = resolved.getHostAddress();
                    if( NetworkUtils.isIPv4( possibleIp ) ) {
                        deviceNode.setAttribute("IPAddress", Integer.toString(RDMAction.ipToInt(possibleIp)));
                    }
                } catch( UnknownHostException e ) {
                    
                }
        	}

        	deviceNode.setAttribute("TCPPort", Integer.toString(target.getPort()));
        }

        
        NodeSecurityManager nsm = BeanHelper.getNodeSecurityManager();
        // Control is checked before View, so a user holding both gets Control; with neither the
        // node says Deny. Both checks use the current time.
        if( nsm.hasUserHavePermissionOnNode( 
        		new UserPK( ctx.getLoggedUserName()), 
        		(NodePK) node.getPrimaryKey(), PolicyPriority.CONTROL, new Date()) )
        {
            deviceNode.setAttribute("Access", "Control");
        } else if( nsm.hasUserHavePermissionOnNode( 
        		new UserPK( ctx.getLoggedUserName()), 
        		(NodePK) node.getPrimaryKey(), PolicyPriority.VIEW, new Date()) )
        {
            deviceNode.setAttribute("Access", "View");
        } else {
            deviceNode.setAttribute("Access", "Deny");
        }

        if( this.proxied ) {
            //no virtual media for proxied clients
            deviceNode.setAttribute("VirtualMedia", VirtualMediaPermission.NO_ACCESS.toString() );
        } else {
            //determine virtual media permission
            ApplianceSecurityManager asm = BeanHelper.getApplianceSecurityManager();
            //get security permission for device
            VirtualMediaPermission vmDevicePerm = 
            	asm.getUserVirtualMediaPermissionOnDevice(ctx.getLoggedUserName(), (AppliancePK)dominionKx2_101.getPrimaryKey());

            //get security permission for node
            NodeSecurityManager nodesm = BeanHelper.getNodeSecurityManager();
            VirtualMediaPermission vmNodePerm = 
            	nodesm.getUserVirtualMediaPermissionOnNode( 
            			ctx.getLoggedUserName(), (NodePK) node.getPrimaryKey() );
            
            // A set is used, so equal device and node permissions collapse into one entry before
            // the most allowing one is picked.
            Collection<VirtualMediaPermission> permissions = new HashSet<VirtualMediaPermission>();
            permissions.add( vmDevicePerm );
            permissions.add( vmNodePerm );

            //add most allowing permission
            VirtualMediaPermission mostAllowingPermission = 
            	VirtualMediaPermission.getMostAllowingPermission( permissions );
            deviceNode.setAttribute("VirtualMedia", mostAllowingPermission.toString() );
        }
        // Copies the appliance's client connection encryption setting into the Device node.
        deviceNode.setAttribute("RequiredEncryption", 
                dominionKx2_101.getClientConnectionsEncryption());
        return deviceNode;
    }
    
    /**
     * Create the &lt;Port&gt; node in the XML.
     * 
     * @return The port node
     * @throws IOException
     * @throws ApplicationException
     */
    private TreeNode createPortNode() throws IOException, ApplicationException {
        String portId = port.getCydavikPortId();
        // Fetches live port data from the appliance; a missing port produces a localized error
        // naming the port id and the appliance IP address.
        RDMPortResponse rdmPort = getAction().getPort( portId );
        if( rdmPort == null ) {
            throw new ApplianceManagerException( CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rdm.RDMApplianceManagementPlugin.EXCEPTION_PORT_DOES_NOT_EXIST_IN_APPLIANCE",
                    new String[] { portId, ((RDMAppliance)dominionKx2_101).getIpAddress() } ));
        }
                
        TreeNode portNode = new TreeNode("Port");
        // Class, Type, Connection and ID are written only when the appliance reports them.
        if( rdmPort.getClazz() != null ) {
            portNode.setAttribute("Class", rdmPort.getClazz());
        }
        if( rdmPort.getType() != null ) {
            portNode.setAttribute("Type", rdmPort.getType());
        }
        if( rdmPort.getConnection() != null ) {
            portNode.setAttribute("Connection", rdmPort.getConnection());
        }
        if( rdmPort.getId() != null ) {
            portNode.setAttribute("ID", rdmPort.getId());
        }
        // AssociatedOutlet is an empty marker child, present only when the port has at least one
        // associated outlet.
        if( rdmPort.getAssociatedOutlets() != null && rdmPort.getAssociatedOutlets().size() > 0 ) {
            portNode.appendChild(new TreeNode("AssociatedOutlet") );
        }
        
        TreeNode portNameNode = new TreeNode( "Name" );
        // The port name is XML-escaped before being set as the Name text.
        portNameNode.setText( XMLUtil.escapeData( rdmPort.getName() ) );
        portNode.appendChild(portNameNode);
        
        return portNode;
    }
    
    private String getCcWebApplicationUrl() {
        // Always built from ccHostAddress, even when the client connects directly to the
        // appliance.
        return ( useSsl ? "https://" : "http://" ) + ccHostAddress + "/CommandCenterWeb";
    }
    /**
     * Gives the client the CC web URLs for reading and saving application properties. Both
     * requests carry the ConnectionID parameter.
     */
    private TreeNode createPersistenceNode(String connectionId) throws ConfigManagerException, EJBException {    	
    	TreeNode getAppPropertiesNode       =  new TreeNode("GetApplicationProperties");
        TreeNode setAppPropertiesNode       =  new TreeNode("SetApplicationProperties");

        String ccWebUrl = getCcWebApplicationUrl();
        
        getAppPropertiesNode.setAttribute("url", ccWebUrl + "/getApplicationProperty.do");  
        setAppPropertiesNode.setAttribute("url", ccWebUrl + "/setApplicationProperties.do");

        TreeNode connectionIdParam = new TreeNode("param");
        connectionIdParam.setAttribute("name", "ConnectionID");
        connectionIdParam.setAttribute("value", connectionId);
        getAppPropertiesNode.appendChild(connectionIdParam);
        setAppPropertiesNode.appendChild(connectionIdParam);
        
        TreeNode persistenceNode = new TreeNode("Persistence");
        persistenceNode.appendChild(getAppPropertiesNode);
        persistenceNode.appendChild(setAppPropertiesNode);
        
        return persistenceNode;
    }
    
    private TreeNode createPowerControlPermissionsNode() throws ApplianceManagerException
    {
    	ApplianceManager applianceManager = BeanHelper.getApplianceManager();
        // Power control is decided per port for the user in the command context and sent as "1" or
        // "0".
        boolean hasPowerControlPermission = applianceManager.getPowerControlPermissionForPort( ctx, (PortPK) port.getPrimaryKey());
        
        TreeNode powerControlPermission = new TreeNode("Permission");
        powerControlPermission.setAttribute("PowerControl", hasPowerControlPermission ? "1" : "0");
        return powerControlPermission;
    }

    /**
     * Get the URL for the application.
     * 
     * @return The URL to the application.
     * @throws IOException 
     * @throws ApplicationException 
     */
    public String getConnectionUrl() throws ApplicationException, IOException{
        // Root of the XML handed to the client through the connection's "connection" parameter.
        TreeNode cscInfoNode = new TreeNode("CSC_Info");
        
        //establish a rdm session
        RDMSessionOpenResponse session = this.openRdmSession();
        
        // Must follow the session open, because the session reply can override the target address
        // and port.
        AddressAndPort target = getTargetAddressAndPort(session);
        
        //Create a connection
        CCConnection connection = this.prepareConnection( session, target);
        String connId = connection.getConnectionID().toString();
        
        TreeNode deviceNode = this.createDeviceNode( session, target, connId );
        cscInfoNode.appendChild(deviceNode);
        
        TreeNode portNode = this.createPortNode();
        cscInfoNode.appendChild(portNode);

        // create connection properties node
        TreeNode connectionProperties = new TreeNode("ConnectionProperties");
        TreeNode persistenceNode = this.createPersistenceNode(connId);
        connectionProperties.appendChild(persistenceNode);
        
        TreeNode powerControlPermission = createPowerControlPermissionsNode();
        if ( powerControlPermission != null) {
            connectionProperties.appendChild(powerControlPermission);
        }
        cscInfoNode.appendChild(connectionProperties);
        
        // The whole CSC_Info tree is serialized as text and stored on the connection, after every
        // child node has been appended.
        connection.addParameter("connection", cscInfoNode.toString());
        // The host parameter matches the proxied choice: the CC host when proxied, otherwise the
        // appliance's real IP.
        connection.addParameter("host", 
                proxied ? ccHostAddress : dominionKx2_101.getRealIpAddress());
        
        // add port names to Application Property
        connection.addParameter("portName", XMLUtil.escapeData(port.getPortName()));
        // applianceId is added only when the appliance has a primary key.
        if ((AppliancePK)dominionKx2_101.getPrimaryKey() != null) {
        	connection.addParameter("applianceId", ((AppliancePK)dominionKx2_101.getPrimaryKey()).getId());
        }

        // Make sure application has been primed before retrieve.
        if ("Virtual KVM Client".equals(application.getName())) {
        	// Only the Virtual KVM Client is primed through the cache, matching the Archive
        	// handling in prepareConnection.
        	cache.prepareApplication();
        }

        /**
         * return redirect url to launch the application
         */
        return "/CommandCenterWeb/application/" 
               + ((ApplicationPK)application.getPrimaryKey()).getId() + 
               "?ConnectionId="+URLEncoder.encode( connId, "UTF-8" );
    }
    
    /**
     * Get an action implementation.
     * 
     * @return  The action object
     * 
     * @throws IOException
     * @throws ApplicationException
     */
    private RDMAction getAction() throws IOException, ApplicationException {
        // Creates the action on first use and keeps it, so later calls in one launch talk through
        // the same action object.
        if( action == null ) {
            action = plugin.createAction( this.dominionKx2_101, true );
        } 
        
        return action;
    }
    
    /**
     * Holds the target address and port chosen from the appliance defaults and session overrides.
     * They are fixed once built and shared by prepareConnection and createDeviceNode.
     */
    private class AddressAndPort {
    	private String address;
    	private int port;
    	public AddressAndPort(String address, int port){
    		this.address=address;
    		this.port=port;
    	}

		public String getAddress() {
			return address;
		}

		public int getPort() {
			return port;
		}
    	
    }
    
}
