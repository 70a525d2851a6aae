/*
 * Pairs a message key with an uploaded file, so one command carries both what to change and the
 * new content. Both are fixed at construction and neither is checked here.
 */
package com.cydavik.cc.bl.command.objects.impl.custommessages;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.dto.upload.UploadFile;
import com.cydavik.cc.bl.objects.persistable.custommessages.pk.CustomMessagePK;

/**
 * Replaces the custom file of a message with the uploaded one.
 */
public class UpdateCustomFileCommand extends AbstractCommand {

	private static final long serialVersionUID = 4548099949613261886L;

	private CustomMessagePK messagePK;
	/**
	 * The upload wrapper as passed in; nothing stops it being null.
	 */
	private UploadFile customFile;

	public UpdateCustomFileCommand(CustomMessagePK messagePK, UploadFile customFile) {
		this.messagePK = messagePK;
		this.customFile = customFile;
	}

	public CustomMessagePK getMessagePK() {
		return messagePK;
	}

	public UploadFile getCustomFile() {
		return customFile;
	}
}
