/*
 * Replaces the whole trap destination set in one user transaction. It removes every entry with
 * REMOVE_ALL_SNMP_TRAP_USERS, inserts each given user through
 * AddSNMPTrapUserCommandExecutor.addTrapUser, then commits.
 */
package com.cydavik.cc.bl.command.executor.impl.snmp;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.command.objects.impl.snmp.UpdateSNMPTrapUserCommand;
import com.cydavik.cc.bl.objects.dto.snmp.SNMPTrapUser;
import com.cydavik.cc.bl.query.QueryManager;
import com.cydavik.cc.bl.util.BeanHelper;

/**
 * Replaces the SNMPv3 trap destinations and their users with the given ones.
 */
public class UpdateSNMPTrapUserCommandExecutor extends AbstractCommandExecutor {

	@Override
	public CommandResult executeImpl(Command command) throws Exception {
		UpdateSNMPTrapUserCommand cmd = (UpdateSNMPTrapUserCommand) command;
		QueryManager queryManager = BeanHelper.getQueryManager();

		try {
			ctx.getEJBSessionContext().getUserTransaction().begin();
			// The removal must come before the inserts, or it would also delete the destinations
			// just added. An empty list leaves no trap destinations.
			queryManager.executeQuery("REMOVE_ALL_SNMP_TRAP_USERS");
			for (SNMPTrapUser user : cmd.getTrapUsers()) {
				AddSNMPTrapUserCommandExecutor.addTrapUser(queryManager, user);
			}
			ctx.getEJBSessionContext().getUserTransaction().commit();
		} catch (Exception e) {
			// The rollback covers the removal and any inserts already done in this transaction;
			// the exception is then rethrown.
			ctx.getEJBSessionContext().getUserTransaction().rollback();
			throw e;
		}
		return new SuccessCommandResult();
	}
}
