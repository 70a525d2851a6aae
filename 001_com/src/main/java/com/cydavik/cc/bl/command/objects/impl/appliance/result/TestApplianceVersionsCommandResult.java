package com.cydavik.cc.bl.command.objects.impl.appliance.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;

import java.util.List;

/**
 * For each appliance tested, in the same order, Boolean.TRUE when its version is supported.
 */
public class TestApplianceVersionsCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = 417712188628037262L;

	/**
	 * Read by position: entry i answers for the i-th appliance tested, so the order must not
	 * change.
	 */
	protected List supported;

	public TestApplianceVersionsCommandResult(List supported) {
		super();
		this.supported = supported;
	}

	public List getSupported() {
		return supported;
	}
}
