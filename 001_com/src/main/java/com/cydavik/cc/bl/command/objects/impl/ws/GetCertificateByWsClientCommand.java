/*
 * Carries one client configuration key to the receiver. The key is stored as passed and read back
 * through getClientPK. A null key is passed on without a check.
 */
package com.cydavik.cc.bl.command.objects.impl.ws;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.persistable.ws.pk.ThirdPartyWSClientConfigurationPK;

/**
 * Gets the certificate of a web services client.
 */
public class GetCertificateByWsClientCommand extends AbstractCommand {

	private static final long serialVersionUID = 3070287009657944514L;

	protected ThirdPartyWSClientConfigurationPK clientPK;

	public GetCertificateByWsClientCommand(ThirdPartyWSClientConfigurationPK clientPK) {
		super();
		this.clientPK = clientPK;
	}

	public ThirdPartyWSClientConfigurationPK getClientPK() {
		return clientPK;
	}
}
