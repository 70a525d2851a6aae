package com.cydavik.cc.bl.appliance.security.rule.generator;

import com.cydavik.cc.bl.appliance.security.rule.objects.operator.UnaryRuleOperator;

/**
 * The state of rule generator.  
 *   
 *
 */
public class RuleGeneratorContext {
    // this number includes all the nextCounter numbers called for this context.
    private int counter = 0;
    
    // this state keeps the unaryOperator for generating composed unary rule condition.
    private UnaryRuleOperator unaryOperator;
    
    /**
     * Gets the next counter. For sub parameter aliases of the query SQL. 
     * 
     * @return The next counter.
     */
    synchronized public int getNextCounter() {
        // Counter starts at 0, so the first call returns 1; numbers only grow and are shared by
        // every generator working on this context.
        return ++counter;
    }

    /**
     * The unaryOperator getter.
     * @return the unaryOperator;
     */
    public UnaryRuleOperator getUnaryOperator() {
        // Null unless a unary compound generator has set it for the inner rule it is currently
        // generating.
        return unaryOperator;
    }

    /**
     * The unaryOperator setter.
     * @param unaryOperator to set.
     */
    public void setUnaryOperator(UnaryRuleOperator unaryOperator) {
        this.unaryOperator = unaryOperator;
    }
    
}
