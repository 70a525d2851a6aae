/*
 * Carries an UploadFile from the caller to the code that adds the licence.
 */
package com.cydavik.cc.bl.command.objects.impl.config.license;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.dto.upload.UploadFile;

/**
 * Adds the uploaded licence file.
 */
public class AddLicenseCommand extends AbstractCommand {

	private static final long serialVersionUID = 3322052872704752390L;

	/**
	 * Stored as passed; the upload content is neither read nor checked here.
	 */
	private UploadFile upload;

	public AddLicenseCommand(UploadFile upload) {
		this.upload = upload;
	}

	public UploadFile getUpload() {
		return upload;
	}
}
