package com.cydavik.cc.bl.appliance.security.rule.objects.operation;

import java.io.Serializable;

/**
 * Comparison used in a leaf rule; toSql returns the operator padded with spaces so it can be
 * joined directly between operands.
 */
public interface RuleOperation extends Serializable {

    /**
     *
     * @return - sql representation of operation.
     */
    public String toSql();

    /**
     *
     * @param args - list of arguments
     * @return - decorated arguments
     */
    public String decorateArguments( final String args );

    /**
     * @return - the operation as shown to users; its sql text unless overridden.
     */
    public default String toUser() {
        return toSql();
    }
}
