/*
 * Holds one port-category condition as a category name, an operation and a value, where the value
 * may be a String or an Integer.
 */
package com.cydavik.cc.bl.appliance.security.rule.objects.impl.port;

import com.cydavik.cc.bl.appliance.security.rule.objects.operation.RuleOperation;

/**
 * Rule on the value of a port category; the name is the category name.
 */
public class PortCategoryRule extends PortRule {

	private static final long serialVersionUID = 8818120857928977969L;

	public PortCategoryRule() {
		super();
	}

	public PortCategoryRule(String name, RuleOperation operation, String value) {
		super(name, operation, value);
	}

	public PortCategoryRule(String name, RuleOperation operation, Integer value) {
		super(name, operation, value);
	}

	/**
	 * Only another PortCategoryRule can be equal. PortRule then compares name, operation and
	 * value, so rules of other port classes with the same fields never match.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj == null || !(obj instanceof PortCategoryRule)) return false;
		return super.equals(obj);
	}
}
