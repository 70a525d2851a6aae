package com.cydavik.cc.bl.command.objects.impl.ldap.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;

/**
 * Raw content of the certificate fetched from the AD certificate server.
 */
public class GetADCertificateCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = 3130386069090728018L;

	private byte[] cerContent;

	/**
	 * The array is stored as given, not copied, so later changes to it show through.
	 */
	public GetADCertificateCommandResult(byte[] cerContent) {
		this.cerContent = cerContent;
	}

	public byte[] getCerContent() {
		return cerContent;
	}
}
