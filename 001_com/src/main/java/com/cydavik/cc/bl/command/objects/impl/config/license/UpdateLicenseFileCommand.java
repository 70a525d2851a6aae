/*
 * Carries a java.io.File to the code that updates the licence from it.
 */
package com.cydavik.cc.bl.command.objects.impl.config.license;

import com.cydavik.cc.bl.command.objects.AbstractCommand;

import java.io.File;

public class UpdateLicenseFileCommand extends AbstractCommand {

	private static final long serialVersionUID = 856484728811065678L;

	/**
	 * Only the path object travels; the file is not opened here, nor checked to exist.
	 */
	private File file;

	public UpdateLicenseFileCommand(File file) {
		this.file = file;
	}

	public File getFile() {
		return file;
	}
}
