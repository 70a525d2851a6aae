/*
 * Wraps a single rule with a unary operator, such as NotOperator, as one node of a rule tree. Like
 * the binary form, it has no name, operation or value of its own and returns null for each.
 * Category name and value updates go straight to its one child.
 */
package com.cydavik.cc.bl.appliance.security.rule.objects;

import com.cydavik.cc.bl.appliance.security.rule.objects.operation.RuleOperation;
import com.cydavik.cc.bl.appliance.security.rule.objects.operator.UnaryRuleOperator;

public class UnaryCompoundRule implements CompoundRule {

    private Rule                rule;
    private UnaryRuleOperator   operator;

    private static final long   serialVersionUID = 7702988378552662132L;

    public UnaryCompoundRule() {
    }

    public UnaryCompoundRule( final Rule rule, final UnaryRuleOperator operator ) {
        this.rule = rule;
        this.operator = operator;
    }

    public Rule getRule() {
        return this.rule;
    }

    public void setRule( final Rule rule ) {
        this.rule = rule;
    }

    public UnaryRuleOperator getOperator() {
        return this.operator;
    }

    public void setOperator( final UnaryRuleOperator operator ) {
        this.operator = operator;
    }

    @Override
    public String getName() {
        return null;
    }

    @Override
    public RuleOperation getOperation() {
        return null;
    }

    @Override
    public Object getValue() {
        return null;
    }

    @Override
    public void updateCategoryName( final String oldName, final String newName ) {
        // The wrapped rule must be set first. After the no-argument constructor, rule stays null
        // until setRule runs, and this call would then throw NullPointerException.
        this.rule.updateCategoryName( oldName, newName );
    }

    @Override
    public void updateCategoryValue( final Object oldValue, final Object newValue ) {
        this.rule.updateCategoryValue( oldValue, newValue );
    }
}
