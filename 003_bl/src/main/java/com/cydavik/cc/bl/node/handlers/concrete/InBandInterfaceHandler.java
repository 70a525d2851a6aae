/*
 * Builds the web URL that starts an in-band application session. It picks the target host and TCP
 * port, registers a connection with the connection manager, and attaches the launch parameters to
 * that connection. Subclasses supply updateStartupParameters to adjust the caller's parameter map
 * before it is merged. They may also override isProxyConnection to decide whether the client goes
 * through the proxy. In proxy mode the client is pointed at the command center host and the
 * proxy's first port; otherwise it goes straight to the target host and port.
 */
package com.cydavik.cc.bl.node.handlers.concrete;

import com.cydavik.cc.bl.connection.ConnectionManager;
import com.cydavik.cc.bl.connection.objects.CCConnection;
import com.cydavik.cc.bl.connection.objects.CCConnectionID;
import com.cydavik.cc.bl.net.server.CCServerExportObject;
import com.cydavik.cc.bl.node.exceptions.NodeManagerException;
import com.cydavik.cc.bl.objects.persistable.node.Node;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.ApplicationInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.InBandInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.ApplicationInterfacePK;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

import java.io.Serializable;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public abstract class InBandInterfaceHandler extends AbstractApplicationInterfaceHandler {
	
	/**
	 * Key of an optional startup parameter whose string value overrides the interface's TCP port;
	 * getConnectionURL removes it from the map before the merge.
	 */
	protected static final String TARGET_TCP_PORT_STARTUP_PROPERTY = "targetTCPPort";
	protected static final String TARGET_USERNAME_STARTUP_PROPERTY = "targetUsername";
	protected static final String PASSWORD_STARTUP_PROPERTY = "password";
	protected static final String SCREEN_SIZE_PROPERTY = "screenSize";
	
	
	public InBandInterfaceHandler(ApplicationInterface appInterface) {
		super(appInterface);
	}
	
	public InBandInterfaceHandler(ApplicationInterfacePK appInterfacePk) {
		super(appInterfacePk);
	}

	@Override
	public String getConnectionURL(String ccHostAddress, Map startupParameters, String osName, String browserName, boolean proxyMode, boolean observer) 
																				throws NodeManagerException {
		try {
			// The interface's real host address and stored port are the defaults; the cast assumes
			// the handled interface is an InBandInterface.
			String hostAddress = ((InBandInterface)appInterface).getRealHostAddress ();
			Integer targetTcpPort = ((InBandInterface)appInterface).getTcpPort ();

			if (startupParameters.containsKey(TARGET_TCP_PORT_STARTUP_PROPERTY)) {
				// A non-numeric value throws NumberFormatException here, and the catch at the end
				// turns it into a NodeManagerException. Removing the key afterwards keeps it out
				// of the parameters copied onto the connection, and it also changes the caller's
				// map.
				targetTcpPort = new Integer((String)startupParameters.get(TARGET_TCP_PORT_STARTUP_PROPERTY));
				startupParameters.remove(TARGET_TCP_PORT_STARTUP_PROPERTY);
			}
			
			// Runs before the merge below, so whatever the subclass adds to or removes from the
			// map is what reaches the connection.
			updateStartupParameters(startupParameters);
			
			Node node = getNodeManager().getNode(ctx, appInterface.getNodePK());
			
			ConnectionManager connectionManager = BeanHelper.getConnectionManager();
			// Registers the connection for the current session with the node, the interface, the
			// host and the effective port; the returned id is how the URL and the client find it
			// again.
			CCConnectionID id = connectionManager.createConnection(ctx.getSession(), null, null, null, node, appInterface, 
							hostAddress, targetTcpPort.intValue(), null, 0);
			CCConnection connection = connectionManager.getConnection(id);
			connection.setIsInBand(true);
			connection.setProxied(proxyMode);
			
			Map applicationParams = new HashMap();
			applicationParams.put("ConnectionId", id.toString());
			
			applicationParams.put("appInterface", appInterface.getInterfaceName());
			
			if (isProxyConnection (proxyMode)) {
				configureForProxy(applicationParams, ccHostAddress);
				applicationParams.put("proxyConnection", "true");
			} else {
				configureForDirect(applicationParams, hostAddress, targetTcpPort.intValue());
				applicationParams.put("proxyConnection", "false");
			}
			
			// Copied last, so a startup parameter whose key matches ConnectionId, IPAddress,
			// PortAddress or proxyConnection replaces the value set above.
			applicationParams.putAll(startupParameters);

			// Store only serializable parameters in connection.
			for (Iterator i = applicationParams.entrySet().iterator();i.hasNext();) {
				Map.Entry entry = (Map.Entry) i.next();
				if (entry.getValue() instanceof Serializable) {
					connection.addParameter(entry.getKey().toString(), entry.getValue());
				}
			}

			// Example: application id 7 and a connection id containing a space give
			// "/CommandCenterWeb/application/7?ConnectionId=" followed by the id with the space
			// encoded as "+".
			return "/CommandCenterWeb/application/" + appInterface.getApplicationPK().getId() + "?ConnectionId="
					+ URLEncoder.encode(id.toString(), "UTF-8");
					
		} catch(Exception e) {
			// Every failure, including the proxy-not-started NodeManagerException, is rewrapped
			// with the cause's message and the cause attached.
			throw new NodeManagerException(e.getMessage(), e);
		}
	}

	protected void configureForProxy(Map applicationParams, String ccHostAddress)
			throws NodeManagerException {
		CCServerExportObject proxy = BeanHelper.getCCProxyExportObject();
		// Only the first listed proxy port is used; a null or empty port array means the proxy
		// server is not running, and the launch fails.
		if (proxy.getServerPort() != null && proxy.getServerPort().length > 0) {
			int serverPort = proxy.getServerPort()[0];
			configureForDirect(applicationParams, ccHostAddress, serverPort);						
		} else {
			throw new NodeManagerException(CommandCenterCoreMessages
					.getString("com.cydavik.cc.bl.appliance.managers.plugins.AbstractApplianceManagementPlugin.EXCEPTION_PROXY_SERVER_IS_NOT_STARTED")); //_I18N_
		}
	}


	private void configureForDirect(Map applicationParams, String hostAddress, int targetTcpPort) {
		applicationParams.put("PortAddress", targetTcpPort);
		applicationParams.put("IPAddress", hostAddress);
	}
	
	/**
	 * The default follows the caller's flag; subclasses can override it to force or forbid
	 * proxying.
	 */
	protected boolean isProxyConnection(boolean proxyMode) { return proxyMode; }

	protected abstract void updateStartupParameters(Map startupParameters);

	
}
