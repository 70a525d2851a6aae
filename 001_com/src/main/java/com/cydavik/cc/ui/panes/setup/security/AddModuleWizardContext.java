/*
 * Shared state for the add-module wizard. The dialog stores the filtered module types and the
 * default configuration data here, and the panes read the module. The options pane swaps in new
 * configuration data when it hides. execute, getStatusMessage and isAbleToFinish return fixed null
 * or false values, so the context does no work of its own.
 */
package com.cydavik.cc.ui.panes.setup.security;

import com.cydavik.cc.bl.objects.dto.security.JaasModuleConfigurationData;
import com.cydavik.cc.bl.objects.persistable.security.JaasPolicyModule;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.wizard.CCDialogWizardContext;

import java.util.Collection;

public class AddModuleWizardContext extends CCDialogWizardContext {
	private Collection moduleTypes;
	/**
	 * Starts as a new module, so getModule returns an object until setModule replaces it.
	 */
	private JaasPolicyModule module= new JaasPolicyModule();
	/**
	 * Null until the dialog's collectData sets it; the options pane dereferences it in showPanel.
	 */
	private JaasModuleConfigurationData configurationData;

	public AddModuleWizardContext(CCContext ctx) {
		super(ctx);
	}

	protected Object execute() {
		return null;
	}

	/**
	 * @return the moduleTypes
	 */
	public Collection getModuleTypes() {
		return moduleTypes;
	}

	/**
	 * @param moduleTypes the moduleTypes to set
	 */
	public void setModuleTypes(Collection moduleTypes) {
		this.moduleTypes = moduleTypes;
	}

	/**
	 * @return the module
	 */
	public JaasPolicyModule getModule() {
		return module;
	}

	/**
	 * @param module the module to set
	 */
	public void setModule(JaasPolicyModule module) {
		this.module = module;
	}

	@Override
	protected String getStatusMessage() {
		return null;
	}

	@Override
	protected boolean isAbleToFinish() {
		return false;
	}

	/**
	 * @return the configurationData
	 */
	public JaasModuleConfigurationData getConfigurationData() {
		return configurationData;
	}

	/**
	 * @param configurationData the configurationData to set
	 */
	public void setConfigurationData(JaasModuleConfigurationData configurationData) {
		this.configurationData = configurationData;
	}

}
