package com.cydavik.cc.bl.appliance.managers.plugins.rdm.actions;

import com.cydavik.cc.bl.exceptions.ApplicationException;

/**
 * exception that indicates that the rdm device failed the type check.
 */
public class TypeCheckException extends ApplicationException {
    /**
     * Fixed so serialized instances stay readable across compatible class changes.
     */
    private static final long serialVersionUID = -3335829760849897077L;

    public TypeCheckException(String msg) {
        super(msg);
    }
}
