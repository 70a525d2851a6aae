/*
 * Prepares the launch of a KX2 client application on one port. It opens a session on the appliance
 * through an RDMAction that is created on first use. It registers a connection for the resolved
 * target with the connection manager; when proxied, it also registers a second connection to the
 * appliance's port 443 and groups the two. It builds a CSC_Info tree with device, port,
 * persistence and power-control elements and attaches it, with host and port-name parameters, to
 * the connection. The constructor resolves the node and the SSL setting, and getConnectionUrl then
 * drives every other step and returns a relative web URL keyed by the connection ID.
 */
package com.cydavik.cc.bl.appliance.managers.plugins.dominionkx2;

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
import com.cydavik.cc.bl.objects.persistable.appliance.DominionKX2;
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
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.ejb.EJBException;

/**
 * 
 *
 * This is a helper class to generate the ConnectionUrl for the
 * Application as well as to create the connections used by it
 * 
 * Example: 
 *        
 *        Kx2ApplicationController controller = new Kx2ApplicationController(...);
 *        String connectUrl = controller.getConnectionUrl();
 */
public class Kx2ApplicationController
{

	/**
	 * Supplies the command context in the constructor and creates the RDMAction in getAction.
	 */
	private DominionKX2ApplianceManagementPlugin plugin;

	private CommandExecutorContext ctx;
	
	private DominionKX2 dominionKx2;

	/**
	 * Null until getAction first runs; after that, every appliance call made from this controller
	 * reuses the same action.
	 */
	private RDMAction action;

	private Port port;

	private Node node;

	/**
	 * When true, the client reaches the appliance through the server. This changes the device
	 * attributes, adds the HTTPS connection and sets the host parameter to ccHostAddress.
	 */
	private boolean proxied;

	private Interface intface;
	
	/**
	 * Used as the host parameter and device address when proxied, as a cache argument, and as the
	 * host part of the web URLs in createPersistenceNode.
	 */
	private String ccHostAddress;
	
	private Application application;
	
	/**
	 * Chooses https or http in getCcWebApplicationUrl.
	 */
	private boolean useSsl;
	
	/**
	 * Provides the jar list and main class read in prepareConnection; prepareApplication is called
	 * on it last in getConnectionUrl.
	 */
	private DefaultApplicationsCache cache;
	
	/**
	 * Fixed target port of the extra connection that getConnectionUrl opens in proxied mode.
	 */
	private final int portHTTPS = 443;

	public Kx2ApplicationController(DominionKX2ApplianceManagementPlugin plugin,
			DominionKX2 appliance,Application application, Port port, Interface intface, String ccHostAddress, boolean proxied)
	throws PermissionOnNodeDeniedException, NodeNotFoundException, ConfigManagerException, EJBException, ApplicationManagerException
	{
		this.plugin = plugin;
		this.ctx = plugin.getCommandExecutorContext();
		this.dominionKx2 = appliance;
		this.application = application;
		
		this.port = port;
		final NodeManager nodeManager = BeanHelper.getNodeManager();
		// The node comes from the interface's node key, so intface must be non-null; a missing
		// node or denied access surfaces as the declared exceptions.
		this.node = nodeManager.getNode(ctx, intface.getNodePK());
		this.intface = intface;
		this.proxied = proxied;
		this.ccHostAddress = ccHostAddress;
		
		final ConfigManager cm = BeanHelper.getConfigManager();
		// Boolean.valueOf yields true only for "true" in any case, so a missing property or any
		// other text selects http.
		this.useSsl = Boolean.valueOf(cm.getProperty("SECURE_CONFIGURATION")).booleanValue();
		
		// Only the proxied variant passes ccHostAddress to the cache.
		this.cache = proxied ? 
				new DefaultApplicationsCache((ApplicationPK)application.getPrimaryKey(), appliance, ccHostAddress) : 
					new DefaultApplicationsCache((ApplicationPK)application.getPrimaryKey(), appliance);
				
	}
	
