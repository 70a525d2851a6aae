/*
 * Returns the files produced by generating a certificate request in one CertificateFiles object.
 */
package com.cydavik.cc.bl.command.objects.impl.config.security.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;
import com.cydavik.cc.bl.objects.dto.configuration.CertificateFiles;

public class GenerateCertificateRequestCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = 4248600708596080727L;

	/**
	 * This is the same type that the certificate import command takes; it is set once here and
	 * never replaced.
	 */
	private CertificateFiles files;

	public GenerateCertificateRequestCommandResult(CertificateFiles files) {
		this.files = files;
	}

	public CertificateFiles getFiles() {
		return files;
	}
}
