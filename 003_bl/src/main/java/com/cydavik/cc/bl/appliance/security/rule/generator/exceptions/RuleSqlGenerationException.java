package com.cydavik.cc.bl.appliance.security.rule.generator.exceptions;

import com.cydavik.cc.bl.appliance.security.rule.exceptions.RuleException;

/**
 * This class defines a generic exception raised when an error occurs during the
 * conversion between an appliance security rule to a SQL.
 *
 */
public class RuleSqlGenerationException extends RuleException {
    /**
     * Wraps loader and lookup failures as well as messages for null or unsupported rules.
     */
    private static final long serialVersionUID = 3257283643176400688L;

    /**
     * Cause exception.
     *
     * @param msg is a message for the exception
     */
    public RuleSqlGenerationException(String msg) {
        super(msg);
    }

    /**
     * Cause exception.
     *
     * @param e a generic throwable.
     */
    public RuleSqlGenerationException(Throwable e) {
        // Used to wrap lookup and loader exceptions so callers can handle a single type.
        super(e);
    }

    /**
     * Cause exception.
     *
     * @param msg is a message for the exception
     * @param e a generic throwable.
     */
    public RuleSqlGenerationException(String msg, Throwable e) {
        super(msg, e);
    }
}
