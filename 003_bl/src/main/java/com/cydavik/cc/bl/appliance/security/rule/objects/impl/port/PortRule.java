package com.cydavik.cc.bl.appliance.security.rule.objects.impl.port;

import com.cydavik.cc.bl.appliance.security.rule.objects.impl.AbstractRule;
import com.cydavik.cc.bl.appliance.security.rule.objects.operation.RuleOperation;

/**
 * Base of the leaf rules on ports; two rules are equal when name, operation and value are.
 */
public abstract class PortRule extends AbstractRule {

	private static final long serialVersionUID = -2786301946317415360L;

	public PortRule() {
		super();
	}

	public PortRule(String name, RuleOperation operation, Object value) {
		super(name, operation, value);
	}

	/**
	 * Subclasses check their own class first, so only rules of one kind reach this field-by-field
	 * comparison.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj == this) return true;
		if (obj == null || !(obj instanceof PortRule)) return false;
		PortRule other = (PortRule) obj;
		// The value is compared with its own equals, so set-valued rules match on content, not
		// identity.
		return same(getName(), other.getName()) && same(getOperation(), other.getOperation())
				&& same(getValue(), other.getValue());
	}

	@Override
	public int hashCode() {
		// operations do not override hashCode, so only their class takes part
		int h = getName() == null ? 0 : getName().hashCode();
		h = 31 * h + (getOperation() == null ? 0 : getOperation().getClass().hashCode());
		return 31 * h + (getValue() == null ? 0 : getValue().hashCode());
	}

	/**
	 * Two nulls count as equal, which rules built with a null name rely on.
	 */
	private static boolean same(Object a, Object b) {
		return a == null ? b == null : a.equals(b);
	}
}
