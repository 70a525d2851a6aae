/*
 * Binary operator that joins two rules with SQL AND. Its text is padded with spaces so it can sit
 * between two fragments.
 */
package com.cydavik.cc.bl.appliance.security.rule.objects.operator;

public final class AndOperator implements BinaryRuleOperator {

    private static final String sqlOperand    = " AND ";
    private static final long   serialVersionUID = -4197040495509707577L;

    @Override
    public String toSql() {
        return sqlOperand;
    }

    @Override
    public boolean equals( Object obj ) {
        // Stateless, so any AndOperator equals any other.
        if( obj != null && obj instanceof AndOperator ) {

            return true;
        }

        return false;
    }
}
