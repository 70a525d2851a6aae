/*
 * Holds one appliance-category condition as a name, an operation and a value, where the value may
 * be a String or an Integer.
 */
package com.cydavik.cc.bl.appliance.security.rule.objects.impl.appliance;

import com.cydavik.cc.bl.appliance.security.rule.objects.operation.RuleOperation;

/**
 * Rule on the value of an appliance category; the name is the category name.
 */
public class ApplianceCategoryRule extends ApplianceRule {

	private static final long serialVersionUID = 2419900835572654321L;

	public ApplianceCategoryRule() {
		super();
	}

	public ApplianceCategoryRule(String name, RuleOperation operation, String value) {
		super(name, operation, value);
	}

	public ApplianceCategoryRule(String name, RuleOperation operation, Integer value) {
		super(name, operation, value);
	}

	/**
	 * Only another ApplianceCategoryRule can be equal. ApplianceRule then compares name, operation
	 * and value, so a rule of another class with the same fields is never equal.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj == null || !(obj instanceof ApplianceCategoryRule)) return false;
		return super.equals(obj);
	}
}
