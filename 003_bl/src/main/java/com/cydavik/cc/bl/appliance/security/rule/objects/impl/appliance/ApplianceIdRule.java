/*
 * An appliance rule built from an operation and an Integer value, passing null as the parent's
 * first argument.
 */
package com.cydavik.cc.bl.appliance.security.rule.objects.impl.appliance;

import com.cydavik.cc.bl.appliance.security.rule.objects.operation.RuleOperation;

public class ApplianceIdRule extends ApplianceRule {	
	private static final long serialVersionUID = -3733656854337847696L;
	
	public ApplianceIdRule() { }
	public ApplianceIdRule(RuleOperation operation, Integer value) {
		super(null, operation, value);
	}

		
	@Override
	public boolean equals(Object obj) {
		// Only another ApplianceIdRule can be equal, even if a different ApplianceRule subtype
		// holds the same fields.
		if (obj==null || !(obj instanceof ApplianceIdRule)) return false;
		return super.equals(obj);
	}
}
