/*
 * Command that carries one UploadFile for a backup upload; the constructor sets it once, and
 * getUploadedFile returns the same reference.
 */
package com.cydavik.cc.bl.command.objects.impl.system;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.dto.upload.UploadFile;

public class UploadCommandCenterBackupCommand extends AbstractCommand {

	private static final long serialVersionUID = 1022997715204876473L;

	private UploadFile uploadedFile;

	public UploadCommandCenterBackupCommand(UploadFile uploadedFile) {
		this.uploadedFile = uploadedFile;
	}

	public UploadFile getUploadedFile() {
		return uploadedFile;
	}
}
