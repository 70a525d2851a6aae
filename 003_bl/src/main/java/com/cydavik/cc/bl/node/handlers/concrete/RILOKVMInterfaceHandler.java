/*
 * Builds the browser URL for a remote console session on a RILO/iLO card. A RiloAction creates a
 * temporary account on the card, and a task that deletes it is scheduled before the login runs.
 * After a successful login the card type picks an application id. The account is stored
 * URL-encoded in a new connection record, whose id goes into the returned URL.
 */
package com.cydavik.cc.bl.node.handlers.concrete;

import com.cydavik.cc.bl.command.objects.impl.config.rilo.DeleteRiloUserCommand;
import com.cydavik.cc.bl.connection.ConnectionManager;
import com.cydavik.cc.bl.connection.exceptions.ConnectionManagerException;
import com.cydavik.cc.bl.connection.objects.CCConnection;
import com.cydavik.cc.bl.connection.objects.CCConnectionID;
import com.cydavik.cc.bl.node.exceptions.NodeManagerException;
import com.cydavik.cc.bl.node.handlers.concrete.actions.RiloAction;
import com.cydavik.cc.bl.objects.persistable.node.Node;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.ApplicationInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.RILOKVMInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.RiloType;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.ApplicationInterfacePK;
import com.cydavik.cc.bl.ssch.SimpleSchedulerManager;
import com.cydavik.cc.bl.ssch.impl.CommandTask;
import com.cydavik.cc.bl.ssch.impl.CommandTaskData;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class RILOKVMInterfaceHandler extends AbstractApplicationInterfaceHandler {

	/**
	 * Delay in milliseconds before the scheduled delete task runs: 2 * 60 * 1000 = 120000, so the
	 * temporary account exists for about two minutes.
	 */
	private static final int USER_EXISTENCE_INTERVAL = 2 * 60 * 1000; //2 minutes
	public static final int RILO_TCP_PORT = 80;
	/**
	 * Application ids chosen by card type; the chosen id appears both in the URL path and in the
	 * ApplicationId query parameter.
	 */
	private static final int APPLICATION_ID_ILO = 5;
	private static final int APPLICATION_ID_ILO2 = 14;
	private static final int APPLICATION_ID_RILOE = 3;
	private static final int APPLICATION_ID_RILOE2 = 4;
	
	public RILOKVMInterfaceHandler(ApplicationInterface appInterface) {
		super(appInterface);
	}

	public RILOKVMInterfaceHandler(ApplicationInterfacePK appInterfacePk) {
		super(appInterfacePk);
	}
	
	@Override
	public String getConnectionURL(String ccHostAddress, Map startupParameters,
	        String osName, String browserName, boolean proxyMode, boolean observer)
			throws NodeManagerException {
		
		RILOKVMInterface riloInterface = (RILOKVMInterface)appInterface;
		RiloAction riloAction = new RiloAction(riloInterface);
		
		// Element 0 is used as the username and element 1 as the password; null means the card
		// refused to create the account.
		String[] account = riloAction.createUser();
		if (account == null){
			throw new NodeManagerException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.node.handlers.concrete.actions.RiloAction.EXCEPTION_CAN_NOT_CREATE_RANDOM_USER")); //$NON-NLS-1$
		}

		// The node is looked up here because createConnection needs it further down.
		Node node = getNodeManager().getNode(ctx, riloInterface.getNodePK());
		// The delete command is scheduled before login, so the temporary user is removed also when
		// the login fails or the card type is not supported.
		CommandTaskData taskData = new CommandTaskData(ctx.getSession().getRequestContext(), ctx.getSession().getSecurityContext(), new DeleteRiloUserCommand(riloInterface, account[0]));
		// Adding scheduler task that deletes the temporary user later
		SimpleSchedulerManager simpleScheduler = BeanHelper.getSimpleSchedulerManager();
		// The task fires at the current time plus 120000 ms, whatever happens in the rest of this
		// method.
		simpleScheduler.addTask(new CommandTask(taskData, System.currentTimeMillis()+USER_EXISTENCE_INTERVAL));
		
		String encodedUsername = null, encodedPassword = null;
		String encodedConnectionId = null;
		String result = riloAction.login();
		// A null, empty or "NOT_RILO" reply (case-insensitive) means the host is not treated as a
		// RILO card; any other reply that is not "ok" becomes the exception message as it stands.
		if (result == null || result.length()==0 || result.equalsIgnoreCase("NOT_RILO")) { //$NON-NLS-1$
			throw new NodeManagerException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rilo.RiloApplianceManagementPlugin.EXCEPTION_NOT_RILO", new String[]{riloInterface.getHostAddress()})); //$NON-NLS-1$
		} else if (!result.equalsIgnoreCase("ok")) { //$NON-NLS-1$
			throw new NodeManagerException(result);
		} else {
			
			// Every branch below either assigns its own id or throws, so an unrecognized card type
			// never falls back to this initial value.
			int applicationId = APPLICATION_ID_ILO;
			if (RiloType.ILO.equals(riloAction.getCurrentType())) {
				applicationId = APPLICATION_ID_ILO;
			} else if (RiloType.ILO2.equals(riloAction.getCurrentType())) {
				applicationId = APPLICATION_ID_ILO2;
			} else if (RiloType.RILOE.equals(riloAction.getCurrentType())) {
				applicationId = APPLICATION_ID_RILOE;
			} else if (RiloType.RILOE2.equals(riloAction.getCurrentType())) {
				applicationId = APPLICATION_ID_RILOE2;
			} else {
				throw new NodeManagerException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rilo.RiloApplianceManagementPlugin.EXCEPTION_UNSUPPORTED_RILO", new String[]{result, riloInterface.getHostAddress()})); //$NON-NLS-1$
			}	
			try {
				// Credentials are stored URL-encoded; UTF-8 is a charset every Java platform must
				// support.
				encodedUsername = URLEncoder.encode(account[0], "UTF-8"); //$NON-NLS-1$
				encodedPassword = URLEncoder.encode(account[1], "UTF-8"); //$NON-NLS-1$
				
				// saving parameters into the connection
				ConnectionManager connectionManager = BeanHelper.getConnectionManager();
				// The connection targets the interface's real host address on port 80; the
				// returned id is used to fetch the connection and attach parameters.
				CCConnectionID connectionId = connectionManager.createConnection(ctx.getSession(), 
                        null, null, null, node, riloInterface, riloInterface.getRealHostAddress(), RILO_TCP_PORT, null, 0);
				CCConnection connection = connectionManager.getConnection(connectionId);
				connection.addParameter("username", encodedUsername); //$NON-NLS-1$
				connection.addParameter("password", encodedPassword); //$NON-NLS-1$
				// The IP address and connection id are stored unencoded; only the credentials are
				// encoded.
				connection.addParameter("ipAddress", riloInterface.getRealHostAddress()); //$NON-NLS-1$
				connection.addParameter("ConnectionID", connectionId.toString()); //$NON-NLS-1$
				encodedConnectionId = URLEncoder.encode(connectionId.toString(), "UTF-8"); //$NON-NLS-1$ //$NON-NLS-2$
			} catch (UnsupportedEncodingException e) {
				throw new NodeManagerException(e);
			} catch (ConnectionManagerException e) {
				throw new NodeManagerException(e);
			}

			// Example: an ILO2 card with connection id X yields
			// "/CommandCenterWeb/application/14?ConnectionId=X&ApplicationId=14".
			return "/CommandCenterWeb/application/"+applicationId+"?ConnectionId=" + encodedConnectionId + //$NON-NLS-1$ //$NON-NLS-2$
					"&ApplicationId="+applicationId; //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

}
