/*
 * Bundles a new JaasPolicyModule with the JaasModuleConfigurationData that belongs to it. Both are
 * given to the constructor and read back through getters. There are no setters, so the pair cannot
 * be changed once the command is built.
 */
package com.cydavik.cc.bl.command.objects.impl.security;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.dto.security.JaasModuleConfigurationData;
import com.cydavik.cc.bl.objects.persistable.security.JaasPolicyModule;

/**
 * Adds a security module together with its configuration data.
 */
public class AddSecurityModuleCommand extends AbstractCommand {

	private static final long serialVersionUID = 5392561472016920806L;

	private JaasPolicyModule module;
	/**
	 * The configuration travels beside the module rather than inside it, and either reference is
	 * null if the caller passes null.
	 */
	private JaasModuleConfigurationData moduleConfiguration;

	public AddSecurityModuleCommand(JaasPolicyModule module,
			JaasModuleConfigurationData moduleConfiguration) {
		this.module = module;
		this.moduleConfiguration = moduleConfiguration;
	}

	public JaasPolicyModule getModule() {
		return module;
	}

	public JaasModuleConfigurationData getModuleConfiguration() {
		return moduleConfiguration;
	}
}
