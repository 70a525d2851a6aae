/*
 * Strict less-than comparison. Its SQL text " < " is padded with spaces for concatenation, and
 * decorateArguments leaves arguments unchanged.
 */
package com.cydavik.cc.bl.appliance.security.rule.objects.operation;

public final class LessThanOperation implements RuleOperation {

    private static final String sqlOperation  = " < ";
    private static final long   serialVersionUID = -812698277370123243L;

    @Override
    public String toSql() {
        return sqlOperation;
    }

    @Override
    public boolean equals( Object obj ) {
        // Any LessThanOperation equals any other, since it holds no instance state.
        if( obj != null && obj instanceof LessThanOperation ) {

            return true;
        }

        return false;
    }

    @Override
    public String decorateArguments( final String args ) {
        return args;
    }
};
