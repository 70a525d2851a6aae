/*
 * Carries no data; its class alone asks for the certificate to be exported.
 */
package com.cydavik.cc.bl.command.objects.impl.config.security;

import com.cydavik.cc.bl.command.objects.AbstractCommand;

public class ExportCertificateCommand extends AbstractCommand {

	private static final long serialVersionUID = 1831941982473371065L;

	public ExportCertificateCommand() {
		super();
	}
}
