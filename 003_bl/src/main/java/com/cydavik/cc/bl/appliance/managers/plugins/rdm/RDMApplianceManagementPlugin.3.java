package com.cydavik.cc.bl.appliance.managers.plugins.rdm;

import com.cydavik.cc.bl.appliance.application.ApplicationManager;
import com.cydavik.cc.bl.appliance.managers.exceptions.ApplianceManagerException;
import com.cydavik.cc.bl.appliance.managers.plugins.AbstractApplianceManagementPlugin;
import com.cydavik.cc.bl.appliance.managers.plugins.rdm.actions.RDMAction;
import com.cydavik.cc.bl.appliance.protocol.mapping.csc.response.CSCInfoResponse;
import com.cydavik.cc.bl.appliance.protocol.mapping.rdm.response.RDMPortResponse;
import com.cydavik.cc.bl.appliance.protocol.mapping.rdm.response.RDMSessionOpenResponse;
import com.cydavik.cc.bl.configuration.ConfigManager;
import com.cydavik.cc.bl.connection.ConnectionManager;
import com.cydavik.cc.bl.connection.objects.CCConnection;
import com.cydavik.cc.bl.connection.objects.CCConnectionID;
import com.cydavik.cc.bl.exceptions.ApplicationException;
import com.cydavik.cc.bl.net.server.CCServerExportObject;
import com.cydavik.cc.bl.node.NodeManager;
import com.cydavik.cc.bl.objects.dto.appliance.ApplianceAccessPoint;
import com.cydavik.cc.bl.objects.dto.port.PortConnectionParams;
import com.cydavik.cc.bl.objects.dto.topology.TopologyView;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.PowerStrip;
import com.cydavik.cc.bl.objects.persistable.appliance.RDMAppliance;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.PowerStripPK;
import com.cydavik.cc.bl.objects.persistable.application.Application;
import com.cydavik.cc.bl.objects.persistable.application.ApplicationExternalProperty;
import com.cydavik.cc.bl.objects.persistable.application.pk.ApplicationPK;
import com.cydavik.cc.bl.objects.persistable.node.Node;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.Interface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.InterfacePK;
import com.cydavik.cc.bl.objects.persistable.port.KVMPort;
import com.cydavik.cc.bl.objects.persistable.port.OutletPort;
import com.cydavik.cc.bl.objects.persistable.port.OutletPortPK;
import com.cydavik.cc.bl.objects.persistable.port.Port;
import com.cydavik.cc.bl.objects.persistable.port.PortPK;
import com.cydavik.cc.bl.objects.persistable.port.SerialPort;
import com.cydavik.cc.bl.objects.persistable.port.powersupply.PowerSupplyPort;
import com.cydavik.cc.bl.objects.persistable.security.PolicyPriority;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserPK;
import com.cydavik.cc.bl.util.Base64;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;
import com.cydavik.cc.bl.util.XMLUtil;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;

import org.apache.log4j.Level;

