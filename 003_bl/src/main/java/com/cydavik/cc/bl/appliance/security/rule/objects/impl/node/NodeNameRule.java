/*
 * Holds a node-name condition as an operation and a String value. The name field stays null, and
 * equality is whatever AbstractRule gives.
 */
package com.cydavik.cc.bl.appliance.security.rule.objects.impl.node;

import com.cydavik.cc.bl.appliance.security.rule.objects.impl.AbstractRule;
import com.cydavik.cc.bl.appliance.security.rule.objects.operation.RuleOperation;

/**
 * Rule on the node name.
 */
public class NodeNameRule extends AbstractRule {

	private static final long serialVersionUID = 7351653996517878287L;

	public NodeNameRule() {
		super();
	}

	public NodeNameRule(RuleOperation operation, String value) {
		super(null, operation, value);
	}
}
