/*
 * Holds a port-name condition as an operation and a String value, with the name always null.
 */
package com.cydavik.cc.bl.appliance.security.rule.objects.impl.port;

import com.cydavik.cc.bl.appliance.security.rule.objects.operation.RuleOperation;

/**
 * Rule on the port name.
 */
public class PortNameRule extends PortRule {

	private static final long serialVersionUID = 3426775875984237250L;

	public PortNameRule() {
		super();
	}

	public PortNameRule(RuleOperation operation, String value) {
		super(null, operation, value);
	}

	/**
	 * The class must match first; PortRule then compares the fields, keeping name rules apart from
	 * application-name rules with equal values.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj == null || !(obj instanceof PortNameRule)) return false;
		return super.equals(obj);
	}
}
