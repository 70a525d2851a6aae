/*
 * Unary operator that negates a rule in SQL. Its text " NOT " is padded with spaces for
 * concatenation.
 */
package com.cydavik.cc.bl.appliance.security.rule.objects.operator;

public final class NotOperator implements UnaryRuleOperator {

    private static final String sqlOperand    = " NOT ";
    private static final long   serialVersionUID = -8429464460707430119L;

    @Override
    public String toSql() {
        return sqlOperand;
    }

    @Override
    public boolean equals( Object obj ) {
        // Stateless, so any NotOperator equals any other.
        if( obj != null && obj instanceof NotOperator ) {

            return true;
        }

        return false;
    }
}
