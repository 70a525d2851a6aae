package com.cydavik.cc.bl.appliance.security.rule.objects.impl.appliance;

import java.util.Set;

/**
 * Rule selecting a set of appliances; the value is a Set of AppliancePK.
 */
public class ApplianceSetRule extends ApplianceRule {

	private static final long serialVersionUID = 8561787181885711625L;

	public ApplianceSetRule() {
		super();
	}

	public ApplianceSetRule(Set value) {
		// There is no name or operation, so two set rules are equal exactly when their sets are
		// equal.
		super(null, null, value);
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null || !(obj instanceof ApplianceSetRule)) return false;
		return super.equals(obj);
	}
}
