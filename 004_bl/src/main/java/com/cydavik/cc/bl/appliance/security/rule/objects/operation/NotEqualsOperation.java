/*
 * Inequality comparison, using the SQL "<>" form padded with spaces. decorateArguments returns its
 * input untouched.
 */
package com.cydavik.cc.bl.appliance.security.rule.objects.operation;

public final class NotEqualsOperation implements RuleOperation {

    private static final String sqlOperation  = " <> ";
    private static final long   serialVersionUID = -5209971149419115373L;

    @Override
    public String toSql() {
        return sqlOperation;
    }

    @Override
    public boolean equals( Object obj ) {
        // Any NotEqualsOperation equals any other, because it carries no per-instance state.
        if( obj != null && obj instanceof NotEqualsOperation ) {

            return true;
        }

        return false;
    }

    @Override
    public String decorateArguments( final String args ) {
        return args;
    }
};
