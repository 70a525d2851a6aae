package com.cydavik.cc.bl.command.objects.impl.config.port;

import com.cydavik.cc.bl.command.objects.AbstractCommand;

import java.util.Set;

/**
 * Replaces the IP address rules for port connections with the ones given.
 */
public class SetAllPortConnectionIPAddressRulesCommand extends AbstractCommand {

	private static final long serialVersionUID = 4401014895690122751L;

	/**
	 * A Set, so a rule given twice is kept once, as judged by the rules' own equals.
	 */
	private Set ipAddressRules;

	public SetAllPortConnectionIPAddressRulesCommand(Set ipAddressRules) {
		this.ipAddressRules = ipAddressRules;
	}

	public Set getIPAddressRules() {
		return ipAddressRules;
	}
}
