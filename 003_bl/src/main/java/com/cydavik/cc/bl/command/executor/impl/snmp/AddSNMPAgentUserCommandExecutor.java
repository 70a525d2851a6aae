/*
 * Inserts a single SNMPv3 agent user: executeImpl hands the command's user to the static
 * addAgentUser, which maps the user's fields onto ADD_SNMP_AGENT_USER parameters. addAgentUser
 * takes the QueryManager as an argument so that UpdateSNMPAgentUserCommandExecutor can call it for
 * each user inside its own transaction.
 */
package com.cydavik.cc.bl.command.executor.impl.snmp;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.command.objects.impl.snmp.AddSNMPAgentUserCommand;
import com.cydavik.cc.bl.objects.dto.snmp.SNMPAgentUser;
import com.cydavik.cc.bl.query.QueryManager;
import com.cydavik.cc.bl.query.exceptions.QueryException;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.DBUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Adds an SNMPv3 user to the SNMP agent.
 */
public class AddSNMPAgentUserCommandExecutor extends AbstractCommandExecutor {

	@Override
	public CommandResult executeImpl(Command command) throws Exception {
		AddSNMPAgentUserCommand cmd = (AddSNMPAgentUserCommand) command;
		addAgentUser(BeanHelper.getQueryManager(), cmd.getAgentUser());
		return new SuccessCommandResult();
	}

	/**
	 * Stores one agent user under a key of the T_SNMPV3_AGENT_SECURITY sequence.
	 */
	static void addAgentUser(QueryManager queryManager, SNMPAgentUser user) throws QueryException {
		Map params = new HashMap();
		// The id comes from the sequence, not from the user object, so callers never supply it.
		// Each call draws the next number before the insert runs.
		params.put("id", new Integer(BeanHelper.getSequence().getNextSequenceNumber(DBUtil.getAgentSecurityUserTableName())));
		params.put("secManagerName", user.getAgentSecManagerName());
		params.put("authProtocol", user.getAgentAuthProtocol());
		params.put("authPassword", user.getAgentAuthPassword());
		params.put("privacyProtocol", user.getAgentPrivacyProtocol());
		params.put("privacyPassword", user.getAgentPrivacyPassword());
		// The query's result is not read; a failing insert surfaces as the QueryException this
		// method declares.
		queryManager.executeQuery("ADD_SNMP_AGENT_USER", params);
	}
}
