/*
 * Binary operator that joins two rules with SQL OR. Its text is padded with spaces so it can sit
 * between two fragments.
 */
package com.cydavik.cc.bl.appliance.security.rule.objects.operator;

public final class OrOperator implements BinaryRuleOperator {

    private static final String sqlOperand    = " OR ";
    private static final long   serialVersionUID = 3043673281410235708L;

    @Override
    public String toSql() {
        return sqlOperand;
    }

    @Override
    public boolean equals( Object obj ) {
        // Stateless, so any OrOperator equals any other.
        if( obj != null && obj instanceof OrOperator ) {

            return true;
        }

        return false;
    }
}
