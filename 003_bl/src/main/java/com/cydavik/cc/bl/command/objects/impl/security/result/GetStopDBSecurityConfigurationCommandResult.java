/*
 * Wraps a StopDBSecurityConfiguration as a command result, passed in at construction and returned
 * unchanged by getConfiguration.
 */
package com.cydavik.cc.bl.command.objects.impl.security.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;
import com.cydavik.cc.bl.objects.dto.security.StopDBSecurityConfiguration;

/**
 * 
 * result for GetStopDBSecurityConfigurationCommand
 * 
 */
public class GetStopDBSecurityConfigurationCommandResult extends
		AbstractCommandResult {

	private StopDBSecurityConfiguration configuration;

	/**
	 * Serialization version id; changing it makes instances serialized under the old value fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = -2971143706760830898L;

	public GetStopDBSecurityConfigurationCommandResult(StopDBSecurityConfiguration configuration) {
		this.configuration = configuration;
	}

	public StopDBSecurityConfiguration getConfiguration() {
		return configuration;
	}

}