public abstract class RDMApplianceManagementPlugin extends AbstractApplianceManagementPlugin {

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
			appliance = getDatabaseOperations().getAppliance(appliancePK);		
			// Only RDMAppliance instances carry access passwords, so any other type is returned
			// unchanged.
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
			// The passwords are cleared on the returned object, so callers of this variant never
			// see access credentials.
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
			// The action is created with the negation of the stopped flag, so a null flag counts
			// as not stopped.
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
				// destroy runs even when createAction or getTopologyView failed after the action
				// was set, so its internal resources are always released.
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
		ApplicationPK rc = null;
		if ( port instanceof KVMPort ) {
			if ((OS != null) && (OS.trim().toLowerCase().startsWith("Win".toLowerCase()))
				&& (browser != null) && (browser.toLowerCase().indexOf("Internet Explorer".toLowerCase()) != -1)){
				rc = new ApplicationPK(new Integer(1));
		    }
			else{
				rc = new ApplicationPK(new Integer(140));
			}
		}else if ( port instanceof SerialPort ) {
			rc = new ApplicationPK(new Integer(2));
		}   
		return rc;
	}
	
	@Override
	public String getPortConnectionURL( 
			Appliance appliance,
			Port port, 
			Interface node, 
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
		// A null port means the connection targets the access point, so the port id is taken from
		// the resource it uses, and accessPoint must then be non-null.
		boolean useAccessPoint 	= (port == null);
		String portId = null;
		
		if (useAccessPoint) {
			portId 		= accessPoint.getResourceUsed();
		} else {
			portId 		= port.getCydavikPortId();
		}
		
		try {
			if (!useAccessPoint && port instanceof PowerSupplyPort) {
				throw new ApplianceManagerException
				(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rdm.RDMApplianceManagementPlugin.EXCEPTION_UNABLE_TO_CONNECT_TO_POWER_SUPPLY_PORT"));
			}
				
			// The appliance is cast to RDMAppliance without a type check, so any other Appliance
			// type fails here with a ClassCastException, which the catch below wraps in an
			// ApplianceManagerException.
			if ( ((RDMAppliance)appliance).getIpAddress() == null || ((RDMAppliance)appliance).getTcpPortNumber() == null ) {
				throw new ApplianceManagerException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rdm.RDMApplianceManagementPlugin.EXCEPTION_UNABLE_TO_CONNECT_TO_APPLIANCE_WITH_UNKNOWN_CONNECTION_IP_ADDRESS_OR_TCP_PORT"));
			}

			StringBuffer buf = new StringBuffer();
			// get the port information

			rdmAction = createAction(appliance, true);
			CSCInfoResponse  cscInfo = rdmAction.getCSCInfo();
			
			RDMPortResponse rdmPort = rdmAction.getPort(portId );
			// verify that the port actually exist in that appliance
			if ( rdmPort == null ) {
				throw new ApplianceManagerException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rdm.RDMApplianceManagementPlugin.EXCEPTION_PORT_DOES_NOT_EXIST_IN_APPLIANCE",new String[]{portId, ((RDMAppliance)appliance).getIpAddress()}));
			}
					
			buf.append("<CSC_Info>");
			buf.append("<Device ");
			if ( !useAccessPoint ) {
				// The Device attributes are optional: each of Type, Model and Version is written
				// only when the device info and that value are non-null, and each is trimmed and
				// XML-escaped.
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
			
			String targetIPAddress = ((RDMAppliance)appliance).getRealIpAddress();
			int targetIPPort = ((RDMAppliance)appliance).getTcpPortNumber();
			
			// create a session to the appliance
			RDMSessionOpenResponse session = null; 
				// Both hooks return false by default, so createSession gets null for both the
				// resource and the user unless a subclass overrides them.
				String resource = mustUseResourceUsedToCreatePortConnectionSession() ? portId : null;
				String user 	= mustUseUsernameToCreatePortConnectionSession() ? ((RDMAppliance)appliance).getAccessGeneratedUsername() : null;
				session = rdmAction.createSession(resource, user);

			// A session address that is null, empty or all blanks keeps the appliance's real IP
			// address; only a non-blank value replaces it as the target sent to the client.
			if ( session.getIpAddress()!=null && session.getIpAddress().trim().length() != 0 ) {
				// We need to send the IP address to the client if it is different from the one used by CC to discover the application
				targetIPAddress = session.getIpAddress();
			}
			// A session port that is null, zero or negative keeps the appliance's configured TCP
			// port; only a positive value replaces it.
			if ( session.getIpPort()!=null && session.getIpPort().intValue() > 0 ) {
				targetIPPort = session.getIpPort().intValue();
			}
	
			// get the node of the interface, if any
			NodeManager nodeManager = BeanHelper.getNodeManager();
			Node node_ = (node==null) ? null : nodeManager.getNode(ctx, node.getNodePK());
			// get the connection manager
			ConnectionManager connectionManager = BeanHelper.getConnectionManager();
			// The connection is registered before the session attributes are added, because
			// addConnectionAttribute and the ConnectionID in the XML both need the id it returns.
			CCConnectionID id = connectionManager.createConnection(getCommandExecutorContext().getSession(), appliance, port, accessPoint, node_, node, targetIPAddress, targetIPPort, null, 0);
			CCConnection connection=connectionManager.getConnection(id);
			// now we add some parameter to the user connection: the encoded connection data needed to open the Port session
			if ( session != null ) {
				if ( session.getSessionID() != null ) {
					connectionManager.addConnectionAttribute(id, "SessionID", session.getSessionID().trim());
					buf.append(" SessionID=\"" + XMLUtil.escapeData(session.getSessionID().trim()) + "\"");
				}
				// The binary session key is Base64-encoded once, and the same string is stored as
				// a connection attribute and written into the XML, so both always match.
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
				// Only the first server port of the proxy is used. With the proxy, the client is
				// pointed at the given host and that port and has to send the ConnectionID, while
				// a proxy without ports falls back to the direct target address and port.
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
				// The Port tag has a body only when the port has at least one associated outlet; a
				// null or empty list closes it as an empty tag.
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

			buf.append("<ConnectionProperties>");			
			buf.append("<Persistence>");
			buf.append("<GetApplicationProperties url=\"");
			
			ConfigManager configManager = BeanHelper.getConfigManager();
			// The property is read as a boolean, so a missing or non-"true" value gives http for
			// both persistence URLs below.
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
			// Associated outlets are looked up only for a real port; an access-point connection
			// never gets a Permission element.
			if ( port!=null ) {
				associatedOutlets = getManager().getAssociatedOutlets ( (PortPK)port.getPrimaryKey() );
			}
			if ( associatedOutlets!=null && !associatedOutlets.isEmpty() ) {
				boolean hasPowerPermission = true;
				boolean hasOutletsInTheSameDevice = false;
				// PowerControl is "1" only if the user holds CONTROL permission on every
				// non-external power-strip outlet whose parent is this port's appliance. Outlets
				// on external strips or other appliances are ignored, and the first outlet without
				// permission ends the loop with "0".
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
				// The Permission element is written only when at least one outlet belongs to this
				// device, so a port whose outlets all lie elsewhere gets no PowerControl
				// attribute.
				if ( hasOutletsInTheSameDevice ) {
					buf.append("<Permission PowerControl=\"");
					buf.append(hasPowerPermission ? "1" : "0");
					buf.append("\"/>");
				}
			}
			
			// get the saved user setting for that interface
			ApplicationManager applicationManager = BeanHelper.getApplicationManager();
			// The saved preferences value is appended as raw markup without escaping, so it has to
			// be well-formed XML. The lookup needs node and application to be non-null whenever
			// port is set.
			if ( port!=null ) {
				ApplicationExternalProperty preferencesProperty = applicationManager.getApplicationExternalPropertyByUserInterfaceApplicationAndName(
						new UserPK(ctx.getLoggedUserName()), 
						(InterfacePK)node.getPrimaryKey(), 
						(ApplicationPK)application.getPrimaryKey(),		
						"preferences");
				if ( preferencesProperty != null ) {
					buf.append( preferencesProperty.getPropertyValue() );
				}
			}
			buf.append("</ConnectionProperties>");
			buf.append("</CSC_Info>");
			
			// The cab version is the application version with dots replaced by commas, for example
			// "2.1.0" becomes "2,1,0".
			String cabVersion = application.getVersion();
			cabVersion = cabVersion.replace('.', ',');
			connection.addParameter("connection", buf.toString());
			connection.addParameter("rrcVersion", application.getVersion());
			connection.addParameter("rrcCabVersion", cabVersion);			
			// The connection id is URL-encoded as UTF-8 because it is passed in the query string.
			return "/CommandCenterWeb/application/" + ((ApplicationPK)application.getPrimaryKey()).getId() + 
				"?ConnectionId=" + URLEncoder.encode(id.toString(), "UTF-8");
		} catch (Exception e) {
			throw new ApplianceManagerException( e.getMessage(), e );
		} finally {
			// The action is destroyed on every path, including after an exception.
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
	 * This always throws. Power-supply ports get their own message, and every other port gets the
	 * "not supported" message.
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

}
