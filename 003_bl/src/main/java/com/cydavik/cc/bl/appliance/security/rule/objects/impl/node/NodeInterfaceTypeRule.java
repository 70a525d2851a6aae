/*
 * Holds a node interface-type condition as an operation and a String value, with the name left
 * null. Equality and hashing come from AbstractRule unchanged.
 */
package com.cydavik.cc.bl.appliance.security.rule.objects.impl.node;

import com.cydavik.cc.bl.appliance.security.rule.objects.impl.AbstractRule;
import com.cydavik.cc.bl.appliance.security.rule.objects.operation.RuleOperation;

/**
 * Rule on the type of an interface of the node.
 */
public class NodeInterfaceTypeRule extends AbstractRule {

	private static final long serialVersionUID = 279596627146063505L;

	public NodeInterfaceTypeRule() {
		super();
	}

	public NodeInterfaceTypeRule(RuleOperation operation, String value) {
		super(null, operation, value);
	}
}
