/*
 * Returns one WSClientCertificate to the caller, stored by reference. A null certificate is stored
 * and returned as is, so callers can receive null.
 */
package com.cydavik.cc.bl.command.objects.impl.ws.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;
import com.cydavik.cc.bl.objects.persistable.ws.WSClientCertificate;

/**
 * The certificate of the web services client.
 */
public class GetCertificateByWsClientCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = 1584012195677253078L;

	protected WSClientCertificate certificate;

	public GetCertificateByWsClientCommandResult(WSClientCertificate certificate) {
		super();
		this.certificate = certificate;
	}

	public WSClientCertificate getCertificate() {
		return certificate;
	}
}
