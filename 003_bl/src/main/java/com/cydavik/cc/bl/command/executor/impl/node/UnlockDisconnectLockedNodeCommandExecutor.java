/*
 * Deletes the node's disconnect-lock row with DELETE_NODE_DISCONNECT_LOCK and sends a
 * DisconnectLockEvent with false for that node.
 */
package com.cydavik.cc.bl.command.executor.impl.node;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.command.objects.impl.node.UnlockDisconnectLockedNodeCommand;
import com.cydavik.cc.bl.event.objects.node.DisconnectLockEvent;
import com.cydavik.cc.bl.util.BeanHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Releases the disconnect lock of a node and tells the clients.
 */
public class UnlockDisconnectLockedNodeCommandExecutor extends AbstractCommandExecutor {

	@Override
	public CommandResult executeImpl(Command command) throws Exception {
		UnlockDisconnectLockedNodeCommand cmd = (UnlockDisconnectLockedNodeCommand) command;

		Map params = new HashMap();
		params.put("nodeId", cmd.getNodePK().getId());
		// This runs with no transaction, and the code does not first check whether a lock row
		// exists.
		BeanHelper.getQueryManager().executeQuery("DELETE_NODE_DISCONNECT_LOCK", params);

		// The event carries the false flag and is sent only after the delete returned without an
		// exception.
		sendEvent(new DisconnectLockEvent(cmd.getNodePK(), false));
		return new SuccessCommandResult();
	}
}