	/**
	 * Registers a connection to target for the current session and appliance, port, node and
	 * interface, then tags it with the session ID and key. It sets Archive to the cached jar list
	 * and MainClass when one is known.
	 */
	private CCConnection prepareConnection(final RDMSessionOpenResponse session, final AddressAndPort target, final boolean logEnable) throws ConnectionManagerException, ApplicationManagerException{
		final ConnectionManager connectionManager = BeanHelper.getConnectionManager();	
		final CCConnectionID id = connectionManager.createConnection(
				this.ctx.getSession(), 
				this.dominionKx2, 
				this.port,
				null,
				this.node,
				this.intface,
				target.getAddress(), 
				target.getPort(),
				null,
				0,
				logEnable);
		
		CCConnection connection = connectionManager.getConnection(id);
		connectionManager.addConnectionAttribute(id, "SessionID", session.getSessionID());
		connectionManager.addConnectionAttribute(id, "SessionKey", session.getSessionKeyEncoded());
		List<String> files = cache.getApplicationJars();
		// A null or empty jar list ends the launch with ApplicationManagerException naming the
		// application id.
		if(files == null || files.size() == 0){
			throw new ApplicationManagerException("Cannot determine files for application with id " + ((ApplicationPK)this.application.getPrimaryKey()).getId());
		}else{
			StringBuilder filesCommaSeparated = new StringBuilder();
			Iterator<String> it = files.iterator();
			while (it.hasNext()) {
				filesCommaSeparated.append(it.next());
				filesCommaSeparated.append(", ");
			}			
			// Each jar is followed by ", ", so the last two characters are cut. For example, a.jar
			// and b.jar build "a.jar, b.jar, ", which is stored as "a.jar, b.jar". A non-empty
			// list guarantees the cut stays in range.
			connection.setParameter("Archive", filesCommaSeparated.substring(0, filesCommaSeparated.length()-2));		
		}
		String mainClass = cache.getApplicationMainClass();
		if(mainClass != null) connection.setParameter("MainClass", mainClass);
		return connection;

	}
	
	/**
	 * A null session from the appliance is turned into ApplianceManagerException naming the port
	 * id.
	 */
	private RDMSessionOpenResponse openRdmSession() throws IOException, ApplicationException {
		RDMSessionOpenResponse session = null;
		String portId = this.port.getCydavikPortId();
		session = getAction().createSession(portId, null);
		if(session == null){
			throw new ApplianceManagerException(
					"Cannot create RDM session for connecting port with id " + portId);
		}
		return session;
	}
	
	/**
	 * Picks the default port that the client should reach. Say the RDM port is 5000 and the RFB
	 * port is 5900: application id 140 gets 5000, any other id gets 5900, and with no RFB port
	 * every id gets 5000.
	 */
	private int getApplicationProxyPortNumber() {
		ApplicationPK applicationPk = (ApplicationPK)this.application.getPrimaryKey();
		
		int rdmPort = this.dominionKx2.getTcpPortNumber();
		
		// application 140 always talks to the RDM port
		if ( 140 == applicationPk.getId().intValue()) {
			return rdmPort;
		}
		
		Integer rfbPort = this.dominionKx2.getRfbTcpPort();
		if ( rfbPort != null ) {
			return rfbPort;
		}
		
		return rdmPort;
	}
	
	/**
	 * Values returned by the session override the appliance defaults only when present. A blank IP
	 * address or a port of zero or less keeps the real IP and the port from
	 * getApplicationProxyPortNumber.
	 */
	private AddressAndPort getTargetAddressAndPort(final RDMSessionOpenResponse session) {
		String targetIPAddress = this.dominionKx2.getRealIpAddress();
		int targetIPPort = getApplicationProxyPortNumber();
		if (session.getIpAddress() != null && session.getIpAddress().trim().length() != 0) {
			targetIPAddress = session.getIpAddress();
		} 
		if (session.getIpPort() != null && session.getIpPort().intValue() > 0) {
			targetIPPort = session.getIpPort().intValue();
		} 
		return new AddressAndPort(targetIPAddress, targetIPPort);
	}
	
