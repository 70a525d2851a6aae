/*
 * Reads all rows of GET_SNMP_AGENT_USERS and builds one SNMPAgentUser per row from its security
 * name and its auth and privacy settings. The users are returned as a collection in query order,
 * and no rows give an empty collection.
 */
package com.cydavik.cc.bl.command.executor.impl.snmp;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.snmp.result.GetSNMPAgentUsersCommandResult;
import com.cydavik.cc.bl.objects.dto.snmp.SNMPAgentUser;
import com.cydavik.cc.bl.query.objects.QueryResultRow;
import com.cydavik.cc.bl.util.BeanHelper;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Returns the SNMPv3 users of the SNMP agent.
 */
public class GetSNMPAgentUsersCommandExecutor extends AbstractCommandExecutor {

	@Override
	public CommandResult executeImpl(Command command) throws Exception {
		Collection<SNMPAgentUser> users = new ArrayList<SNMPAgentUser>();
		// The id column written by addAgentUser is not read back, so the returned users carry no
		// id.
		for (QueryResultRow row : BeanHelper.getQueryManager().executeQuery("GET_SNMP_AGENT_USERS").getResultRows()) {
			SNMPAgentUser user = new SNMPAgentUser();
			// Each column is cast to String, so a column of another type throws
			// ClassCastException.
			user.setAgentSecManagerName((String) row.getColumnValue("secManagerName"));
			user.setAgentAuthProtocol((String) row.getColumnValue("authProtocol"));
			user.setAgentAuthPassword((String) row.getColumnValue("authPassword"));
			user.setAgentPrivacyProtocol((String) row.getColumnValue("privacyProtocol"));
			user.setAgentPrivacyPassword((String) row.getColumnValue("privacyPassword"));
			users.add(user);
		}
		return new GetSNMPAgentUsersCommandResult(users);
	}
}
