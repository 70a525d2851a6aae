/*
 * Wraps one WSKeystore for the caller, stored as passed. The getter is spelled getWSKeystore,
 * while the field is named wsKeystore.
 */
package com.cydavik.cc.bl.command.objects.impl.ws.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;
import com.cydavik.cc.bl.objects.dto.ws.WSKeystore;

/**
 * The key store holding the generated self-signed certificate.
 */
public class GenerateWSClientSelfSignedCertificateCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = 226948245438870923L;

	protected WSKeystore wsKeystore;

	public GenerateWSClientSelfSignedCertificateCommandResult(WSKeystore wsKeystore) {
		super();
		this.wsKeystore = wsKeystore;
	}

	public WSKeystore getWSKeystore() {
		return wsKeystore;
	}
}
