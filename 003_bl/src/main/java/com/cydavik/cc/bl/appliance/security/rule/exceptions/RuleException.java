/*
 * Carries a rule failure up through ApplicationException, built from a message, a cause or both.
 * Each constructor passes its arguments to the matching superclass constructor.
 */
package com.cydavik.cc.bl.appliance.security.rule.exceptions;

import com.cydavik.cc.bl.exceptions.ApplicationException;

/**
 * Base of the rule exceptions (invalid rule, generation, loading).
 */
public class RuleException extends ApplicationException {

	private static final long serialVersionUID = 4617977693889186130L;

	public RuleException(String message) {
		super(message);
	}

	public RuleException(String message, Throwable cause) {
		super(message, cause);
	}

	public RuleException(Throwable cause) {
		super(cause);
	}
}
