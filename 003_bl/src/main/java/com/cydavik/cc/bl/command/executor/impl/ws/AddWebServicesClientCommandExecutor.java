/*
 * Registers a third-party Web Services client through the NOC manager. When the command carries a
 * non-empty certificate, it also parses that certificate as X.509 and stores it in the WS
 * truststore under an alias built from the client's IP address. The order is fixed: parse the
 * certificate, add the client, write the truststore, then send a WSClientConfigurationEvent. An
 * exception at any step leaves executeImpl before the event is sent, so listeners hear only of
 * fully completed additions.
 */
package com.cydavik.cc.bl.command.executor.impl.ws;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.command.objects.impl.ws.AddWebServicesClientCommand;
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

public class AddWebServicesClientCommandExecutor extends AbstractCommandExecutor {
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
	 *             if unable to add Web Services client.
	 */
	@Override
	public CommandResult executeImpl(final Command command) throws Exception {
		if ( logger.isEnabledFor( Level.INFO ) )
			logger.info( CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.ws.AddWebServicesClientCommandExecutor.LOG_EXECUTE_IMPL_BEGIN") );

		// A Command of any other type makes this cast throw ClassCastException before anything is
		// changed.
		final AddWebServicesClientCommand cmd = (AddWebServicesClientCommand)command;

		// Adding Web Services Client
		final ThirdPartyWSClientConfiguration thirdPartyWSClientConfiguration = cmd.getThirdPartyWSClientConfiguration();
		final WSClientCertificate wsClientCertificate = cmd.getWsClientCertificate();
		final NOCManager nocm = BeanHelper.getNOCManager();
		// The certificate is parsed before the client is registered, so a malformed certificate
		// throws before the client is added.
		Certificate clientCert = null;
		// A missing certificate object or an empty byte array leaves clientCert null, so the
		// client is still added but no truststore entry is written.
		if ( wsClientCertificate != null ) {
			byte[] certificate = wsClientCertificate.getCertificate();
			if ( certificate != null && certificate.length > 0 ) {
				CertificateFactory x509CertFactory = CertificateFactory.getInstance("X.509");
				clientCert = x509CertFactory.generateCertificate( new ByteArrayInputStream(certificate) );
			}
		}
		nocm.addWSClient( this.getContext(), thirdPartyWSClientConfiguration, wsClientCertificate );

		// Adding certificate to wstruststore
		if ( clientCert != null ) {
			KeyStoreUtil storeUtil = new KeyStoreUtil( "/sg/jboss/server/cc/conf/wstruststore", "changeit" );
			storeUtil.storeCertificateByAlias( clientCert, "wsclient_" +thirdPartyWSClientConfiguration.getIpAddress() );
		}

		// Sending event of configuration change.
		this.sendEvent( new WSClientConfigurationEvent() );

		if ( logger.isEnabledFor( Level.INFO ) )
			logger.info( CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.ws.AddWebServicesClientCommandExecutor.LOG_EXECUTE_IMPL_END") );
		return new SuccessCommandResult();
	}
}
