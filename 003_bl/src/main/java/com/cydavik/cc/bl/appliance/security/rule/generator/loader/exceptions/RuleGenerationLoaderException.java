/*
 * Error raised by rule generation loaders, built from a message, a cause, or both; it extends the
 * rule exception type, so handlers of that type also catch it.
 */
package com.cydavik.cc.bl.appliance.security.rule.generator.loader.exceptions;

import com.cydavik.cc.bl.appliance.security.rule.exceptions.RuleException;

public class RuleGenerationLoaderException extends RuleException {

	/**
	 * Fixed serial version keeps serialized instances compatible.
	 */
	private static final long serialVersionUID = 4121135822784444724L;

	public RuleGenerationLoaderException(String message) {
		super(message);
	}

	public RuleGenerationLoaderException(Throwable throwable) {
		super(throwable);
	}

	public RuleGenerationLoaderException(String message, Throwable throwable) {
		super(message, throwable);
	}
}
