package com.cydavik.cc.bl.command.objects.impl.security;

import com.cydavik.cc.bl.command.objects.AbstractCommand;

import java.util.Map;

/**
 *	Update the client certificate authentication settings: configuration keys mapped to their
 *	string values.
 *
 */
public class UpdateCertAuthCAConfigCommand extends AbstractCommand {

	private static final long serialVersionUID = 4520994336870185113L;

	/**
	 * This raw map is held by reference. Nothing here checks that keys and values are strings.
	 */
	private Map config;

	public UpdateCertAuthCAConfigCommand(Map config) {
		this.config = config;
	}

	public Map getConfig() {
		return config;
	}
}
