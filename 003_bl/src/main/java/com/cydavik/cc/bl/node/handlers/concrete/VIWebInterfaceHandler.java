/*
 * Builds the launch URL for a VI web application interface. It gathers the target address,
 * protocol, port and credentials into the startup parameters, registers them on a new connection
 * and returns a path that names that connection. Before that it fetches the target's login page
 * and extracts a web service URL from an input element, falling back to a fixed default. The
 * created connection id is kept on the handler, so getCCConnectionID reports the one made by the
 * latest getConnectionURL call.
 */
package com.cydavik.cc.bl.node.handlers.concrete;

import com.cydavik.cc.bl.connection.ConnectionManager;
import com.cydavik.cc.bl.connection.objects.CCConnection;
import com.cydavik.cc.bl.connection.objects.CCConnectionID;
import com.cydavik.cc.bl.net.server.monitor.availability.watchers.interfaces.HttpChecker;
import com.cydavik.cc.bl.node.NodeManager;
import com.cydavik.cc.bl.node.exceptions.NodeManagerException;
import com.cydavik.cc.bl.objects.persistable.node.Node;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.ApplicationInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.VIWebInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.ApplicationInterfacePK;
import com.cydavik.cc.bl.objects.persistable.serviceaccounts.ServiceAccountEntry;
import com.cydavik.cc.bl.util.BeanHelper;

import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VIWebInterfaceHandler extends AbstractApplicationInterfaceHandler{
	public static final int VI_WEB_ACCESS_APPLICATION_ID = 301;
	/**
	 * Matches an input tag on a single line that has a name attribute and a value starting with
	 * http; the quantifiers are greedy.
	 */
	public static final Pattern  WS_URL_PATTERN = Pattern.compile("<input.*name=['\"].*['\"].*value=['\"]http.*['\"]>", Pattern.CASE_INSENSITIVE);
	public static final Pattern HTTP_PATTERN = Pattern.compile("['\"]http.*['\"]", Pattern.CASE_INSENSITIVE);

	/**
	 * Null until getConnectionURL has created a connection.
	 */
	private CCConnectionID id;

	public VIWebInterfaceHandler(ApplicationInterface appInterface) {
		super(appInterface);
	}

	public VIWebInterfaceHandler(ApplicationInterfacePK appInterfacePk) {
		super(appInterfacePk);
	}

	/**
	 * Returns the URL path that launches the VI web application.
	 * The startup parameters are attached to a newly created connection,
	 * which is referenced by the ConnectionId parameter of the URL.
	 */
	@Override
	public String getConnectionURL(String ccHostAddress, Map startupParameters, String osName, String browserName, boolean proxyMode, boolean observer) throws NodeManagerException{
		try{
			VIWebInterface viInterface = (VIWebInterface)this.appInterface;
			String hostAddress = viInterface.getHostAddress();	

			String protocol = viInterface.getProtocol();
			if (protocol == null)
				protocol = "https";

			// A missing port defaults by protocol: https gives 443, and any other protocol, such
			// as http, gives 8080.
			Integer targetTcpPort = viInterface.getTcpPort();
			if (targetTcpPort == null) {
				if ("https".equals(protocol)) {
					targetTcpPort = 443;
				} else {
					targetTcpPort = 8080;
				}
			}            


			startupParameters.put("ipaddress", hostAddress);
			startupParameters.put("protocol", protocol);
			startupParameters.put("tcpport", targetTcpPort);

			startupParameters.put("username", viInterface.getUsername());
			startupParameters.put("password", viInterface.getPassword());
			
			// The service account replaces the interface credentials only when it is selected, has
			// a non-empty name and is found; any lookup failure keeps the interface credentials
			// already put.
			if (viInterface.isServiceAccountSelected() && 
					(viInterface.getServiceAccountName() != null) && 
					(viInterface.getServiceAccountName().length()>0)) {
			    try {
	                NodeManager nodeManager = BeanHelper.getNodeManager();
	                ServiceAccountEntry sAccount = nodeManager.getServiceAccountByName(viInterface.getServiceAccountName());
	    			if (sAccount != null) {
	    			    startupParameters.put("username", sAccount.getServiceAccountUsername());
	    			    startupParameters.put("password", sAccount.getServiceAccountPassword());
	    			}
			    } catch (Exception in) {
			        // Ignore this exception, no service account available for this name
			    }
			}
			
			try {
				// If the URL cannot be built, the exception is ignored and no wsUrl key is put;
				// parse failures never reach here because parseWsUrlFromHTML returns its default
				// instead.
				URL url = new URL(protocol+"://"+hostAddress+":"+targetTcpPort);
				String wsUrl = parseWsUrlFromHTML(url, "/ui/login.do", viInterface);
				startupParameters.put("wsUrl", wsUrl);
			} catch(Exception ex) {				
			}

			Node node = null;
	        // Only a Boolean TRUE skips the lookup, so a String "true" still loads the node; a
	        // skipped lookup passes a null node to createConnection.
	        if (!Boolean.TRUE.equals(startupParameters.get("SKIP_NODE_RETRIEVAL"))) {
	            node = this.getNodeManager().getNode(ctx, appInterface.getNodePK());
	        }

			ConnectionManager connectionManager = BeanHelper.getConnectionManager();
			this.id = connectionManager.createConnection(ctx.getSession(), null, null, null, node, viInterface, hostAddress, targetTcpPort, null, 0);
			CCConnection con = connectionManager.getConnection(this.id);
			// Every entry present at this point is copied onto the connection, so values put into
			// the map afterwards are not added to it.
			Iterator iter = startupParameters.entrySet().iterator();
			while(iter.hasNext()) {
				Map.Entry entry = (Map.Entry)iter.next();
				con.addParameter(entry.getKey().toString(), entry.getValue());
			}

			// The connection id is URL-encoded as UTF-8 so it can be used as a query parameter
			// value.
			return "/CommandCenterWeb/application/"+VI_WEB_ACCESS_APPLICATION_ID+"?ConnectionId="+URLEncoder.encode(this.id.toString(), "UTF-8");
		}
		catch(Exception ex){
			System.out.println("Exception in VIWebInterfaceHandler.getConnectionURL(): " + ex);
			throw new NodeManagerException(ex.getMessage(), ex);
		}
	}
	
	public CCConnectionID getCCConnectionID(){
		return this.id;
	}

	private String parseWsUrlFromHTML(URL url, String path, VIWebInterface viWebInterface) {
	    // Default used when no url is found in the response
		String wsUrl = "http://localhost:8085";
		try{
			HttpChecker httpChecker = new HttpChecker(viWebInterface);
			String urlContent = httpChecker.getUrlContents(url, path);
			
			//Check for ws url in the value of an input element
			Matcher wsUrlMatcher = WS_URL_PATTERN.matcher(urlContent);
			while (wsUrlMatcher.find()) {
				String tmpUrl = wsUrlMatcher.group();

				//now parse out the URL
				Matcher httpMatcher = HTTP_PATTERN.matcher(tmpUrl);
				if (httpMatcher.find()) {
					String tmp = httpMatcher.group();
					//strip the surrounding quotes
					wsUrl = tmp.replace("'", "").replace("\"", "");
					break;
				}
			}
		}catch(Exception ex){
			wsUrl = "http://localhost:8085";
		}
		return wsUrl;
	}
}
