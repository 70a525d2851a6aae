/*
 * Carries no fields of its own, so the class alone is the request and every instance is
 * interchangeable with any other.
 */
package com.cydavik.cc.bl.command.objects.impl.port;

import com.cydavik.cc.bl.command.objects.AbstractCommand;

/**
 * Refreshes the power supply statuses.
 */
public class GetPowerSuppliesStatusCommand extends AbstractCommand {

	private static final long serialVersionUID = 2098587999136499356L;

	public GetPowerSuppliesStatusCommand() {
		super();
	}
}
