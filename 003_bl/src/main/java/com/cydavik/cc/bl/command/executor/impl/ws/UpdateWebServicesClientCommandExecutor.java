/*
 * Updates a Web Services client's configuration and certificate through the NOC manager. When a
 * non-empty certificate is supplied, it then replaces the client's truststore entry, and finally
 * it sends a WSClientConfigurationEvent. Unlike the add executor, the record is updated before the
 * certificate is parsed. A malformed certificate therefore throws after the update has been
 * applied, and no event is sent.
 */
package com.cydavik.cc.bl.command.executor.impl.ws;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.command.objects.impl.ws.UpdateWebServicesClientCommand;
import com.cydavik.cc.bl.event.objects.ws.WSClientConfigurationEvent;
import com.cydavik.cc.bl.objects.persistable.ws.ThirdPartyWSClientConfiguration;
import com.cydavik.cc.bl.objects.persistable.ws.WSClientCertificate;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;
import com.cydavik.cc.bl.util.KeyStoreUtil;
import com.cydavik.cc.bl.webservice.client.noc.manager.NOCManager;

import java.io.ByteArrayInputStream;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import org.apache.log4j.Level;

public class UpdateWebServicesClientCommandExecutor extends AbstractCommandExecutor {
	private static final long serialVersionUID = 0L;

	/**
	 * Executes command
	 */
	@Override
	public CommandResult executeImpl(final Command command) throws Exception {
		if ( logger.isEnabledFor( Level.INFO ) )
			logger.info( CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.ws.UpdateWebServicesClientCommandExecutor.LOG_EXECUTE_IMPL_BEGIN") );
		
		final UpdateWebServicesClientCommand cmd = (UpdateWebServicesClientCommand)command;
		final ThirdPartyWSClientConfiguration thirdPartyWSClientConfiguration = cmd.getThirdPartyWSClientConfiguration();
		final WSClientCertificate wsClientCertificate = cmd.getWsClientCertificate();
		final NOCManager nocm = BeanHelper.getNOCManager();
		nocm.updateWSClient( this.getContext(), thirdPartyWSClientConfiguration, wsClientCertificate );
		
		// Updating certificate in wstruststore
		if ( wsClientCertificate != null ) {
			final byte[] certificate = wsClientCertificate.getCertificate();
			if ( certificate != null && certificate.length > 0 ) {
				final CertificateFactory x509CertFactory = CertificateFactory.getInstance( "X.509" );
				final Certificate clientCert = x509CertFactory.generateCertificate( new ByteArrayInputStream(certificate) );
				final KeyStoreUtil storeUtil = new KeyStoreUtil( "/sg/jboss/server/cc/conf/wstruststore", "changeit" );
				// The alias comes from the updated configuration's IP address. An entry stored
				// under a previous address is not touched by this code.
				String certAlias = "wsclient_" +thirdPartyWSClientConfiguration.getIpAddress();
				
				// Deleting entry first.
				storeUtil.deleteCertificateByAlias( certAlias );
				// Now we can store new certificate.
				storeUtil.storeCertificateByAlias( clientCert, certAlias );
			}
		}
		
		// Sending event of configuration change.
		this.sendEvent( new WSClientConfigurationEvent() );
		
		if ( logger.isEnabledFor( Level.INFO ) )
			logger.info( CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.ws.UpdateWebServicesClientCommandExecutor.LOG_EXECUTE_IMPL_END") );
		return new SuccessCommandResult();
	}
}
