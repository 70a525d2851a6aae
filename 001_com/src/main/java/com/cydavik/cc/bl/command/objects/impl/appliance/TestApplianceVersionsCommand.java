package com.cydavik.cc.bl.command.objects.impl.appliance;

import com.cydavik.cc.bl.command.objects.AbstractCommand;

import java.util.List;

/**
 * Tests for each appliance of the list whether its firmware version is supported.
 */
public class TestApplianceVersionsCommand extends AbstractCommand {

	private static final long serialVersionUID = 4527410199761478508L;

	/**
	 * Raw List: the compiler does not check the element type, so wrong elements surface only when
	 * they are read.
	 */
	protected List appliances;

	public TestApplianceVersionsCommand(List appliances) {
		super();
		this.appliances = appliances;
	}

	public List getAppliances() {
		return appliances;
	}
}
