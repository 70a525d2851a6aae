/*
 * Same shape as the LDAP upload result: the constructor keeps the byte array by reference and the
 * getter returns it uncopied, so edits to it are shared.
 */
package com.cydavik.cc.bl.command.objects.impl.ldap.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;

/**
 * Raw content of an uploaded AD certificate.
 */
public class UpploadADCertificateCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = 6341980828250209038L;

	private byte[] cerContent;

	public UpploadADCertificateCommandResult(byte[] cerContent) {
		this.cerContent = cerContent;
	}

	public byte[] getCerContent() {
		return cerContent;
	}
}
