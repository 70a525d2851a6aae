package com.cydavik.cc.ui.utils.validation;

/**
 * Interface used with Validator whose failures are reported as warnings
 * while the component is still disabled.
 */
public interface VerifyAndDisableValidator {
	
	/** Returns true if button should be disabled **/
	public boolean shouldDisplayAndDisable();
	
}
