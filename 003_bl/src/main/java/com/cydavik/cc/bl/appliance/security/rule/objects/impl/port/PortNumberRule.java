/*
 * Holds a port-number condition as an operation and an Integer value, with the name always null.
 */
package com.cydavik.cc.bl.appliance.security.rule.objects.impl.port;

import com.cydavik.cc.bl.appliance.security.rule.objects.operation.RuleOperation;

/**
 * Rule on the port number.
 */
public class PortNumberRule extends PortRule {

	private static final long serialVersionUID = 1853259180415703733L;

	public PortNumberRule() {
		super();
	}

	public PortNumberRule(RuleOperation operation, Integer value) {
		super(null, operation, value);
	}

	/**
	 * The class must match first; PortRule then compares the fields, so an equal Integer in
	 * another port rule class does not match.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj == null || !(obj instanceof PortNumberRule)) return false;
		return super.equals(obj);
	}
}
