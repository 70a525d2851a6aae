/*
 * Inserts a single SNMPv3 trap destination: executeImpl hands the command's trap user to the
 * static addTrapUser, which maps host, port, security name and the auth and privacy
 * protocol/password pairs onto ADD_SNMP_TRAP_USER parameters. UpdateSNMPTrapUserCommandExecutor
 * reuses addTrapUser for each entry within its transaction.
 */
package com.cydavik.cc.bl.command.executor.impl.snmp;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.command.objects.impl.snmp.AddSNMPTrapUserCommand;
import com.cydavik.cc.bl.objects.dto.snmp.SNMPTrapUser;
import com.cydavik.cc.bl.query.QueryManager;
import com.cydavik.cc.bl.query.exceptions.QueryException;
import com.cydavik.cc.bl.util.BeanHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Adds an SNMPv3 trap destination with its user.
 */
public class AddSNMPTrapUserCommandExecutor extends AbstractCommandExecutor {

	@Override
	public CommandResult executeImpl(Command command) throws Exception {
		AddSNMPTrapUserCommand cmd = (AddSNMPTrapUserCommand) command;
		addTrapUser(BeanHelper.getQueryManager(), cmd.getTrapUser());
		return new SuccessCommandResult();
	}

	/**
	 * Unlike addAgentUser, no sequence id is drawn here; only the user's own values are passed to
	 * the query.
	 */
	static void addTrapUser(QueryManager queryManager, SNMPTrapUser user) throws QueryException {
		Map params = new HashMap();
		params.put("host", user.getTrapDestinationHost());
		// The port goes to the query exactly as the user object returns it, with no range check.
		params.put("port", user.getTrapDestinationPort());
		params.put("secManagerName", user.getTrapSecManagerName());
		params.put("authProtocol", user.getTrapAuthProtocol());
		params.put("authPassword", user.getTrapAuthPassword());
		params.put("privacyProtocol", user.getTrapPrivacyProtocol());
		params.put("privacyPassword", user.getTrapPrivacyPassword());
		queryManager.executeQuery("ADD_SNMP_TRAP_USER", params);
	}
}
