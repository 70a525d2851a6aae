/*
 * Returns the generated licence file to the caller as one String.
 */
package com.cydavik.cc.bl.command.objects.impl.config.license.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;

/**
 * Carries the licence file the server generated.
 */
public class DownloadLicenseFileCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = 1872696299019133645L;

	/**
	 * Kept as a String exactly as passed; this class neither reads nor writes any file.
	 */
	private String generatedFile;

	public DownloadLicenseFileCommandResult(String generatedFile) {
		this.generatedFile = generatedFile;
	}

	public String getGeneratedFile() {
		return generatedFile;
	}
}
