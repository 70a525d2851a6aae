package com.cydavik.cc.bl.appliance.security.rule.generator.impl;

import com.cydavik.cc.bl.appliance.security.rule.generator.RuleGenerator;

/**
 * This class is an facility to set the default value of
 * isAloneUnaryControlled method.
 *
 */
public abstract class AbstractRuleGenerator implements RuleGenerator {

    /**
     * Subclasses return true when they can apply a pending unary operator from the context
     * themselves, avoiding an extra wrapping sub condition.
     */
    public boolean isAloneUnaryControlled() {
        return false;
    }
}
