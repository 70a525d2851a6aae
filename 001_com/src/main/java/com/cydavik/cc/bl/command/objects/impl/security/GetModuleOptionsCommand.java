package com.cydavik.cc.bl.command.objects.impl.security;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.persistable.security.pk.JaasPolicyModulePK;

/**
 * Asks for the options of the module with the given key.
 */
public class GetModuleOptionsCommand extends AbstractCommand {

	private static final long serialVersionUID = 5180837877863822554L;

	private JaasPolicyModulePK modulePK;

	/**
	 * Only the key is carried. With no setter, it stays fixed once constructed.
	 */
	public GetModuleOptionsCommand(JaasPolicyModulePK modulePK) {
		this.modulePK = modulePK;
	}

	public JaasPolicyModulePK getModulePK() {
		return modulePK;
	}
}
