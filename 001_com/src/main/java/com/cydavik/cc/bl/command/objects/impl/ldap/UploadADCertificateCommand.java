package com.cydavik.cc.bl.command.objects.impl.ldap;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.dto.upload.UploadFile;

/**
 * Takes an uploaded AD certificate file for the given host and returns its content for review.
 */
public class UploadADCertificateCommand extends AbstractCommand {

	private static final long serialVersionUID = -8577176692895241421L;

	/**
	 * The uploaded file and its host travel together, and neither is checked for null here.
	 */
	private UploadFile cerFile;
	private String host;

	public UploadADCertificateCommand(UploadFile cerFile, String host) {
		this.cerFile = cerFile;
		this.host = host;
	}

	public UploadFile getCerFile() {
		return cerFile;
	}

	public String getHost() {
		return host;
	}
}
