/*
 * Result with no data. Its constructor only calls the superclass, so getting an instance back is
 * the whole outcome.
 */
package com.cydavik.cc.bl.command.objects.impl.virtualization.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;

/**
 * Tells that the virtual server was added.
 */
public class AddVirtualServerCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = 1451974312212962096L;

	public AddVirtualServerCommandResult() {
		super();
	}
}
