/*
 * Request command with no parameters; it adds no fields, so its class alone identifies the
 * request.
 */
package com.cydavik.cc.bl.command.objects.impl.serviceaccounts;

import com.cydavik.cc.bl.command.objects.AbstractCommand;

/**
 * Gets the service accounts.
 */
public class GetServiceAccountsCommand extends AbstractCommand {

	private static final long serialVersionUID = -607059891869032562L;

	public GetServiceAccountsCommand() {
		super();
	}
}
