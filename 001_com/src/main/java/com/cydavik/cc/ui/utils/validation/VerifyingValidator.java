package com.cydavik.cc.ui.utils.validation;

/**
 * Extends a Validator to give it a verify interface that will
 * be called during validation when the validator displays messages.
 */
public interface VerifyingValidator extends Validator {
	/**
	 * Verify implementation. Should return a displayable warning.
	 * @return OK, null; NOT_OK, warning message
	 */
	public String verify();
	/**
	 * When true and verify returns a warning, the controller treats the result as failed.
	 */
	public boolean shouldDisableComponent();
}
