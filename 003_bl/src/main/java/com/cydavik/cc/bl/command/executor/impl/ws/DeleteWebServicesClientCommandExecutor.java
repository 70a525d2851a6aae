/*
 * Removes a Web Services client record through the NOC manager, then deletes its certificate from
 * the WS truststore and sends a WSClientConfigurationEvent. The truststore entry is found only by
 * the alias "wsclient_" plus the IP address carried in the command. That address must therefore
 * match the one used when the certificate was stored.
 */
package com.cydavik.cc.bl.command.executor.impl.ws;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.command.objects.impl.ws.DeleteWebServicesClientCommand;
import com.cydavik.cc.bl.event.objects.ws.WSClientConfigurationEvent;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;
import com.cydavik.cc.bl.util.KeyStoreUtil;
import com.cydavik.cc.bl.webservice.client.noc.manager.NOCManager;

import org.apache.log4j.Level;

public class DeleteWebServicesClientCommandExecutor extends AbstractCommandExecutor {
	private static final long serialVersionUID = 0L;

	/**
	 * Executes command.
	 *
	 * @param command
	 *            {@link Command} to execute.
	 *
	 * @return {@link CommandResult} reporting success.
	 *
	 * @throws Exception
	 *             if unable to delete Web Services client.
	 */
	@Override
	public CommandResult executeImpl(final Command command) throws Exception {
		if ( logger.isEnabledFor( Level.INFO ) )
			logger.info( CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.ws.DeleteWebServicesClientCommandExecutor.LOG_EXECUTE_IMPL_BEGIN") );

		final DeleteWebServicesClientCommand cmd = (DeleteWebServicesClientCommand)command;
		final NOCManager nocm = BeanHelper.getNOCManager();
		// The record is deleted before the truststore is touched, so if this call throws, the
		// certificate entry stays in place and no event is sent.
		nocm.deleteWSClient( this.getContext(), cmd.getThirdPartyWSClientConfigurationPK() );

		// Deleting certificate from wstruststore
		KeyStoreUtil storeUtil = new KeyStoreUtil( "/sg/jboss/server/cc/conf/wstruststore", "changeit" );
		String certAlias = "wsclient_" +cmd.getIpAddress();
		storeUtil.deleteCertificateByAlias( certAlias );

		// Sending event of configuration change.
		this.sendEvent( new WSClientConfigurationEvent() );

		if ( logger.isEnabledFor( Level.INFO ) )
			logger.info( CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.ws.DeleteWebServicesClientCommandExecutor.LOG_EXECUTE_IMPL_END") );
		return new SuccessCommandResult();
	}
}
