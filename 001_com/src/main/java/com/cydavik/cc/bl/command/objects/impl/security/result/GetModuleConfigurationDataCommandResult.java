/*
 * Result that returns one JaasModuleConfigurationData object; the constructor sets it once, and
 * getConfigurationData hands back that same reference with nothing split out or copied.
 */
package com.cydavik.cc.bl.command.objects.impl.security.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;
import com.cydavik.cc.bl.objects.dto.security.JaasModuleConfigurationData;

/**
 * Configuration data (options and domain trusts) of a module.
 */
public class GetModuleConfigurationDataCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = -8532463078390376923L;

	private JaasModuleConfigurationData configurationData;

	public GetModuleConfigurationDataCommandResult(JaasModuleConfigurationData configurationData) {
		// No null check; whatever is passed is returned as is.
		this.configurationData = configurationData;
	}

	public JaasModuleConfigurationData getConfigurationData() {
		return configurationData;
	}
}
