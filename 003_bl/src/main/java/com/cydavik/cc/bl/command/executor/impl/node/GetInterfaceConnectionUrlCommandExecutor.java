/*
 * Builds the URL a user opens to connect to a node interface, and refuses or fails the request
 * under several conditions before and after the URL is made. It first loads the interface and
 * requires view or control permission on its node. It then blocks a second login to the same
 * out-of-band interface, and for some KVM port types counts the user's sessions on the appliance
 * against a limit taken from their groups. Next it asks the node manager for the URL and resolves
 * the application it launches. Finally it fills the result with ids read from the URL and with
 * settings of the matching open connection.
 */
package com.cydavik.cc.bl.command.executor.impl.node;

import com.cydavik.cc.bl.appliance.application.ApplicationManager;
import com.cydavik.cc.bl.appliance.managers.ApplianceManager;
import com.cydavik.cc.bl.appliance.managers.exceptions.ApplianceManagerException;
import com.cydavik.cc.bl.appliance.managers.exceptions.PermissionOnNodeDeniedException;
import com.cydavik.cc.bl.command.executor.impl.AsynchronousCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.node.GetInterfaceConnectionUrlCommand;
import com.cydavik.cc.bl.command.objects.impl.node.result.GetInterfaceConnectionUrlCommandResult;
import com.cydavik.cc.bl.command.objects.impl.node.result.InterfaceConnectionFailedCommandResult;
import com.cydavik.cc.bl.connection.exceptions.ConnectionManagerException;
import com.cydavik.cc.bl.connection.objects.CCConnection;
import com.cydavik.cc.bl.connection.objects.CCUserConnection;
import com.cydavik.cc.bl.connection.objects.CCUserConnectionID;
import com.cydavik.cc.bl.logger.LoggerFactory;
import com.cydavik.cc.bl.node.NodeManager;
import com.cydavik.cc.bl.node.security.NodeSecurityManager;
import com.cydavik.cc.bl.objects.dto.appliance.ApplianceSessionInfo;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.application.Application;
import com.cydavik.cc.bl.objects.persistable.application.ApplicationType;
import com.cydavik.cc.bl.objects.persistable.application.pk.ApplicationPK;
import com.cydavik.cc.bl.objects.persistable.node.Node;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.ApplicationInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.Interface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.OutOfBandInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.InterfacePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.OutOfBandInterfacePK;
import com.cydavik.cc.bl.objects.persistable.port.Port;
import com.cydavik.cc.bl.objects.persistable.port.PortPK;
import com.cydavik.cc.bl.objects.persistable.port.blade.pk.BladeServerPortPK;
import com.cydavik.cc.bl.objects.persistable.port.dominionksx2.pk.DominionKSX2KVMPortPK;
import com.cydavik.cc.bl.objects.persistable.port.dominionkx.pk.DominionKXKVMPortPK;
import com.cydavik.cc.bl.objects.persistable.port.dominionkx2.pk.DominionKX2KVMPortPK;
import com.cydavik.cc.bl.objects.persistable.port.dominionkx2_101.pk.DominionKX2_101KVMPortPK;
import com.cydavik.cc.bl.objects.persistable.user.UserGroup;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserGroupPK;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserPK;
import com.cydavik.cc.bl.reports.messagecodes.ConnectionMessageCode;
import com.cydavik.cc.bl.user.objects.CCLoginID;
import com.cydavik.cc.bl.user.objects.CCLoginInfo;
import com.cydavik.cc.bl.users.UserManager;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;
import com.cydavik.cc.bl.util.HttpUtil;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class GetInterfaceConnectionUrlCommandExecutor extends
		AsynchronousCommandExecutor {

	/**
	 * auto-generated
	 */
	private static final long serialVersionUID = 359753852133315387L;

	@Override
	public CommandResult executeImpl(Command command) throws Exception {

		GetInterfaceConnectionUrlCommand cmd = (GetInterfaceConnectionUrlCommand) command;
		InterfacePK interfacePK = cmd.getInterfacePk();
		// A null key is rejected with a localized message before any manager is touched.
		if(interfacePK == null) {
			throw new Exception(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.node.GetInterfaceConnectionURLCommandExecutor.INVALID_INTERFACE_PRIMARY_KEY"));
		}
		
		NodeManager nodeManager = BeanHelper.getNodeManager();
		NodeSecurityManager nodeSecurityManager = BeanHelper.getNodeSecurityManager();
		Interface intface = nodeManager.getInterface(ctx, interfacePK);
		// Both checks run against the node that owns the interface; either permission alone is
		// enough to continue.
		boolean viewPermission = nodeSecurityManager.isUserHavingViewPermissionOnNode(ctx.getLoggedUserName(),intface.getNodePK());
		
		boolean controlPermission = nodeSecurityManager.isUserHavingControlPermissionOnNode(ctx.getLoggedUserName(),intface.getNodePK());

		if(viewPermission == false && controlPermission == false) {
			throw new PermissionOnNodeDeniedException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.node.GetInterfaceConnectionURLCommandExecutor.NO_PERMISSION_ON_NODE"));
		}

		// Don't allow user to be logged into a port more than once.
		if(interfacePK instanceof OutOfBandInterfacePK) {
			// Only out-of-band interface keys are checked; a match means the same login, from the
			// same remote address and registration time, already has an open connection on this
			// interface.
			if(checkSameUserConnectedToInterface(interfacePK,ctx.getLoginID(),ctx.getLoginInfo())) {
				throw new ApplianceManagerException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.node.GetInterfaceConnectionURLCommandExecutor.USER_ALREADY_CONNECTED_ERROR"));
			}
		}
		
		
		if(intface instanceof OutOfBandInterface ){
			PortPK portPk = ((OutOfBandInterface)intface).getPortPK();

			// The session limit applies only to these three KVM port key types; other port types
			// go straight on to URL building.
			if( portPk instanceof DominionKX2KVMPortPK || 
				portPk instanceof DominionKSX2KVMPortPK ||
				portPk instanceof DominionKXKVMPortPK ){

				//we need to validate that user has limit in the corresponding Kvm port
				UserManager userManager = BeanHelper.getUserManager();

				Boolean isSessionLimited = false;
				Integer sessionLimit = 0;
				userManager.getUserGroups(ctx.getLoggedUserName());
				
				// Each element of the collection is cast to Integer and used as a group key.
				Collection groups = userManager.getAllUserGroupsUserBelongsTo(ctx, new UserPK(ctx.getLoggedUserName()));
				Iterator ite = groups.iterator();
				while(ite.hasNext()) {
					Integer groupPk = (Integer) ite.next();
					UserGroup curGroup = userManager.getUserGroupInfo(ctx, new UserGroupPK(groupPk), false);
					// Any one limited group makes the user limited, while the limit is the largest
					// session limit over all groups, limited or not; e.g. group A limited to 2 and
					// group B unlimited with 5 give isSessionLimited true and a limit of 5.
					if( curGroup.getIsSessionLimited() ) {
						isSessionLimited = true;
					}
					if( curGroup.getSessionLimit() > sessionLimit ) {
						sessionLimit = curGroup.getSessionLimit();
					}
				}
				
				if( isSessionLimited ){
					//connection is session limited
					Integer connectionCount = 0;
					PortPK portPK = ((OutOfBandInterface)intface).getPortPK();
					ApplianceManager applianceManager = BeanHelper.getApplianceManager();
					Port port = applianceManager.getPort(null, portPK);
					Appliance appliance = applianceManager.getAppliance(null, port.getAppliancePK());
					// Sessions are counted over the whole appliance that owns the port, not just
					// this port, matching on the remote user name.
					List sessionList = applianceManager.getApplianceSessions(ctx, port.getAppliancePK());
					Iterator it = sessionList.iterator();
					
					while(it.hasNext()) {
						ApplianceSessionInfo sessionInfo = (ApplianceSessionInfo) it.next();
						if(sessionInfo.getRemoteUserName().equals(ctx.getLoggedUserName())) {
							connectionCount++;
						}
					}

					// A limit of 0 never denies; with a limit of 5 and five existing sessions for
					// the user, 5 >= 5 and the request is refused.
					if ( sessionLimit > 0 && connectionCount >= sessionLimit) {
						Node node = nodeManager.getNode( ctx, intface.getNodePK() );
						// The connection object is built so that the denial can be logged with its
						// appliance, port, node, interface, proxy mode and audit message.
						CCConnection connection = new CCUserConnection(
								null,
								ctx.getSession(),
								appliance,
								port,
								node,
								intface,
								null,
								"",
								1,
								"",
								1);
						boolean proxyMode = applianceManager.isPortConnectionProxyed(ctx.getRemoteAddr());
						connection.setProxied( proxyMode );
						connection.setAuditMessage(cmd.getAuditMessage());
						LoggerFactory.getConnectionLogger().info(ConnectionMessageCode.CONNECTION_DENIED_LIMIT, connection, System.currentTimeMillis() );
						// A reached limit comes back as a failed result, not an exception, unlike
						// the permission and duplicate-login cases.
						return new InterfaceConnectionFailedCommandResult(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.node.GetInterfaceConnectionURLCommandExecutor.KVM_SESSION_LIMIT_HIT"));
					}
				}
			}
		}

		// Application interfaces name their application directly; for other interfaces the
		// application may be recovered from the URL below.
		ApplicationPK applicationPk =
			(intface instanceof ApplicationInterface)
			? ((ApplicationInterface)intface).getApplicationPK()
			: null;

		ApplicationType applicationType = null;
		Application application  = null;

		if( cmd.getAuditMessage() != null) {
			// The audit message is put in the session before the URL call, so it is already there
			// while the URL is built; a null message leaves any earlier attribute in place.
			ctx.getSession().setAttribute("auditing", cmd.getAuditMessage());
		}
		String url = nodeManager.getInterfaceConnectionURL(
				ctx,
				interfacePK,
				cmd.getCcHostAddress(),
				cmd.getStartupParameters(),
				cmd.getOsName(),
				cmd.getBrowserName());

		if (applicationPk == null) {
			// Fall back to the application id carried in the connection url.
			try {
				// Everything after "ApplicationId=" up to the end of the URL must parse as an
				// integer: "...&ApplicationId=42" gives 42, while any trailing parameter makes
				// parsing fail, the stack trace is printed, and the key stays null.
				if (url != null && url.indexOf("ApplicationId=") != -1) {
					String strApplicationId = url.substring(url.indexOf("ApplicationId=")
							+ "ApplicationId=".length());
					Integer applicationId = new Integer(strApplicationId);
					applicationPk = new ApplicationPK(applicationId);
				}
			}
			catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		if (applicationPk != null) {
			ApplicationManager applicationManager = BeanHelper.getApplicationManager();
			application=applicationManager.findApplicationByPK(ctx, applicationPk);
			if (application == null){
				// A key that names no stored application ends the request here, even when a URL
				// was built.
				return new InterfaceConnectionFailedCommandResult(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.node.GetInterfaceConnectionURLCommandExecutor.UNKNOWN_APPLICATION"));
			}
			if (application.getTypePK() != null) {
				applicationType = applicationManager.getApplicationTypeByPK(ctx, application.getTypePK());
			}

			/*
			 * Applications on KX2, KSX2 and blade server ports, and the Virtual KVM Client
			 * on KX2-101 ports, are not managed by CC.
			 */
			if(intface instanceof OutOfBandInterface && applicationType != null){
				PortPK portPk = ((OutOfBandInterface)intface).getPortPK();
				// For these port types the fetched application type is marked as not managed by
				// CC, which later appends managedByCC=false to the URL; on KX2-101 ports only the
				// application named "Virtual KVM Client" is affected.
				if( portPk instanceof DominionKX2KVMPortPK || portPk instanceof DominionKSX2KVMPortPK ||
						(portPk instanceof DominionKX2_101KVMPortPK && "Virtual KVM Client".equals(application.getName()))  ||
						portPk instanceof BladeServerPortPK){
					applicationType.setIsManagedByCC(Boolean.FALSE);
				}
			}
		}
		// This check comes after the application lookup, so an unknown application is reported in
		// preference to a missing URL.
		if(url == null) {
			return new InterfaceConnectionFailedCommandResult(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.node.GetInterfaceConnectionURLCommandExecutor.INTERFACE_CONNECTION_FAILED"));
		}

		if (applicationType!=null && !applicationType.getIsManagedByCC()) {
			url += "&managedByCC=false";
		}
		GetInterfaceConnectionUrlCommandResult result = new GetInterfaceConnectionUrlCommandResult();
		result.setConnectionUrl(url);
		result.setApplicationType(applicationType);
		result.setApplication(application);
		// Both ids are read from the URL's query parameters; the connection id is then used to
		// find the open connection made for it.
		result.setSessionId( HttpUtil.getUrlParameter(url, "ccsessionid") );
		result.setConnectionId( HttpUtil.getUrlParameter(url, "ConnectionId") );
		
		// The connection is used without a null check, so the URL must carry the id of a
		// connection the manager knows.
		CCConnection connection = BeanHelper.getConnectionManager().getConnection(CCUserConnectionID.buildConnectionIDFromString(result.getConnectionId()));
		
		// Idle-logout settings and proxy mode come from that open connection rather than from the
		// command.
		result.setLogoutIdleEnable(connection.isLogoutIdleUsersEnabled());
		result.setLogoutTimeOut(connection.getMaxIdleTime());
		result.setProxyMode(connection.isProxied());

		return result;

	}

	/**
	 * Scans every open connection; one counts only when it has an interface whose key equals the
	 * given one and its login id, caller address and login registration time all match the
	 * caller's.
	 */
	private boolean checkSameUserConnectedToInterface(InterfacePK interfacePK,CCLoginID id, CCLoginInfo info) throws ConnectionManagerException {
		Collection connections = BeanHelper.getConnectionManager().getOpenedConnections();
		Iterator ite = connections.iterator();
		while(ite.hasNext()) {
			CCConnection conn = (CCConnection) ite.next();
			if(conn.getInterface() != null && conn.getInterface().getPrimaryKey().equals(interfacePK) && conn.getLoginID().equals(id) && 
			   conn.getCallerIPAddress().equals(info.getRemoteAddr()) && conn.getLoginInfo().getRegisterTime() == info.getRegisterTime()) {
				return true;
			}
		}
		return false;
	}
}
