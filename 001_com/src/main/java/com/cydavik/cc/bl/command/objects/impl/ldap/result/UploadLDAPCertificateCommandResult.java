/*
 * Carries certificate bytes back to the caller: the constructor stores the array and the only
 * getter returns that same reference; there are no setters.
 */
package com.cydavik.cc.bl.command.objects.impl.ldap.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;

/**
 * Raw content of an uploaded LDAP certificate.
 */
public class UploadLDAPCertificateCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = -6131970948946995561L;

	private byte[] cerContent;

	public UploadLDAPCertificateCommandResult(byte[] cerContent) {
		this.cerContent = cerContent;
	}

	public byte[] getCerContent() {
		return cerContent;
	}
}
