package com.cydavik.cc.bl.command.objects.impl.appliancegroup;

import com.cydavik.cc.bl.appliance.security.rule.objects.Rule;
import com.cydavik.cc.bl.command.objects.AbstractCommand;

/**
 * Gets the keys of the appliances that match a rule.
 */
public class GetAllAppliancePKByRuleCommand extends AbstractCommand {

	private static final long serialVersionUID = 897787765349209832L;

	protected Rule rule;

	/**
	 * Keeps the rule by reference; it is not copied or checked for null.
	 */
	public GetAllAppliancePKByRuleCommand(Rule rule) {
		super();
		this.rule = rule;
	}

	public Rule getRule() {
		return rule;
	}
}
