/*
 * Holds a full client configuration and a certificate rather than keys, so the receiver gets the
 * new values themselves. Both references are stored as passed, and changes the caller makes
 * afterwards are visible through the getters.
 */
package com.cydavik.cc.bl.command.objects.impl.ws;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.persistable.ws.ThirdPartyWSClientConfiguration;
import com.cydavik.cc.bl.objects.persistable.ws.WSClientCertificate;

/**
 * Updates a web services client and its certificate.
 */
public class UpdateWebServicesClientCommand extends AbstractCommand {

	private static final long serialVersionUID = 2173546961062083602L;

	protected ThirdPartyWSClientConfiguration thirdPartyWSClientConfiguration;
	/**
	 * The fields and their order match AddWebServicesClientCommand. Because the constructor
	 * signatures are the same, building the wrong one of the two still compiles.
	 */
	protected WSClientCertificate wsClientCertificate;

	public UpdateWebServicesClientCommand(ThirdPartyWSClientConfiguration thirdPartyWSClientConfiguration, WSClientCertificate wsClientCertificate) {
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
