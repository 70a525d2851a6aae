package com.cydavik.cc.bl.command.objects.impl.security;

import com.cydavik.cc.bl.command.objects.AbstractCommand;

/**
 * Asks for the AD configuration synchronization time and its related settings.
 */
public class GetADConfigurationSynchronizationTimeCommand extends AbstractCommand {

	private static final long serialVersionUID = 2103160250269659025L;

	/**
	 * There are no parameters; the command type alone says what is asked for.
	 */
	public GetADConfigurationSynchronizationTimeCommand() {
	}
}
