/*
 * Carries a client configuration and a client certificate together, so the receiver gets both in a
 * single command. Both are set in the constructor and exposed through getters without copying.
 */
package com.cydavik.cc.bl.command.objects.impl.ws;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.persistable.ws.ThirdPartyWSClientConfiguration;
import com.cydavik.cc.bl.objects.persistable.ws.WSClientCertificate;

/**
 * Adds a web services client with its certificate.
 */
public class AddWebServicesClientCommand extends AbstractCommand {

	private static final long serialVersionUID = 392241117439963131L;

	protected ThirdPartyWSClientConfiguration thirdPartyWSClientConfiguration;
	/**
	 * This class shares its fields and constructor signature with UpdateWebServicesClientCommand,
	 * so only the class tells an add from an update.
	 */
	protected WSClientCertificate wsClientCertificate;

	public AddWebServicesClientCommand(ThirdPartyWSClientConfiguration thirdPartyWSClientConfiguration, WSClientCertificate wsClientCertificate) {
		super();
		this.thirdPartyWSClientConfiguration = thirdPartyWSClientConfiguration;
		this.wsClientCertificate = wsClientCertificate;
	}

	public ThirdPartyWSClientConfiguration getThirdPartyWSClientConfiguration() {
		return thirdPartyWSClientConfiguration;
	}

	public WSClientCertificate getWsClientCertificate() {
		return wsClientCertificate;
	}
}
