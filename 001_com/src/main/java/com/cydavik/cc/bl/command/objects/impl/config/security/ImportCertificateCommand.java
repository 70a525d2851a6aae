package com.cydavik.cc.bl.command.objects.impl.config.security;

import com.cydavik.cc.bl.command.objects.impl.system.ShellCommand;
import com.cydavik.cc.bl.objects.dto.configuration.CertificateFiles;

import java.util.HashMap;
import java.util.Map;

/**
 * Installs the certificate files given; the executor writes them out before it runs the script.
 */
public class ImportCertificateCommand extends ShellCommand {

	private static final long serialVersionUID = 458618872781656179L;

	private CertificateFiles files;

	public ImportCertificateCommand(CertificateFiles files) {
		this.files = files;
	}

	public CertificateFiles getFiles() {
		return files;
	}

	/**
	 * Returns a new empty map on each call, so whatever a caller adds to it is not kept by the
	 * command.
	 */
	@Override
	public Map getShellParams() {
		// the files themselves go to disk, not to the script
		return new HashMap();
	}
}
