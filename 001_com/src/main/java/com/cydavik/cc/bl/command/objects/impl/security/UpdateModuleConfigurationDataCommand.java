/*
 * Names a module by its JaasPolicyModulePK and carries the JaasModuleConfigurationData to store
 * for it. Both values are set once in the constructor and can only be read afterwards.
 */
package com.cydavik.cc.bl.command.objects.impl.security;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.dto.security.JaasModuleConfigurationData;
import com.cydavik.cc.bl.objects.persistable.security.pk.JaasPolicyModulePK;

/**
 * Replaces the configuration data of the module with the given key.
 */
public class UpdateModuleConfigurationDataCommand extends AbstractCommand {

	private static final long serialVersionUID = 2376964810588402456L;

	private JaasPolicyModulePK modulePK;
	/**
	 * Held by reference and not copied, so the receiver sees the same object the caller built.
	 */
	private JaasModuleConfigurationData configurationData;

	public UpdateModuleConfigurationDataCommand(JaasPolicyModulePK modulePK,
			JaasModuleConfigurationData configurationData) {
		this.modulePK = modulePK;
		this.configurationData = configurationData;
	}

	public JaasPolicyModulePK getModulePK() {
		return modulePK;
	}

	public JaasModuleConfigurationData getConfigurationData() {
		return configurationData;
	}
}
