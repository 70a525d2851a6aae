/*
 * Holds a Boolean object rather than a primitive, so it can carry null; unboxing a null
 * getStarting() throws NullPointerException.
 */
package com.cydavik.cc.bl.command.objects.impl.config.clustering.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;

public class StartInPrimaryModeCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = 741052289558047858L;

	private Boolean starting;

	public StartInPrimaryModeCommandResult(Boolean starting) {
		this.starting = starting;
	}

	public Boolean getStarting() {
		return starting;
	}
}
