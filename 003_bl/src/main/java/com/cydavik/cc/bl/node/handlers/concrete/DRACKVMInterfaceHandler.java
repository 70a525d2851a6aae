package com.cydavik.cc.bl.node.handlers.concrete;

import com.cydavik.cc.bl.connection.ConnectionManager;
import com.cydavik.cc.bl.connection.exceptions.ConnectionManagerException;
import com.cydavik.cc.bl.connection.objects.CCConnectionID;
import com.cydavik.cc.bl.connection.objects.CCDracConnection;
import com.cydavik.cc.bl.node.exceptions.NodeManagerException;
import com.cydavik.cc.bl.node.handlers.concrete.actions.DRAC5Action;
import com.cydavik.cc.bl.node.handlers.concrete.actions.DRACAction;
import com.cydavik.cc.bl.objects.persistable.node.Node;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.ApplicationInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.DRACKVMInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.ApplicationInterfacePK;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.TrustySSLSocketFactory;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.protocol.Protocol;

/**
 * Handles the DRAC KVM interface
 * 
 */
public class DRACKVMInterfaceHandler extends AbstractApplicationInterfaceHandler {

	/**
	 * getDracVersion returns only these two values; anything but DRAC5_VERSION takes the DRAC4
	 * path in getConnectionURL.
	 */
	public static final int DRAC5_VERSION = 5;
	public static final int DRAC4_VERSION = 4;
	public static final int DRAC_TCP_PORT = 80; /* DRAC web server port */
	/**
	 * Port handed to the connection manager as the connection target; the version probe connects
	 * on 443 instead.
	 */
	public static final int DRAC_SERVER_TCP_PORT = 5900; /* VNC server port */

	/* Application ID used for DRAC4 connections */
	private static final int APPLICATION_ID_DRAC4 = 9;
	/* Application ID used for DRAC5 connections */
	private static final int APPLICATION_ID_DRAC5 = 9;
	
	/* HTTP Response code */
	private static final int HTTP_RESPONSE_STATUS_OK = 200;
	/* 60 seconds */
	private static final int HTTP_RESPONSE_TIMEOUT = 60000;


	/**
	 * Creates a new instance of <code>DRACKVMInterfaceHandler</code>
	 * 
	 * @param appInterface
	 *            the application interface that will be handled by this instance.
	 */
	public DRACKVMInterfaceHandler(final ApplicationInterface appInterface) {
        super(appInterface);
    }

	/**
	 * Creates a new instance of <code>DRACKVMInterfaceHandler</code>
	 * 
	 * @param appInterfacePk
	 *            a <code>ApplicationInterfacePK</code> to the application interface that will be handled by this
	 *            instance.
	 */
	public DRACKVMInterfaceHandler(final ApplicationInterfacePK appInterfacePk)
	{
		super(appInterfacePk);
	}

