/*
 * Greater-than-or-equal comparison. Its SQL text " >= " is padded with spaces for concatenation,
 * and decorateArguments returns its input untouched.
 */
package com.cydavik.cc.bl.appliance.security.rule.objects.operation;

public final class GreatThanOrEqualOperation implements RuleOperation {

    private static final String sqlOperation  = " >= ";
    private static final long   serialVersionUID = -4365512452061730787L;

    @Override
    public String toSql() {
        return sqlOperation;
    }

    @Override
    public boolean equals( Object obj ) {
        // Any GreatThanOrEqualOperation equals any other, because it carries no per-instance
        // state.
        if( obj != null && obj instanceof GreatThanOrEqualOperation ) {

            return true;
        }

        return false;
    }

    @Override
    public String decorateArguments( final String args ) {
        return args;
    }
};
