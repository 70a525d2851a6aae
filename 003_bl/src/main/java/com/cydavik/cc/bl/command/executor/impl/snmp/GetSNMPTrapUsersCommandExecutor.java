/*
 * Reads all rows of GET_SNMP_TRAP_USERS and turns each into an SNMPTrapUser. The users are
 * collected in query order and returned, and no rows give an empty collection.
 */
package com.cydavik.cc.bl.command.executor.impl.snmp;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.snmp.result.GetSNMPTrapUsersCommandResult;
import com.cydavik.cc.bl.objects.dto.snmp.SNMPTrapUser;
import com.cydavik.cc.bl.query.objects.QueryResultRow;
import com.cydavik.cc.bl.util.BeanHelper;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Returns the SNMPv3 trap destinations and their users.
 */
public class GetSNMPTrapUsersCommandExecutor extends AbstractCommandExecutor {

	@Override
	public CommandResult executeImpl(Command command) throws Exception {
		Collection<SNMPTrapUser> users = new ArrayList<SNMPTrapUser>();
		for (QueryResultRow row : BeanHelper.getQueryManager().executeQuery("GET_SNMP_TRAP_USERS").getResultRows()) {
			// Arguments follow the constructor order: host, port, security name, auth protocol,
			// auth password, privacy protocol, privacy password. The port is cast to Integer, so
			// the query must return that column as an Integer; a null port passes through as null.
			users.add(new SNMPTrapUser((String) row.getColumnValue("host"), (Integer) row.getColumnValue("port"),
					(String) row.getColumnValue("secManagerName"), (String) row.getColumnValue("authProtocol"),
					(String) row.getColumnValue("authPassword"), (String) row.getColumnValue("privacyProtocol"),
					(String) row.getColumnValue("privacyPassword")));
		}
		return new GetSNMPTrapUsersCommandResult(users);
	}
}
