/*
 * Wraps a DBSecurityConfiguration as a command result, stored by the constructor and read back
 * through getConfiguration.
 */
package com.cydavik.cc.bl.command.objects.impl.security.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;
import com.cydavik.cc.bl.objects.dto.security.DBSecurityConfiguration;

/**
 * 
 * result for GetDBSecurityConfigurationCommand
 * 
 */
public class GetDBSecurityConfigurationCommandResult extends
		AbstractCommandResult {

	private DBSecurityConfiguration configuration;

	private static final long serialVersionUID = -5310228718353457632L;

	/**
	 * Stores the reference as given, null included; there is no setter, so it stays fixed
	 * afterwards.
	 */
	public GetDBSecurityConfigurationCommandResult(DBSecurityConfiguration configuration) {
		this.configuration = configuration;
	}

	public DBSecurityConfiguration getConfiguration() {
		return configuration;
	}

}
