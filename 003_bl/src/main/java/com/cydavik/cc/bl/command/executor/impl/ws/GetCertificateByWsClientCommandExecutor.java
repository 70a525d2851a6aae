/*
 * Looks up the certificate stored for one Web Services client, using the id inside the command's
 * client primary key, through the NOC manager. It returns the certificate wrapped in a
 * GetCertificateByWsClientCommandResult. It only reads: it does not touch the truststore and sends
 * no configuration event.
 */
package com.cydavik.cc.bl.command.executor.impl.ws;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.ws.GetCertificateByWsClientCommand;
import com.cydavik.cc.bl.command.objects.impl.ws.result.GetCertificateByWsClientCommandResult;
import com.cydavik.cc.bl.objects.persistable.ws.WSClientCertificate;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;
import com.cydavik.cc.bl.webservice.client.noc.manager.NOCManager;

import org.apache.log4j.Level;

public class GetCertificateByWsClientCommandExecutor extends AbstractCommandExecutor {
	private static final long serialVersionUID = 0L;

	@Override
	public CommandResult executeImpl(final Command command) throws Exception {
		if ( logger.isEnabledFor( Level.INFO ) )
			logger.info( CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.ws.GetCertificateByWsClientCommandExecutor.LOG_EXECUTE_IMPL_BEGIN") ); 

		final NOCManager nocm = BeanHelper.getNOCManager();
		final GetCertificateByWsClientCommand cmd = (GetCertificateByWsClientCommand)command;
		// A command whose client key is null fails here with NullPointerException before the
		// manager is called.
		final WSClientCertificate certificate = nocm.getWSClientCertificateByClientID( this.getContext(), cmd.getClientPK().getId() );
		
		if ( logger.isEnabledFor( Level.INFO ) )
			logger.info( CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.ws.GetCertificateByWsClientCommandExecutor.LOG_EXECUTE_IMPL_END") );
		return new GetCertificateByWsClientCommandResult( certificate );
	}
}