	/**
	 * Builds the Device element: optional type, model and version, then session credentials, the
	 * address and TCP port the client must use, access level, virtual media permission and
	 * encryption settings. Missing device info in the CSC response aborts with
	 * ApplianceManagerException.
	 */
	private TreeNode createDeviceNode(final RDMSessionOpenResponse session, final AddressAndPort target, final String connectionId, String connectionIdHTTPS) throws ApplicationException, IOException {
		final RDMAction action = getAction();
		final CSCInfoResponse cscInfo = action.getCSCInfo();
		final CSCInfoDeviceResponse deviceResp = cscInfo.getDevice();
		if(deviceResp == null){
			throw new ApplianceManagerException("Cannot get info from the device");
		}else{
			final TreeNode deviceNode = new TreeNode("Device");
			if(deviceResp.getType() != null) deviceNode.setAttribute("Type", deviceResp.getType());
			if(deviceResp.getModel() != null) deviceNode.setAttribute("Model", deviceResp.getModel());
			if(deviceResp.getVersion() != null) deviceNode.setAttribute("Version", deviceResp.getVersion());
			deviceNode.setAttribute("SessionID", session.getSessionID());
			deviceNode.setAttribute("SessionKey", session.getSessionKeyEncoded());	
			// Proxied clients are pointed at the server rather than the appliance, and given the
			// connection IDs to present there.
			if (this.proxied) {
				final CCServerExportObject proxy = BeanHelper.getCCProxyExportObject();
				// The proxy must report at least one listening port; only the first one is
				// advertised as TCPPort.
				if (proxy.getServerPort() == null || proxy.getServerPort().length <= 0){
					throw new ApplianceManagerException("Proxy connection requested but proxy is not working");
				}
				int serverPort = proxy.getServerPort()[0];
				
				deviceNode.setAttribute("ConnectionID", connectionId);
				if(connectionIdHTTPS != null)
					deviceNode.setAttribute("ConnectionIDHTTPS", connectionIdHTTPS);
				
				// An IPv4 host is sent as the decimal string of RDMAction.ipToInt. Any other host
				// is sent as HostName, with IPAddress added only when it resolves to IPv4; if
				// resolution fails, only HostName is set.
				if(NetworkUtils.isIPv4(this.ccHostAddress)) {
					deviceNode.setAttribute("IPAddress", Integer.toString(RDMAction.ipToInt(this.ccHostAddress)));
				}
				else {
					deviceNode.setAttribute("HostName", this.ccHostAddress);
					try {
						InetAddress resolved = InetAddress.getByName(this.ccHostAddress);
						String possibleIp =  resolved.getHostAddress();
						if( NetworkUtils.isIPv4(possibleIp))
							deviceNode.setAttribute("IPAddress", Integer.toString(RDMAction.ipToInt(possibleIp)));									
						
					} catch (UnknownHostException e) {					
					}
				}							
				deviceNode.setAttribute("TCPPort", Integer.toString(serverPort));							
			} else {
				String targetAddress = target.getAddress();
				if(NetworkUtils.isIPv4(targetAddress)){
					// As in the proxied branch, a resolved host name adds IPAddress only when it
					// resolves to IPv4, in ipToInt form.
					deviceNode.setAttribute("IPAddress", Integer.toString(RDMAction.ipToInt(target.getAddress())));
				}else{
					deviceNode.setAttribute("HostName", targetAddress);
					try {
						InetAddress resolved = InetAddress.getByName(targetAddress);
						String possibleIp =  resolved.getHostAddress();
						if( NetworkUtils.isIPv4(possibleIp))
							deviceNode.setAttribute("IPAddress", Integer.toString(RDMAction.ipToInt(possibleIp)));
					} catch (UnknownHostException e) {}
				}
	            
	            
	            // Without a proxy, the client connects straight to the resolved target port.
	            deviceNode.setAttribute("TCPPort", Integer.toString(target.getPort()));
			}
		 	NodeSecurityManager nsm = BeanHelper.getNodeSecurityManager();
            // Both checks use the current time, and CONTROL is tested before VIEW, so a user
            // holding both gets Control. A user holding neither gets Deny.
            if (nsm.hasUserHavePermissionOnNode(new UserPK(this.ctx.getLoggedUserName()), (NodePK) node.getPrimaryKey(), PolicyPriority.CONTROL, new Date())) {
                deviceNode.setAttribute("Access", "Control");
            } else if (nsm.hasUserHavePermissionOnNode(new UserPK(this.ctx.getLoggedUserName()), (NodePK) node.getPrimaryKey(), PolicyPriority.VIEW, new Date())) {
                deviceNode.setAttribute("Access", "View");
            } else {
                deviceNode.setAttribute("Access", "Deny");
            }
	            
		 // Here we set the virtual media permission for the device node
			 ApplianceSecurityManager asm = BeanHelper.getApplianceSecurityManager();
			 VirtualMediaPermission vmDevicePerm = asm.getUserVirtualMediaPermissionOnDevice(this.ctx.getLoggedUserName(), (AppliancePK)this.dominionKx2.getPrimaryKey());
			 
			 NodeSecurityManager nodesm = BeanHelper.getNodeSecurityManager(); 
				VirtualMediaPermission vmNodePerm = nodesm.getUserVirtualMediaPermissionOnNode(this.ctx.getLoggedUserName(), (NodePK)this.node.getPrimaryKey());
				
				// The device-level and node-level permissions are merged, and the most allowing of
				// the two is published as VirtualMedia.
				Collection<VirtualMediaPermission> permissions = new HashSet<VirtualMediaPermission>();
				permissions.add(vmDevicePerm);
				permissions.add(vmNodePerm);
				VirtualMediaPermission mostAllowingPermission = VirtualMediaPermission.getMostAllowingPermission(permissions);
				deviceNode.setAttribute("VirtualMedia", mostAllowingPermission.toString());
			 
			    // useSSLInProxy becomes "yes" only when the appliance's applet parameters contain
			    // SSL=force. A null map, another value or any exception while fetching it leaves
			    // "no".
			    if ( proxied ) {
			        String encMode = "no"; //set default mode to 'no ssl'
			        
			        String targetIPAddress = this.dominionKx2.getRealIpAddress();
					HttpsConnection connection = new HttpsConnection(session.getSessionID(), session
							.getSessionKeyEncoded(), targetIPAddress);
					try {
						Map<String, String> m = connection.getAppletParameterMap();
						if ( m != null ) {
							String value = m.get("SSL");                  
							if ( value != null && value.equals("force")) {
								encMode = "yes";
							}
						}
					}
					catch ( Exception e ) {
						System.out.println("Exception occured .. https://" + targetIPAddress);
						e.printStackTrace();
					}
			        
		            deviceNode.setAttribute("useSSLInProxy",encMode);
			    }
		        // Copied from the appliance setting without any mapping.
		        deviceNode.setAttribute("RequiredEncryption", this.dominionKx2.getClientConnectionsEncryption());
		        return deviceNode;							
			
		}
	}
	
