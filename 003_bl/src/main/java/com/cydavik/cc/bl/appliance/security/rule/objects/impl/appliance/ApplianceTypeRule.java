/*
 * Holds an appliance-type condition whose name is always null, so only the operation and the value
 * tell two such rules apart.
 */
package com.cydavik.cc.bl.appliance.security.rule.objects.impl.appliance;

import com.cydavik.cc.bl.appliance.security.rule.objects.operation.RuleOperation;

/**
 * Rule on the appliance type.
 */
public class ApplianceTypeRule extends ApplianceRule {

	private static final long serialVersionUID = 2096489464241247566L;

	public ApplianceTypeRule() {
		super();
	}

	public ApplianceTypeRule(RuleOperation operation, String value) {
		super(null, operation, value);
	}

	/**
	 * The class must match first; ApplianceRule then compares the fields, which keeps type rules
	 * apart from name rules with equal values.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj == null || !(obj instanceof ApplianceTypeRule)) return false;
		return super.equals(obj);
	}
}
