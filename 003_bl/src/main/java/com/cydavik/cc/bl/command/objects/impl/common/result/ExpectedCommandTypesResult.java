/*
 * Result holding a raw Collection of command types; the constructor stores the given reference and
 * the getter returns it, so later changes to that collection show through.
 */
package com.cydavik.cc.bl.command.objects.impl.common.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;

import java.util.Collection;

public class ExpectedCommandTypesResult extends AbstractCommandResult {
    
    protected Collection expectedCommandTypes;

    /**
	 * Serializable id
	 */
	private static final long serialVersionUID = -6642543174519129975L;

	public ExpectedCommandTypesResult(Collection types) {
        this.expectedCommandTypes = types;
    }
    
    public Collection getExpectedCommandTypes() {
        return expectedCommandTypes;
    }
}
