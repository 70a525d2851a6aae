/*
 * Builds the active-nodes report from the connection manager's opened connections. A connection
 * becomes one ActiveNodeEntry only if it is not an associated proxy connection, has a node, and
 * the logged-in user may view that node. A missing appliance, interface or interface type is shown
 * as "N/A".
 */
package com.cydavik.cc.bl.command.executor.impl.report;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.report.result.GetActiveNodesReportCommandResult;
import com.cydavik.cc.bl.connection.ConnectionManager;
import com.cydavik.cc.bl.connection.objects.CCConnection;
import com.cydavik.cc.bl.node.security.NodeSecurityManager;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.node.Node;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.Interface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.InterfaceType;
import com.cydavik.cc.bl.util.BeanHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 *
 * This command will get information on all active node connections
 * the logged user may view.
 *
 */
public class GetActiveNodesReportCommandExecutor extends
		AbstractCommandExecutor {

	private static final long serialVersionUID = -7152691429278446677L;

	@Override
	public CommandResult executeImpl(Command command) throws Exception {

		ConnectionManager connectionManager = BeanHelper
				.getConnectionManager();

		NodeSecurityManager nodeSecurityManager = BeanHelper
				.getNodeSecurityManager();

		Collection connections = connectionManager.getOpenedConnections();
		// Sized to the connection count, which is the most it can hold, since each connection adds
		// at most one entry.
		List reportEntries = new ArrayList(connections.size());

		for (Iterator it = connections.iterator(); it.hasNext();) {
			CCConnection conn = (CCConnection) it.next();
			// A proxied connection is skipped only when the string form of its
			// isAssociatedProxyConnection parameter is exactly "yes". A proxied connection with no
			// such parameter, or with another value such as "no", is still reported.
			if (conn.isProxied()) {
				if (conn.getParameter("isAssociatedProxyConnection") != null
						&& conn.getParameter("isAssociatedProxyConnection")
								.toString().equals("yes")) {
					continue;
				}
			}
			Node node = conn.getNode();
			// Connections without a node are dropped. The permission check is made per node for
			// the logged-in user name, so two users can get different lists from the same
			// connections.
			if ((node != null)
					&& (nodeSecurityManager.isUserHavingViewPermissionOnNode(
							ctx.getLoggedUserName(), (NodePK)node.getPrimaryKey()))) {
				GetActiveNodesReportCommandResult.ActiveNodeEntry entry = new GetActiveNodesReportCommandResult.ActiveNodeEntry();
				entry.setConnectionId(conn.getConnectionID());
				entry.setConnection(conn);
				long connectionOpenedTime = conn.getOpenedStartTime();
				// An opened time of zero or less is treated as unknown, so the connect time stays
				// unset rather than becoming the epoch.
				if (connectionOpenedTime > 0) {
					entry.setConnectTime(new Date(connectionOpenedTime));
				}
				Appliance appliance = conn.getAppliance();
				entry.setDeviceName((appliance == null) ? "N/A" : conn
						.getAppliance().getName());
				Interface intface = conn.getInterface();
				if (intface == null) {
					entry.setInterfaceName("N/A");
					entry.setInterfaceType("N/A");
				} else {
					entry.setInterfaceName(intface.getInterfaceName());
					InterfaceType type = intface.getType();
					entry.setInterfaceType((type == null) ? "N/A" : type
							.getName());
				}
				entry.setNodeName(node.getName());
				entry.setUserAddress(conn.getCallerIPAddress());
				entry.setUserName(conn.getLoginID().getUsername());

				reportEntries.add(entry);
			}
		}

		GetActiveNodesReportCommandResult result = new GetActiveNodesReportCommandResult(
				reportEntries);

		return result;
	}

}
