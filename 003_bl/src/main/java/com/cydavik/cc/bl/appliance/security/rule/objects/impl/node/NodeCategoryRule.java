package com.cydavik.cc.bl.appliance.security.rule.objects.impl.node;

import com.cydavik.cc.bl.appliance.security.rule.objects.impl.AbstractRule;
import com.cydavik.cc.bl.appliance.security.rule.objects.operation.RuleOperation;

/**
 * Rule on the value of a node category; the name is the category name.
 */
public class NodeCategoryRule extends AbstractRule {

	private static final long serialVersionUID = 5082635752710747700L;

	public NodeCategoryRule() {
		super();
	}

	public NodeCategoryRule(String name, RuleOperation operation, String value) {
		super(name, operation, value);
	}

	/**
	 * Second form, for category values held as numbers. The Integer is passed on as it is.
	 */
	public NodeCategoryRule(String name, RuleOperation operation, Integer value) {
		super(name, operation, value);
	}
}
