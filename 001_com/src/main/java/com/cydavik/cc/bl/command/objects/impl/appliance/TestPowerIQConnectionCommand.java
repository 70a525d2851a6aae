/*
 * Carries the whole PowerIQ object rather than a key; it is stored by reference, so edits to that
 * object after construction show through getPiq.
 */
package com.cydavik.cc.bl.command.objects.impl.appliance;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.persistable.appliance.PowerIQ;

/**
 * Tests the connection to a Power IQ.
 */
public class TestPowerIQConnectionCommand extends AbstractCommand {

	private static final long serialVersionUID = 1787447581355865287L;

	protected PowerIQ piq;

	public TestPowerIQConnectionCommand(PowerIQ piq) {
		super();
		this.piq = piq;
	}

	public PowerIQ getPiq() {
		return piq;
	}
}
