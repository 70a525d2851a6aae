/*
 * Writes every key/value pair of the command's config map to the ConfigManager inside one user
 * transaction. If any step fails, it rolls the transaction back and rethrows.
 */
package com.cydavik.cc.bl.command.executor.impl.security;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.command.objects.impl.security.UpdateCertAuthCAConfigCommand;
import com.cydavik.cc.bl.configuration.ConfigManager;
import com.cydavik.cc.bl.util.BeanHelper;

import java.util.Iterator;
import java.util.Map;

/**
 * Stores the client certificate authentication settings (the CERTAUTH_* configuration keys).
 */
public class UpdateCertAuthCAConfigCommandExecutor extends AbstractCommandExecutor {

	@Override
	public CommandResult executeImpl(Command command) throws Exception {
		UpdateCertAuthCAConfigCommand cmd = (UpdateCertAuthCAConfigCommand) command;
		ConfigManager configManager = BeanHelper.getConfigManager();

		try {
			ctx.getEJBSessionContext().getUserTransaction().begin();
			for (Iterator it = cmd.getConfig().entrySet().iterator(); it.hasNext();) {
				Map.Entry entry = (Map.Entry) it.next();
				// Keys and values are cast to String, so a non-String entry throws
				// ClassCastException, which reaches the catch and triggers the rollback. Writes
				// happen in the map's own iteration order.
				configManager.setProperty((String) entry.getKey(), (String) entry.getValue());
			}
			ctx.getEJBSessionContext().getUserTransaction().commit();
		} catch (Exception e) {
			// The caught exception is rethrown after the rollback, so the caller still sees the
			// original cause.
			ctx.getEJBSessionContext().getUserTransaction().rollback();
			throw e;
		}
		return new SuccessCommandResult();
	}
}
