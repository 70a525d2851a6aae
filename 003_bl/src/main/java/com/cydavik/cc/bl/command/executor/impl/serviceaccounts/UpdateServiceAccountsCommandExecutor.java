/*
 * Applies service account deletions, then additions, then updates through NodeManager, and each
 * step runs only if the previous one returned true. Each successful step with a non-empty list
 * writes an audit-trail entry carrying the list size. When all three steps succeed, it sends a
 * ServiceAccountChangedEvent and returns success. A false from any step stops the chain and
 * returns null without the event.
 */
package com.cydavik.cc.bl.command.executor.impl.serviceaccounts;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.command.objects.impl.serviceaccounts.UpdateServiceAccountsCommand;
import com.cydavik.cc.bl.event.objects.node.ServiceAccountChangedEvent;
import com.cydavik.cc.bl.node.NodeManager;
import com.cydavik.cc.bl.reports.messagecodes.MessageCode;
import com.cydavik.cc.bl.util.BeanHelper;

/**
 * Command executor that changes host service accounts (add, update, delete)
 */
public class UpdateServiceAccountsCommandExecutor extends
		AbstractCommandExecutor {

	private static final long serialVersionUID = 1L;

	@Override
	public CommandResult executeImpl(Command command) throws Exception {
		UpdateServiceAccountsCommand cmd = (UpdateServiceAccountsCommand)command;
		
		NodeManager nodeManager = BeanHelper.getNodeManager();
		boolean result = nodeManager.deleteServiceAccounts(cmd.getServiceForDeleteAccounts());
		
		if (result) {
			if (result && cmd.getServiceForDeleteAccounts()!=null && cmd.getServiceForDeleteAccounts().size()>0) {
				// The count is passed as a string; for example, deleting 3 accounts logs "3".
				auditTrailLogger.info(MessageCode.SERVICE_ACCOUNT_DELETED, 
						new Object[] {cmd.getServiceForDeleteAccounts().size()+""});
			}
			result = nodeManager.addServiceAccounts(cmd.getServiceForAddAccounts());
		}
		
		if (result) {
			if (result && cmd.getServiceForAddAccounts()!=null && cmd.getServiceForAddAccounts().size()>0) {
				auditTrailLogger.info(MessageCode.SERVICE_ACCOUNT_CREATED, 
						new Object[] {cmd.getServiceForAddAccounts().size()+""});
			}
			result = nodeManager.updateServiceAccounts(cmd.getServiceForUpdateAccounts());
		}		
		
		if (result) {
			if (result && cmd.getServiceForUpdateAccounts()!=null && cmd.getServiceForUpdateAccounts().size()>0) {
				auditTrailLogger.info(MessageCode.SERVICE_ACCOUNT_UPDATED, 
						new Object[] {cmd.getServiceForUpdateAccounts().size()+""});
			}
			// Listeners are notified only after deletions, additions and updates have all reported
			// success.
			sendEvent(new ServiceAccountChangedEvent());
			return new SuccessCommandResult();
		} else {
			return null;
		}
	}
}
