/*
 * Combines two rules with a binary operator into one node of a rule tree. The node has no name,
 * operation or value of its own, so each of those getters returns null; such data sits in the
 * child rules. Category renames and value changes are passed down to both children in turn, and
 * compound children pass them further down the same way.
 */
package com.cydavik.cc.bl.appliance.security.rule.objects;

import com.cydavik.cc.bl.appliance.security.rule.objects.operation.RuleOperation;
import com.cydavik.cc.bl.appliance.security.rule.objects.operator.BinaryRuleOperator;

public class BinaryCompoundRule implements CompoundRule {

    private Rule                firstRule;
    private BinaryRuleOperator  operator;
    private Rule                secondRule;

    private static final long   serialVersionUID = 3016038937436923290L;

    public BinaryCompoundRule() {
    }

    public BinaryCompoundRule( final Rule firstRule, final BinaryRuleOperator operator, final Rule secondRule ) {
        this.firstRule = firstRule;
        this.operator = operator;
        this.secondRule = secondRule;
    }

    public Rule getFirstRule() {
        return firstRule;
    }

    public Rule getSecondRule() {
        return secondRule;
    }

    public BinaryRuleOperator getOperator() {
        return operator;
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

    public void setFirstRule( final Rule firstRule ) {
        this.firstRule = firstRule;
    }

    public void setOperator( final BinaryRuleOperator operator ) {
        this.operator = operator;
    }

    public void setSecondRule( final Rule secondRule ) {
        this.secondRule = secondRule;
    }

    @Override
    public void updateCategoryName( final String oldName, final String newName ) {
        // Both children must be set before this is called: a null firstRule or secondRule throws
        // NullPointerException. The no-argument constructor leaves both null until the setters
        // run.
        this.firstRule.updateCategoryName( oldName, newName );
        this.secondRule.updateCategoryName( oldName, newName );
    }

    @Override
    public void updateCategoryValue( final Object oldValue, final Object newValue ) {
        this.firstRule.updateCategoryValue( oldValue, newValue );
        this.secondRule.updateCategoryValue( oldValue, newValue );
    }
}
