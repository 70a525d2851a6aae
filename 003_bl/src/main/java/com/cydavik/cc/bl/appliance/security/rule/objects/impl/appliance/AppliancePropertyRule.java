package com.cydavik.cc.bl.appliance.security.rule.objects.impl.appliance;

import com.cydavik.cc.bl.appliance.security.rule.objects.operation.RuleOperation;

/**
 * Rule on an appliance property (e.g. ipAddress); the name is the property name.
 */
public class AppliancePropertyRule extends ApplianceRule {

	private static final long serialVersionUID = 7669276745160463634L;

	public AppliancePropertyRule() {
		super();
	}

	public AppliancePropertyRule(String name, RuleOperation operation, String value) {
		super(name, operation, value);
	}

	@Override
	public boolean equals(Object obj) {
		// Keeps a property rule unequal to a category rule that has the same name, operation and
		// value.
		if (obj == null || !(obj instanceof AppliancePropertyRule)) return false;
		return super.equals(obj);
	}
}
