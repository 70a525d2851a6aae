package com.cydavik.cc.bl.command.objects.impl.config.port.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;

import java.util.Collection;

public class GetAllPortConnectionIPAddressRulesCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = 1326120650897140323L;

	private Collection iPAddressRules;

	public GetAllPortConnectionIPAddressRulesCommandResult(Collection iPAddressRules) {
		this.iPAddressRules = iPAddressRules;
	}

	public Collection getIPAddressRules() {
		return iPAddressRules;
	}
}
