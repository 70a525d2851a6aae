package com.cydavik.cc.bl.appliance.security.rule.objects.impl.node;

import java.util.Set;

import com.cydavik.cc.bl.appliance.security.rule.objects.impl.AbstractRule;

/**
 * Rule selecting a set of nodes; the value is a Set of NodePK.
 */
public class NodeSetRule extends AbstractRule {

	private static final long serialVersionUID = 8527053095355589378L;

	public NodeSetRule() {
		super();
	}

	public NodeSetRule(Set value) {
		// There is neither name nor operation. The value, a Set of NodePK, is all the rule holds.
		super(null, null, value);
	}
}
