/*
 * Returns the IP address rules as a plain Collection, while
 * SetAllPortConnectionIPAddressRulesCommand takes a Set, so a caller sending the rules back must
 * first build a Set from them.
 */
package com.cydavik.cc.bl.command.objects.impl.config.port.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;

import java.util.Collection;

public class GetAllPortConnectionIPAddressRulesCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = 1326120650897140323L;

	private Collection ipAddressRules;

	public GetAllPortConnectionIPAddressRulesCommandResult(Collection ipAddressRules) {
		this.ipAddressRules = ipAddressRules;
	}

	public Collection getIPAddressRules() {
		return ipAddressRules;
	}
}