	/**
     * This is the main method in order to get the URL for an application interface. It checks the
     * DRAC Version and returns the appropriate connection URL
     *
     * @return returns the URL to the application that can be used to handle this interface
     * @param ccHostAddress
     *            IP address of the CC
     * @throws NodeManagerException
     */
    @Override
    public String getConnectionURL(final String ccHostAddress, final Map startupParameters, final String osName,
            final String browserName, final boolean proxyMode, final boolean observer) throws NodeManagerException {

        // The cast requires the handled interface to be a DRACKVMInterface. ctx must already be
        // set by init, since the node lookup and the connection use it.
        DRACKVMInterface dracInterface = (DRACKVMInterface) this.appInterface;
        // Each call probes the device over HTTPS first, so building a URL can block for the probe
        // timeouts.
        int dracver = getDracVersion();

        if (DRACKVMInterfaceHandler.DRAC5_VERSION == dracver) {
            return getd5ConnectionURL(ccHostAddress, startupParameters, osName, browserName, proxyMode, observer);
        }

        DRACAction dracAction = new DRACAction(dracInterface);
        Node node = this.getNodeManager().getNode(ctx, dracInterface.getNodePK());

        String encodedConnectionId = null;

        // Login runs first, so createConnection is never reached when login fails.
        try {
            //first do login to the DRAC
            dracAction.login();
        } catch (NodeManagerException e) {
            // rethrow to caller
            throw e;
        }
        try {
            // create DRAC connection by referring to connection manager
            ConnectionManager connectionManager = BeanHelper.getConnectionManager();
            CCConnectionID connectionId = connectionManager.createConnection(
                    ctx.getSession(), null, null, null, node, dracInterface,
                    dracInterface.getRealHostAddress(), DRAC_SERVER_TCP_PORT, null, 0);

            // add missed params to CCConnection
            CCDracConnection connection = (CCDracConnection) connectionManager
                    .getConnection(connectionId);
            // The action that performed the login is kept on the connection together with the
            // applet parameters.
            connection.setDracAction(dracAction);

            // Obtain the param map from DRACAction
            Map params = dracAction.getAppletParameters();
            // Keys are stored by their toString form; values are passed as they are.
            for (Iterator iter = params.entrySet().iterator(); iter
                    .hasNext();) {
                Map.Entry element = (Map.Entry) iter.next();
                connection.addParameter(element.getKey().toString(), element.getValue());
            }
            // The ID goes into a query string, so it is encoded; for example "a b:1" becomes
            // "a+b%3A1".
            encodedConnectionId = URLEncoder
                    .encode(connectionId.toString(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new NodeManagerException(e);
        } catch (ConnectionManagerException e) {
            throw new NodeManagerException(e);
        }

        // Result shape: /CommandCenterWeb/application/9?ConnectionId=<encoded id>&ApplicationId=9,
        // using APPLICATION_ID_DRAC4.
        return "/CommandCenterWeb/application/"
        + APPLICATION_ID_DRAC4 + "?ConnectionId="
        + encodedConnectionId + "&ApplicationId="
        + APPLICATION_ID_DRAC4;
    }

	/**
	 * Get the DRAC version 4 or 5
	 * 
	 * @return int having the DRAC version
	 */
	public int getDracVersion() {
		// The cast requires appInterface to be a DRACKVMInterface.
		DRACKVMInterface dracInterface = (DRACKVMInterface)this.appInterface;
		HttpClient client = new HttpClient();
		GetMethod getCmd = new GetMethod("/cgi/lang/en/login.xsl");

		int status = 0;

		// The probe targets HTTPS port 443 on the real host address, independent of the port
		// constants above.
		client.getHostConfiguration().setHost(dracInterface.getRealHostAddress(), 443, 
				new Protocol("https", new TrustySSLSocketFactory(), 443));

		// Sets a default timeout for the socket connections
		//
		client.setConnectionTimeout(HTTP_RESPONSE_TIMEOUT);
		// Each timeout is 60000 ms, so an unresponsive device can hold the caller for a minute or
		// more.
		client.setHttpConnectionFactoryTimeout(HTTP_RESPONSE_TIMEOUT);
		client.setTimeout(HTTP_RESPONSE_TIMEOUT);

		String responseBody = ""; // httpclient 3.1 reads the body with a checked IOException
		try {
			// Any failure, including a timeout, leaves status at 0 and so selects DRAC4.
			status = client.executeMethod(getCmd);
			responseBody = getCmd.getResponseBodyAsString();
		} catch (Exception e) {
			//DO nothing, this means that the DRAC is not accessible
		}

		// Basically Check the result of executing the GET method
		if (status == HTTP_RESPONSE_STATUS_OK && responseBody != null && responseBody.contains("DRAC 5")) {
			// Only a 200 reply whose body contains "DRAC 5" counts as DRAC5. Any other status, a
			// null body or an unreachable device all yield DRAC4.
			return DRAC5_VERSION;
		} else {
			return DRAC4_VERSION;
		}
	}

	/**
	 * This is the main method in order to get the URL for an application interface.
	 * 
	 * @return the URL to the application that can be used to handle this interface
	 * @param ccHostAddress should be ip address of the CC
	 * @param proxyMode true if we want proxied connection
	 * @throws NodeManagerException
	 */
	public String getd5ConnectionURL(final String ccHostAddress, final Map startupParameters, 
            final String osName, final String browserName, final boolean proxyMode, final boolean observer)
	throws NodeManagerException
	{	
		// Same steps as the DRAC4 path but with DRAC5Action; a change to connection setup in one
		// path needs the same change in the other.
		DRACKVMInterface dracInterface = (DRACKVMInterface) this.appInterface;
		DRAC5Action dracAction = new DRAC5Action(dracInterface);
		Node node = this.getNodeManager().getNode(ctx, dracInterface.getNodePK());

		String encodedConnectionId = null;

		try {
			//first do login to the drac
			dracAction.login();
		} catch (NodeManagerException e) {
			// rethrow to caller
			throw e;
		}
		try {
			// create DRAC connection referring to connection manager
			ConnectionManager connectionManager = BeanHelper.getConnectionManager();
			CCConnectionID connectionId = connectionManager.createConnection(
					ctx.getSession(), null, null, null, node, dracInterface,
					dracInterface.getRealHostAddress(), DRAC_SERVER_TCP_PORT, null, 0);

			// add missed params to CCConnection
			CCDracConnection connection = (CCDracConnection)
			connectionManager.getConnection(connectionId);
			connection.setDracAction(dracAction);

			// Obtain the param map from DRACAction
			Map params = dracAction.getAppletParameters();
			for (Iterator iter = params.entrySet().iterator(); iter
			.hasNext();) {
				Map.Entry element = (Map.Entry) iter.next();
				connection.addParameter(element.getKey().toString(), element.getValue());
			}
			encodedConnectionId = URLEncoder
			.encode(connectionId.toString(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new NodeManagerException(e);
		} catch (ConnectionManagerException e) {
			throw new NodeManagerException(e);
		}

		// APPLICATION_ID_DRAC5 has the same value as APPLICATION_ID_DRAC4, so both versions
		// produce the same URL shape.
		return "/CommandCenterWeb/application/"
		+ APPLICATION_ID_DRAC5 + "?ConnectionId="
		+ encodedConnectionId + "&ApplicationId="
		+ APPLICATION_ID_DRAC5;
	}
}
