/*
 * Returns a map of configuration properties to the caller.
 */
package com.cydavik.cc.bl.command.objects.impl.config.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;

import java.util.Map;

/**
 * Carries the configuration properties read, name to value.
 */
public class GetConfigurationCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = 3718147145205461272L;

	/**
	 * A raw Map stored by reference, so keys and values are untyped, and a null or empty map
	 * passes through as given.
	 */
	private Map configurationParameters;

	public GetConfigurationCommandResult(Map configurationParameters) {
		this.configurationParameters = configurationParameters;
	}

	public Map getConfigurationParameters() {
		return configurationParameters;
	}
}
