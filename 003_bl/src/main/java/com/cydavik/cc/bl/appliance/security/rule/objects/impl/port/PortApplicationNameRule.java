/*
 * Holds a condition on a port's application name as an operation and a String value; the name
 * field is always null.
 */
package com.cydavik.cc.bl.appliance.security.rule.objects.impl.port;

import com.cydavik.cc.bl.appliance.security.rule.objects.operation.RuleOperation;

/**
 * Rule on the name of the application of a port.
 */
public class PortApplicationNameRule extends PortRule {

	private static final long serialVersionUID = 2943033853657567643L;

	public PortApplicationNameRule() {
		super();
	}

	public PortApplicationNameRule(RuleOperation operation, String value) {
		super(null, operation, value);
	}

	/**
	 * The class must match before PortRule compares name, operation and value, so a port name rule
	 * with the same fields is unequal.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj == null || !(obj instanceof PortApplicationNameRule)) return false;
		return super.equals(obj);
	}
}
