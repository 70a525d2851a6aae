/*
 * Builds the browser URL for a remote console session on an RSA interface. RSAAction logs in
 * first, then a connection record is created on port 80. The logged-in RSAAction and all of its
 * applet parameters are attached to that record, whose encoded id goes into the returned URL.
 */
package com.cydavik.cc.bl.node.handlers.concrete;

import com.cydavik.cc.bl.connection.ConnectionManager;
import com.cydavik.cc.bl.connection.exceptions.ConnectionManagerException;
import com.cydavik.cc.bl.connection.objects.CCConnectionID;
import com.cydavik.cc.bl.connection.objects.CCRSAConnection;
import com.cydavik.cc.bl.node.exceptions.NodeManagerException;
import com.cydavik.cc.bl.node.handlers.concrete.actions.RSAAction;
import com.cydavik.cc.bl.objects.persistable.node.Node;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.ApplicationInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.RSAKVMInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.ApplicationInterfacePK;
import com.cydavik.cc.bl.util.BeanHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

public class RSAKVMInterfaceHandler extends AbstractApplicationInterfaceHandler {

	/**
	 * Used both in the URL path and in the ApplicationId query parameter.
	 */
	public static final int APPLICATION_ID_RSA = 10;
	public static final int RSA_TCP_PORT = 80;

	public RSAKVMInterfaceHandler(ApplicationInterface appInterface) {
		super(appInterface);
	}

	public RSAKVMInterfaceHandler(ApplicationInterfacePK appInterfacePk) {
		super(appInterfacePk);
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public String getConnectionURL(String ccHostAddress,
			Map startupParameters, String osName, String browserName,
			boolean proxyMode, boolean observer) throws NodeManagerException {
		
		RSAKVMInterface rsaKVMInterface = (RSAKVMInterface)appInterface;
		RSAAction rsaAction = new RSAAction(rsaKVMInterface);

		Node node = getNodeManager().getNode(ctx, rsaKVMInterface.getNodePK());

		String encodedConnectionId = null;
		
		// A login failure is rethrown unchanged, so no connection record is created in that case.
		try {
			rsaAction.login();
		} catch (NodeManagerException e) {
			throw e;
		}
		
		try {
		    // saving parameters into the connection
            ConnectionManager connectionManager = BeanHelper.getConnectionManager();
			CCConnectionID connectionId = connectionManager.createConnection(ctx.getSession(), 
	                null, null, null, node, rsaKVMInterface, rsaKVMInterface.getRealHostAddress(), RSA_TCP_PORT, null, 0);
			// The cast assumes the connection manager returns a CCRSAConnection for an RSA
			// interface; any other type raises ClassCastException.
			CCRSAConnection connection = (CCRSAConnection) connectionManager.getConnection(connectionId);
			// The logged-in RSAAction is kept on the connection, so its session stays available
			// after this method returns.
			connection.setRsaAction(rsaAction);
			
			// Each applet parameter is copied across: keys are converted with toString and values
			// are stored unchanged.
			Map params = rsaAction.getAppletParameters();
			Iterator iter = params.entrySet().iterator(); 
			while (iter.hasNext()) {
				Map.Entry element = (Map.Entry) iter.next(); 
				connection.addParameter(element.getKey().toString(), element.getValue());
			}
			
			encodedConnectionId = URLEncoder.encode(connectionId.toString(), "UTF-8"); //$NON-NLS-1$ //$NON-NLS-2$
			
		} catch (UnsupportedEncodingException e) {
			throw new NodeManagerException(e);
        } catch (ConnectionManagerException e) {
            throw new NodeManagerException(e);
        }
	    // Example: connection id X yields
	    // "/CommandCenterWeb/application/10?ConnectionId=X&ApplicationId=10".
	    return "/CommandCenterWeb/application/"+APPLICATION_ID_RSA+"?ConnectionId=" + encodedConnectionId + //$NON-NLS-1$ //$NON-NLS-2$
		"&ApplicationId="+APPLICATION_ID_RSA; //$NON-NLS-1$ //$NON-NLS-2$
	}
}
