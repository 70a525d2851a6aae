/*
 * Result that carries one SNMPTrapConfiguration, set in the constructor and read only through
 * getSNMPConfig.
 */
package com.cydavik.cc.bl.command.objects.impl.snmp.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;
import com.cydavik.cc.bl.objects.dto.snmp.SNMPTrapConfiguration;

public class GetSNMPConfigCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = 1459454212065849515L;

	private SNMPTrapConfiguration config;

	public GetSNMPConfigCommandResult(SNMPTrapConfiguration config) {
		this.config = config;
	}

	/**
	 * Returns the stored trap configuration object itself.
	 */
	public SNMPTrapConfiguration getSNMPConfig() {
		return config;
	}
}
