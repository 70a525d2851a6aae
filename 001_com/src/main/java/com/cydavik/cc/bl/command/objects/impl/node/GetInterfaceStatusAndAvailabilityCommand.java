/*
 * Carries a whole Interface object rather than a key. Whatever executes the command works from the
 * state this object already holds.
 */
package com.cydavik.cc.bl.command.objects.impl.node;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.Interface;

/**
 * Gets the current status and availability of an interface.
 */
public class GetInterfaceStatusAndAvailabilityCommand extends AbstractCommand {

	private static final long serialVersionUID = 1110223209504857476L;

	private Interface intface;

	/**
	 * The caller's object is kept by reference, so later changes to it are seen through
	 * getInterface().
	 */
	public GetInterfaceStatusAndAvailabilityCommand(Interface intface) {
		this.intface = intface;
	}

	public Interface getInterface() {
		return intface;
	}
}
