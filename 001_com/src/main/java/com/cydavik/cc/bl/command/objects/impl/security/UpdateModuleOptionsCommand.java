/*
 * Names a module by its key and carries the SecurityOptions to store for it. Both are fixed at
 * construction, with getters but no setters, so each change needs a new command.
 */
package com.cydavik.cc.bl.command.objects.impl.security;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.dto.security.SecurityOptions;
import com.cydavik.cc.bl.objects.persistable.security.pk.JaasPolicyModulePK;

/**
 * Replaces the options of the module with the given key.
 */
public class UpdateModuleOptionsCommand extends AbstractCommand {

	private static final long serialVersionUID = -4049703146101981661L;

	private JaasPolicyModulePK modulePK;
	/**
	 * A SecurityOptions object, not the full JaasModuleConfigurationData used by
	 * UpdateModuleConfigurationDataCommand.
	 */
	private SecurityOptions options;

	public UpdateModuleOptionsCommand(JaasPolicyModulePK modulePK, SecurityOptions options) {
		this.modulePK = modulePK;
		this.options = options;
	}

	public JaasPolicyModulePK getModulePK() {
		return modulePK;
	}

	public SecurityOptions getOptions() {
		return options;
	}
}
