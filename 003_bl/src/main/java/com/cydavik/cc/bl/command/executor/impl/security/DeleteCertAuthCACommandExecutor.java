/*
 * Deletes one trusted certificate authority row by its id through the DELETE_CERT_AUTH_CA query,
 * then answers with a plain success result.
 */
package com.cydavik.cc.bl.command.executor.impl.security;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.command.objects.impl.security.DeleteCertAuthCACommand;
import com.cydavik.cc.bl.util.BeanHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Removes a certificate authority from those trusted for client certificates.
 */
public class DeleteCertAuthCACommandExecutor extends AbstractCommandExecutor {

	@Override
	public CommandResult executeImpl(Command command) throws Exception {
		DeleteCertAuthCACommand cmd = (DeleteCertAuthCACommand) command;

		Map params = new HashMap();
		// The query receives the id as an Integer. No check is made here that a row with that id
		// exists, so what an unknown id does rests on the query.
		params.put("id", Integer.valueOf(cmd.getId()));
		BeanHelper.getQueryManager().executeQuery("DELETE_CERT_AUTH_CA", params);
		return new SuccessCommandResult();
	}
}
