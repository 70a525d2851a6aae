/*
 * Has no fields, so the class type itself is the whole request and a receiver tells it apart only
 * by its class.
 */
package com.cydavik.cc.bl.command.objects.impl.security;

import com.cydavik.cc.bl.command.objects.AbstractCommand;

/**
 * Asks for every configured authentication/authorization module.
 */
public class GetAllSecurityModulesCommand extends AbstractCommand {

	private static final long serialVersionUID = 5345060174985823556L;

	public GetAllSecurityModulesCommand() {
	}
}
