/*
 * Has no fields, so the request consists of the command's class alone and every instance asks the
 * same thing.
 */
package com.cydavik.cc.bl.command.objects.impl.security;

import com.cydavik.cc.bl.command.objects.AbstractCommand;

/**
 * Asks for the RADIUS security configuration.
 */
public class GetRadiusSecurityConfigurationCommand extends AbstractCommand {

	private static final long serialVersionUID = -8965863812477985202L;

	public GetRadiusSecurityConfigurationCommand() {
	}
}
