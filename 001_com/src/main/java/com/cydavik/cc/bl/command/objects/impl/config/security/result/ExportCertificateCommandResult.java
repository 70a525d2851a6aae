/*
 * Returns the exported certificate and its private key to the caller as two raw byte arrays.
 */
package com.cydavik.cc.bl.command.objects.impl.config.security.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;

public class ExportCertificateCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = 560552112440844886L;

	/**
	 * Both arrays are held by reference, so changing an array after construction changes what the
	 * getters return.
	 */
	private byte[] certificate;
	private byte[] privateKey;

	public ExportCertificateCommandResult(byte[] certificate, byte[] privateKey) {
		this.certificate = certificate;
		this.privateKey = privateKey;
	}

	public byte[] getCertificate() {
		return certificate;
	}

	public byte[] getPrivateKey() {
		return privateKey;
	}
}