	/**
	 * Describes the port as the appliance reports it; an unknown port id yields a localized
	 * ApplianceManagerException carrying the port id and appliance IP.
	 */
	private TreeNode createPortNode() throws IOException, ApplicationException{
		String portId = this.port.getCydavikPortId();
		RDMPortResponse rdmPort = getAction().getPort(portId);
		if(rdmPort == null){
			throw new ApplianceManagerException
			(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rdm.RDMApplianceManagementPlugin.EXCEPTION_PORT_DOES_NOT_EXIST_IN_APPLIANCE", new String[]{portId, ((RDMAppliance)this.dominionKx2).getIpAddress()}));
		}else{
			TreeNode portNode = new TreeNode("Port");
			if(rdmPort.getClazz() != null) portNode.setAttribute("Class", rdmPort.getClazz());
			if(rdmPort.getType() != null) portNode.setAttribute("Type", rdmPort.getType());
			if(rdmPort.getConnection() != null) portNode.setAttribute("Connection", rdmPort.getConnection());
			if(rdmPort.getId() != null) portNode.setAttribute("ID", rdmPort.getId());
			// Any associated outlets are signalled only by an empty AssociatedOutlet child, not
			// listed.
			if(rdmPort.getAssociatedOutlets() != null && rdmPort.getAssociatedOutlets().size() > 0) portNode.appendChild(new TreeNode("AssociatedOutlet"));
			TreeNode portNameNode = new TreeNode("Name");
			// The port name is XML-escaped before it becomes element text.
			portNameNode.setText(XMLUtil.escapeData(rdmPort.getName()));
			portNode.appendChild(portNameNode);
			return portNode;
		}
	}
	
	private String getCcWebApplicationUrl() {
		return (useSsl ? "https://" : "http://") + ccHostAddress + "/CommandCenterWeb";
	}
	
    /**
     * Returns a Persistence element holding get and set endpoints under the web application URL,
     * each carrying a ConnectionID param.
     */
    private TreeNode createPersistenceNode(String connectionId) throws ConfigManagerException, EJBException {
        TreeNode getAppPropertiesNode = new TreeNode("GetApplicationProperties");
        TreeNode setAppPropertiesNode = new TreeNode("SetApplicationProperties");
        String ccWebUrl = getCcWebApplicationUrl();
        getAppPropertiesNode.setAttribute("url", ccWebUrl + "/getApplicationProperty.do");
        setAppPropertiesNode.setAttribute("url", ccWebUrl + "/setApplicationProperties.do");
        
        final TreeNode connectionIdParam = new TreeNode("param");
        connectionIdParam.setAttribute("name", "ConnectionID");
        connectionIdParam.setAttribute("value", connectionId);
        
        getAppPropertiesNode.appendChild(connectionIdParam);
        // The same param node instance is appended under both elements.
        setAppPropertiesNode.appendChild(connectionIdParam);

        TreeNode persistenceNode = new TreeNode("Persistence");
        persistenceNode.appendChild(getAppPropertiesNode);
        persistenceNode.appendChild(setAppPropertiesNode);
        return persistenceNode;
    }
    
	private TreeNode createPowerControlPermissionsNode() throws ApplianceManagerException
	{
		final ApplianceManager applianceManager = BeanHelper.getApplianceManager();
		final boolean hasPowerControlPermission = applianceManager.getPowerControlPermissionForPort(this.ctx, 
                                                                                             	  (PortPK) this.port.getPrimaryKey());
        final TreeNode powerControlPermission = new TreeNode("Permission");
        // Encodes the port's power-control permission as "1" or "0".
        powerControlPermission.setAttribute("PowerControl", hasPowerControlPermission ? "1" : "0");
        return powerControlPermission;
	}
	
	/**
	 * Asks the connection manager to group the HTTPS connection under the KVM connection,
	 * identified by their string IDs.
	 */
	public void bondKVMandHTTPSConnection(final String connId, final String connIdHTTPS) throws ConnectionManagerException {
		ConnectionManager connectionManager = BeanHelper.getConnectionManager();
		connectionManager.createGroupConnection(connId, connIdHTTPS);

		System.out.println("Bonding: associated HTTPS connection ="+connIdHTTPS+" with master connection ="+connId);
	}

	/**
	 * Order matters: the session must exist before the target is resolved and the connection
	 * registered, and the connection ID must exist before the device and persistence elements can
	 * reference it.
	 */
	public String getConnectionUrl() throws ApplicationException, IOException {
		
		final TreeNode cscInfoNode = new TreeNode("CSC_Info");

		RDMSessionOpenResponse session = openRdmSession();
		AddressAndPort target = getTargetAddressAndPort(session);
		CCConnection connection = prepareConnection(session, target, true);
		String connId = connection.getConnectionID().toString();

		// Proxied mode adds a second connection to the appliance's real IP on port 443, without
		// logging, sharing the same session.
		if(this.proxied){ //we need to create a separate connection for the HTTPS socket
			AddressAndPort targetHTTPS = new AddressAndPort(dominionKx2.getRealIpAddress(), portHTTPS);
			CCConnection connectionHTTPS = prepareConnection(session, targetHTTPS, false);	
			String connIdHTTPS = connectionHTTPS.getConnectionID().toString();	

			// This first "connection" parameter is serialized while cscInfoNode is still empty;
			// after the device element is added, another "connection" parameter is added.
			connectionHTTPS.addParameter("connection", cscInfoNode.toString());
			bondKVMandHTTPSConnection(connId, connIdHTTPS);				
			cscInfoNode.appendChild(createDeviceNode(session, target, connId, connIdHTTPS));

			connectionHTTPS.addParameter("portName", XMLUtil.escapeData(this.port.getPortName()));				
			// Inside this branch proxied is true, so the HTTPS connection's host is always
			// ccHostAddress.
			connectionHTTPS.addParameter("host", this.proxied ? this.ccHostAddress : this.dominionKx2.getRealIpAddress());	
			// Taken before the port and connection-properties elements are appended, so the HTTPS
			// connection's tree holds only the device element.
			connectionHTTPS.addParameter("connection", cscInfoNode.toString());

			// Marks which of the two grouped connections is the associated HTTPS one.
			connection.addParameter("isAssociatedProxyConnection", "no");
			connectionHTTPS.addParameter("isAssociatedProxyConnection", "yes");
		}else{
			cscInfoNode.appendChild(createDeviceNode(session, target, connId, null));	
		}
		
		// Port and connection properties follow the device element in the tree sent with the main
		// connection.
		cscInfoNode.appendChild(createPortNode());
		TreeNode connectionProperties = new TreeNode("ConnectionProperties");
		connectionProperties.appendChild(createPersistenceNode(connId));
		
		TreeNode pcnode = createPowerControlPermissionsNode();
		if (pcnode != null) {
			connectionProperties.appendChild(pcnode);
		}
		
		cscInfoNode.appendChild(connectionProperties);				
		
		
		// Serialized only after every child is appended, so the main connection carries the full
		// tree.
		connection.addParameter("connection", cscInfoNode.toString());				
		connection.addParameter("host", this.proxied ? 
				this.ccHostAddress : this.dominionKx2.getRealIpAddress());	
		
		connection.addParameter("portName", XMLUtil.escapeData(this.port.getPortName()));
				
		// applianceId is set only when the appliance has a primary key.
		if (((AppliancePK)this.dominionKx2.getPrimaryKey()) != null)
			connection.addParameter("applianceId", ((AppliancePK)this.dominionKx2.getPrimaryKey()).getId());		
		
		 // The cache is prepared after the connection is fully set up and before the URL is handed
		 // out.
		 cache.prepareApplication();
		// With application id 140 and connection ID "a b", the result is
		// "/CommandCenterWeb/application/140?ConnectionId=a+b".
		return "/CommandCenterWeb/application/"+	
				((ApplicationPK)this.application.getPrimaryKey()).getId() + 
				"?ConnectionId=" + URLEncoder.encode(connId, "UTF-8");
	}
	
	
	
	
	
	
	
	
	/**
	 * Creates the action from the plugin on first call and caches it in the action field.
	 */
	private RDMAction getAction() throws IOException, ApplicationException {
		if(this.action == null){
			this.action = this.plugin.createAction(dominionKx2, true);
		}
		return this.action;
	}
	
	/**
	 * Pairs a host string with a TCP port to describe where a connection is aimed.
	 */
	private class AddressAndPort{
		private String address;
		private int port;
		public AddressAndPort(String address, int port) {
			super();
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
