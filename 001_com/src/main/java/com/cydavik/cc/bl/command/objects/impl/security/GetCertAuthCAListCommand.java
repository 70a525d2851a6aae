package com.cydavik.cc.bl.command.objects.impl.security;

import com.cydavik.cc.bl.command.objects.AbstractCommand;

/**
 *	Get list of installed Certificate Authority Certificates
 *
 */
public class GetCertAuthCAListCommand extends AbstractCommand {
	/**
	 * Carries no fields; the command type alone identifies the request.
	 */
	private static final long serialVersionUID = 5162103530174012664L;

}
