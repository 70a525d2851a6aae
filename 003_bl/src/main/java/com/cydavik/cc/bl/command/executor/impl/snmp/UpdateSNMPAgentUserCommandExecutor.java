/*
 * Replaces the whole agent user set in one user transaction. It removes every user with
 * REMOVE_ALL_SNMP_AGENT_USERS, inserts each given user through
 * AddSNMPAgentUserCommandExecutor.addAgentUser, then commits.
 */
package com.cydavik.cc.bl.command.executor.impl.snmp;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.command.objects.impl.snmp.UpdateSNMPAgentUserCommand;
import com.cydavik.cc.bl.objects.dto.snmp.SNMPAgentUser;
import com.cydavik.cc.bl.query.QueryManager;
import com.cydavik.cc.bl.util.BeanHelper;

/**
 * Replaces the SNMPv3 users of the SNMP agent with the given ones.
 */
public class UpdateSNMPAgentUserCommandExecutor extends AbstractCommandExecutor {

	@Override
	public CommandResult executeImpl(Command command) throws Exception {
		UpdateSNMPAgentUserCommand cmd = (UpdateSNMPAgentUserCommand) command;
		QueryManager queryManager = BeanHelper.getQueryManager();

		try {
			ctx.getEJBSessionContext().getUserTransaction().begin();
			// The removal must come before the inserts, or it would also delete the users just
			// added. An empty user list leaves no agent users at all.
			queryManager.executeQuery("REMOVE_ALL_SNMP_AGENT_USERS");
			for (SNMPAgentUser user : cmd.getAgentUsers()) {
				AddSNMPAgentUserCommandExecutor.addAgentUser(queryManager, user);
			}
			ctx.getEJBSessionContext().getUserTransaction().commit();
		} catch (Exception e) {
			// The rollback covers the removal and any inserts done so far in this transaction; the
			// exception is then rethrown to the caller.
			ctx.getEJBSessionContext().getUserTransaction().rollback();
			throw e;
		}
		return new SuccessCommandResult();
	}
}
