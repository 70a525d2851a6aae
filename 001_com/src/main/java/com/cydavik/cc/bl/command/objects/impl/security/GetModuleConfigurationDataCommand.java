package com.cydavik.cc.bl.command.objects.impl.security;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.persistable.security.pk.JaasPolicyModulePK;

/**
 * Asks for the configuration data (options and domain trusts) of a module; when the module is
 * being added, only the defaults are returned.
 */
public class GetModuleConfigurationDataCommand extends AbstractCommand {

	private static final long serialVersionUID = -2590352826322149075L;

	private JaasPolicyModulePK modulePK;
	private boolean isAddingModule;

	/**
	 * The one-argument form leaves isAddingModule false, so the stored data is asked for rather
	 * than only the defaults.
	 */
	public GetModuleConfigurationDataCommand(JaasPolicyModulePK modulePK) {
		this.modulePK = modulePK;
	}

	public GetModuleConfigurationDataCommand(JaasPolicyModulePK modulePK, boolean isAddingModule) {
		this.modulePK = modulePK;
		this.isAddingModule = isAddingModule;
	}

	public JaasPolicyModulePK getModulePK() {
		return modulePK;
	}

	/**
	 * Under the bean naming rules this getter pairs with setIsAddingModule as a property named
	 * isAddingModule.
	 */
	public boolean getIsAddingModule() {
		return isAddingModule;
	}

	public void setIsAddingModule(boolean isAddingModule) {
		this.isAddingModule = isAddingModule;
	}
}
