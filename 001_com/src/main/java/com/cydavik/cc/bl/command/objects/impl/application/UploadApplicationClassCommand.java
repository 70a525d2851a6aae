/*
 * Command that pairs an application with a newly uploaded file; the constructor stores both and
 * the getters return them.
 */
package com.cydavik.cc.bl.command.objects.impl.application;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.dto.upload.UploadFile;
import com.cydavik.cc.bl.objects.persistable.application.Application;

/**
 * Uploads a new class file for an application.
 */
public class UploadApplicationClassCommand extends AbstractCommand {

	private static final long serialVersionUID = 963850552966070727L;

	protected Application application;
	/**
	 * Named uploadedFile here, while AddApplicationCommand uses uploadFile, so the getters differ:
	 * getUploadedFile versus getUploadFile.
	 */
	protected UploadFile uploadedFile;

	public UploadApplicationClassCommand(Application application, UploadFile uploadedFile) {
		super();
		this.application = application;
		this.uploadedFile = uploadedFile;
	}

	public Application getApplication() {
		return application;
	}

	public UploadFile getUploadedFile() {
		return uploadedFile;
	}
}
