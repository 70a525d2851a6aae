/*
 * Fetches all configured third-party Web Services clients from the NOC manager and returns the
 * collection in a GetWebServicesClientsCommandResult. The command argument is never read, so its
 * contents do not affect the result. Nothing is changed and no event is sent.
 */
package com.cydavik.cc.bl.command.executor.impl.ws;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.ws.result.GetWebServicesClientsCommandResult;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;
import com.cydavik.cc.bl.webservice.client.noc.manager.NOCManager;

import java.util.Collection;

import org.apache.log4j.Level;

public class GetWebServicesClientsCommandExecutor extends AbstractCommandExecutor {
	private static final long serialVersionUID = 0L;

	/**
	 * Executes command.
	 *
	 * @param command
	 *            {@link Command} to execute.
	 *
	 * @return {@link CommandResult} to report Web Services clients.
	 *
	 * @throws Exception
	 *             if unable to retrieve Web Services clients.
	 */
	@Override
	public CommandResult executeImpl(final Command command) throws Exception {
		if ( logger.isEnabledFor( Level.INFO ) )
			logger.info( CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.ws.GetWebServicesClientsCommandExecutor.LOG_EXECUTE_IMPL_BEGIN") );

		final NOCManager nocm = BeanHelper.getNOCManager();
		// A raw Collection: the element type is not checked here and the collection goes unchanged
		// into the result.
		final Collection wsClientConfigurations = nocm.getAllWSClients( this.getContext() );
		
		if ( logger.isEnabledFor( Level.INFO ) )
			logger.info( CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.ws.GetWebServicesClientsCommandExecutor.LOG_EXECUTE_IMPL_END") );
		return new GetWebServicesClientsCommandResult( wsClientConfigurations );
	}
}
