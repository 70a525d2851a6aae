/*
 * Returns StatusInfoFileProperties to the caller. Unlike most results here, the value can be
 * replaced after construction.
 */
package com.cydavik.cc.bl.command.objects.impl.config.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;
import com.cydavik.cc.bl.objects.dto.configuration.StatusInfoFileProperties;

public class GetStatusInfoCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = 341858259710525223L;

	private StatusInfoFileProperties statusInfoFileProperties;

	public GetStatusInfoCommandResult(StatusInfoFileProperties statusInfoFileProperties) {
		this.statusInfoFileProperties = statusInfoFileProperties;
	}

	public StatusInfoFileProperties getStatusInfoFileProperties() {
		return statusInfoFileProperties;
	}

	/**
	 * Replaces the properties after construction; getStatusInfoFileProperties then returns
	 * whatever value was set last.
	 */
	public void setStatusInfoFileProperties(StatusInfoFileProperties statusInfoFileProperties) {
		this.statusInfoFileProperties = statusInfoFileProperties;
	}
}
