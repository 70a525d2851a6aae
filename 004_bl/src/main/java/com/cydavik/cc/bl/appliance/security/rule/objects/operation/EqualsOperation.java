/*
 * Equality comparison. toSql returns " = " padded with spaces so it can be joined between two SQL
 * fragments, and arguments pass through unchanged.
 */
package com.cydavik.cc.bl.appliance.security.rule.objects.operation;

public final class EqualsOperation implements RuleOperation {

    private static final String sqlOperation  = " = ";
    private static final long   serialVersionUID = 6921624168890924648L;

    @Override
    public String toSql() {
        return sqlOperation;
    }

    @Override
    public boolean equals( Object obj ) {

        // All instances compare equal, since the class has no instance state.
        if( obj != null && obj instanceof EqualsOperation ) {

            return true;
        }

        return false;
    }

    @Override
    public String decorateArguments( final String args ) {
        return args;
    }
};
