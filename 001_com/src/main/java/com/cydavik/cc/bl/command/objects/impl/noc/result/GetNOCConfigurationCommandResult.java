/*
 * Wraps the configuration found by the get command; the constructor stores it without a null check
 * and the getter returns the same reference.
 */
package com.cydavik.cc.bl.command.objects.impl.noc.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;
import com.cydavik.cc.bl.objects.persistable.noc.NOCConfiguration;

/**
 * The NOC configuration found.
 */
public class GetNOCConfigurationCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = 1684060377333394179L;

	protected NOCConfiguration configuration;

	public GetNOCConfigurationCommandResult(NOCConfiguration configuration) {
		super();
		this.configuration = configuration;
	}

	public NOCConfiguration getConfiguration() {
		return configuration;
	}
}
