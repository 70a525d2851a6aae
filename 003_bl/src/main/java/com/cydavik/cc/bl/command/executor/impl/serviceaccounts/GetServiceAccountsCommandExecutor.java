package com.cydavik.cc.bl.command.executor.impl.serviceaccounts;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.GetServiceAccountsCommandResult;
import com.cydavik.cc.bl.node.NodeManager;
import com.cydavik.cc.bl.objects.persistable.serviceaccounts.ServiceAccountEntry;
import com.cydavik.cc.bl.util.BeanHelper;

import java.util.List;

/**
 * Command executor to return the list of service account defined in the system
 */
public class GetServiceAccountsCommandExecutor extends
		AbstractCommandExecutor {
	
	private static final long serialVersionUID = 1L;

	/** 
	 * Executes the command to return the service accounts data
	 */
	@Override
	public CommandResult executeImpl(Command command) throws Exception {
		NodeManager nodeManager = BeanHelper.getNodeManager();
		List<ServiceAccountEntry> lstServiceAccountsEntries = nodeManager.getServiceAccounts();
		// A null list from the node manager gives a null result rather than an empty one. An empty
		// list still produces a result.
		if (lstServiceAccountsEntries != null) {
			return new GetServiceAccountsCommandResult(lstServiceAccountsEntries);
		}
		return null;
	}
}
