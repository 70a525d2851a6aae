/*
 * Deletes a user's key by passing the uid, key type and key text to DELETE_USER_KEY. After the
 * query returns, it writes an audit trail entry naming the user.
 */
package com.cydavik.cc.bl.command.executor.impl.user;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.command.objects.impl.user.DeleteUserKeyCommand;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserPK;
import com.cydavik.cc.bl.reports.messagecodes.MessageCode;
import com.cydavik.cc.bl.util.BeanHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Removes a key of a type (e.g. SSH) from a user and records it in the audit trail.
 */
public class DeleteUserKeyCommandExecutor extends AbstractCommandExecutor {

	@Override
	public CommandResult executeImpl(Command command) throws Exception {
		DeleteUserKeyCommand cmd = (DeleteUserKeyCommand) command;
		// The primary key must be a UserPK; its uid is the user name used both for the query and
		// for the audit entry.
		String userName = ((UserPK) cmd.getUser().getPrimaryKey()).getUid();

		Map params = new HashMap();
		params.put("userName", userName);
		params.put("keyType", cmd.getKeyType());
		// The key text is passed along with the type, so the query can single out one key rather
		// than all keys of that type.
		params.put("key", cmd.getKey());
		BeanHelper.getQueryManager().executeQuery("DELETE_USER_KEY", params);

		// The entry is logged after the query returns, so a failing delete leaves no audit entry.
		// Only the user name is recorded, never the key.
		auditTrailLogger.info(MessageCode.USER_KEY_DELETED, new Object[] { userName });
		return new SuccessCommandResult();
	}
}
