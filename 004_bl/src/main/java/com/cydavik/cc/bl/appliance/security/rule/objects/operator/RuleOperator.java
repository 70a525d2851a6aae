package com.cydavik.cc.bl.appliance.security.rule.objects.operator;

import java.io.Serializable;

/**
 * Operator joining or negating rules; toSql returns its SQL text padded with spaces.
 */
public interface RuleOperator extends Serializable {

    /**
     * The padding spaces let callers place it between operands without adding separators.
     */
    public String toSql();
}
