/*
 * Wraps a whole port object for the handler; the reference is kept as passed, so changes made to
 * that object afterwards stay visible through the getter.
 */
package com.cydavik.cc.bl.command.objects.impl.port;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.persistable.port.Port;

/**
 * Updates a port.
 */
public class UpdatePortCommand extends AbstractCommand {

	private static final long serialVersionUID = -209451555584237302L;

	private Port port;

	public UpdatePortCommand(Port port) {
		this.port = port;
	}

	public Port getPort() {
		return port;
	}
}
