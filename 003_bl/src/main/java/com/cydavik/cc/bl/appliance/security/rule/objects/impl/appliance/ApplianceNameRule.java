/*
 * Holds an appliance-name condition whose name is always null, so only the operation and the value
 * tell two such rules apart.
 */
package com.cydavik.cc.bl.appliance.security.rule.objects.impl.appliance;

import com.cydavik.cc.bl.appliance.security.rule.objects.operation.RuleOperation;

/**
 * Rule on the appliance name.
 */
public class ApplianceNameRule extends ApplianceRule {

	private static final long serialVersionUID = 8856083285064897497L;

	public ApplianceNameRule() {
		super();
	}

	public ApplianceNameRule(RuleOperation operation, String value) {
		super(null, operation, value);
	}

	/**
	 * The class must match first; ApplianceRule then compares the remaining fields, which keeps
	 * name rules apart from type rules with equal values.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj == null || !(obj instanceof ApplianceNameRule)) return false;
		return super.equals(obj);
	}
}
