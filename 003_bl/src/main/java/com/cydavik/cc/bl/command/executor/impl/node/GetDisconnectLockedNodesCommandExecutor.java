/*
 * Runs GET_DISCONNECT_LOCKED_NODES and turns the nodeId column of each row into a NodePK, keeping
 * the query's row order.
 */
package com.cydavik.cc.bl.command.executor.impl.node;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.node.result.GetDisconnectLockedNodesCommandResult;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;
import com.cydavik.cc.bl.query.objects.QueryResultRow;
import com.cydavik.cc.bl.util.BeanHelper;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Returns the keys of the nodes that are locked after a disconnect.
 */
public class GetDisconnectLockedNodesCommandExecutor extends AbstractCommandExecutor {

	@Override
	public CommandResult executeImpl(Command command) throws Exception {
		// An empty query result yields an empty collection, never null.
		Collection lockedNodesPKs = new ArrayList();
		for (QueryResultRow row : BeanHelper.getQueryManager().executeQuery("GET_DISCONNECT_LOCKED_NODES").getResultRows()) {
			// The column value is cast to Integer, so a different column type throws
			// ClassCastException.
			lockedNodesPKs.add(new NodePK((Integer) row.getColumnValue("nodeId")));
		}
		return new GetDisconnectLockedNodesCommandResult(lockedNodesPKs);
	}
}
