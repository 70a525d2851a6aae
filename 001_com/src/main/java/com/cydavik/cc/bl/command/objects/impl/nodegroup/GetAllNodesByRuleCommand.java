package com.cydavik.cc.bl.command.objects.impl.nodegroup;

import com.cydavik.cc.bl.appliance.security.rule.objects.Rule;
import com.cydavik.cc.bl.command.objects.AbstractCommand;

/**
 * Gets the view data of the nodes matching a rule.
 */
public class GetAllNodesByRuleCommand extends AbstractCommand {

	private static final long serialVersionUID = 2094043395583611825L;

	/**
	 * Nodes are picked by this rule rather than by group membership; the result holds view data.
	 */
	private Rule rule;

	public GetAllNodesByRuleCommand(Rule rule) {
		this.rule = rule;
	}

	public Rule getRule() {
		return rule;
	}
}
