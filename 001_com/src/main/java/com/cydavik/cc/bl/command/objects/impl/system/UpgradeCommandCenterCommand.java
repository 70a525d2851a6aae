package com.cydavik.cc.bl.command.objects.impl.system;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.dto.upload.UploadFile;

/**
 * Upgrades the Command Center with the uploaded image; acceptEula may be null when no EULA
 * decision was made.
 */
public class UpgradeCommandCenterCommand extends AbstractCommand {

	private static final long serialVersionUID = 3361706933761257341L;

	private UploadFile uploadFile;
	/**
	 * Null means no EULA decision was made; test it with Boolean.TRUE.equals, since unboxing null
	 * throws.
	 */
	private Boolean acceptEula;

	public UpgradeCommandCenterCommand(UploadFile uploadFile, Boolean acceptEula) {
		this.uploadFile = uploadFile;
		this.acceptEula = acceptEula;
	}

	public UploadFile getUploadFile() {
		return uploadFile;
	}

	public Boolean getAcceptEula() {
		return acceptEula;
	}
}
