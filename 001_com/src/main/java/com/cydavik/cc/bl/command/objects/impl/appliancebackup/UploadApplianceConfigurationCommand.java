/*
 * Names an appliance and a backup File to upload to it; both are fixed at construction.
 */
package com.cydavik.cc.bl.command.objects.impl.appliancebackup;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;

import java.io.File;

/**
 * Uploads a configuration backup file for an appliance.
 */
public class UploadApplianceConfigurationCommand extends AbstractCommand {

	private static final long serialVersionUID = 4308861449277967737L;

	protected AppliancePK appliancePk;
	/**
	 * Only the File reference is kept. Nothing here checks that the file exists or reads its
	 * contents.
	 */
	protected File file;

	public UploadApplianceConfigurationCommand(AppliancePK appliancePk, File file) {
		super();
		this.appliancePk = appliancePk;
		this.file = file;
	}

	public AppliancePK getAppliancePk() {
		return appliancePk;
	}

	public File getFile() {
		return file;
	}
}
