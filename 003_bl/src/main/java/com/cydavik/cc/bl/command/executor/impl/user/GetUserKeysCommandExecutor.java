/*
 * Fetches the keys of one type for a user, with the user's uid and the key type as the
 * GET_USER_KEYS parameters. The key column of each row is collected into a list, which is returned
 * in the result.
 */
package com.cydavik.cc.bl.command.executor.impl.user;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.user.GetUserKeysCommand;
import com.cydavik.cc.bl.command.objects.impl.user.result.GetUserKeysCommandResult;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserPK;
import com.cydavik.cc.bl.query.objects.QueryResultRow;
import com.cydavik.cc.bl.util.BeanHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Returns the keys of one type (e.g. SSH) of a user, in the order they were added.
 */
public class GetUserKeysCommandExecutor extends AbstractCommandExecutor {

	@Override
	public CommandResult executeImpl(Command command) throws Exception {
		GetUserKeysCommand cmd = (GetUserKeysCommand) command;

		Map params = new HashMap();
		// The user is identified by the uid of its UserPK primary key, the same way as in the add
		// and delete key executors.
		params.put("userName", ((UserPK) cmd.getUser().getPrimaryKey()).getUid());
		params.put("keyType", cmd.getKeyType());
		ArrayList keys = new ArrayList();
		for (QueryResultRow row : BeanHelper.getQueryManager().executeQuery("GET_USER_KEYS", params).getResultRows()) {
			// Only the key column is kept, as the raw column value. A user with no keys of this
			// type gets an empty list.
			keys.add(row.getColumnValue("key"));
		}
		return new GetUserKeysCommandResult(keys);
	}
}
