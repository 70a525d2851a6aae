/*
 * Carries no data; its class alone asks for the licence file to download.
 */
package com.cydavik.cc.bl.command.objects.impl.config.license;

import com.cydavik.cc.bl.command.objects.AbstractCommand;

public class DownloadLicenseFileCommand extends AbstractCommand {

	private static final long serialVersionUID = 969818494172799829L;

	public DownloadLicenseFileCommand() {
		super();
	}
}
