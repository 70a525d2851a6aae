/*
 * SQL pattern match. The LIKE keyword is padded with spaces for concatenation, and arguments are
 * returned as given, with no wildcards added.
 */
package com.cydavik.cc.bl.appliance.security.rule.objects.operation;

public final class LikeOperation implements RuleOperation {

    private static final long   serialVersionUID = -4420623572923076320L;
    private static final String sqlOperation  = " LIKE ";

    @Override
    public String toSql() {
        return sqlOperation;
    }

    @Override
    public boolean equals( Object obj ) {
        // Any LikeOperation equals any other, since it holds no instance state.
        if( obj != null && obj instanceof LikeOperation ) {

            return true;
        }

        return false;
    }

    @Override
    public String decorateArguments( final String args ) {
        return args;
    }
};
