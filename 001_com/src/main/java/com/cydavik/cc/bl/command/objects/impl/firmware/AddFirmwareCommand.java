/*
 * A command that pairs a firmware object with an uploaded file, so one request carries both. Both
 * references are stored as given, have no setters and are not checked for null here.
 */
package com.cydavik.cc.bl.command.objects.impl.firmware;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.dto.upload.UploadFile;
import com.cydavik.cc.bl.objects.persistable.firmware.Firmware;

/**
 * Adds a firmware from an uploaded file.
 */
public class AddFirmwareCommand extends AbstractCommand {

	private static final long serialVersionUID = 1129749188613678811L;

	protected Firmware firmware;
	protected UploadFile uploadFile;

	public AddFirmwareCommand(Firmware firmware, UploadFile uploadFile) {
		super();
		this.firmware = firmware;
		this.uploadFile = uploadFile;
	}

	public Firmware getFirmware() {
		return firmware;
	}

	public UploadFile getUploadFile() {
		return uploadFile;
	}
}
