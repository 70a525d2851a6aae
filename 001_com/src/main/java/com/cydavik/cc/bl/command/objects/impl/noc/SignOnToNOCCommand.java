/*
 * Pairs a configuration key with a user name; both are stored as passed, without null or empty
 * checks, and read back through getters.
 */
package com.cydavik.cc.bl.command.objects.impl.noc;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.persistable.noc.pk.NOCConfigurationPK;

/**
 * Signs the given user on to a NOC.
 */
public class SignOnToNOCCommand extends AbstractCommand {

	private static final long serialVersionUID = 1674202591284461196L;

	protected NOCConfigurationPK configurationPK;
	/**
	 * Stored as given; nothing here checks that it names an existing user.
	 */
	protected String username;

	public SignOnToNOCCommand(NOCConfigurationPK configurationPK, String username) {
		super();
		this.configurationPK = configurationPK;
		this.username = username;
	}

	public NOCConfigurationPK getConfigurationPK() {
		return configurationPK;
	}

	public String getUsername() {
		return username;
	}
}
