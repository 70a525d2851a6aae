/*
 * Wraps one ApplicationType in a command result so the caller can read back the object that was
 * handed to the constructor.
 */
package com.cydavik.cc.bl.command.objects.impl.applicationtype.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;
import com.cydavik.cc.bl.objects.persistable.application.ApplicationType;

/**
 * The application type found by its key.
 */
public class GetApplicationTypeByPKCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = 1637794806779166500L;

	/**
	 * Set by the constructor and has no setter, but it is protected, so subclasses or same-package
	 * code can still replace it.
	 */
	protected ApplicationType applicationType;

	public GetApplicationTypeByPKCommandResult(ApplicationType applicationType) {
		super();
		this.applicationType = applicationType;
	}

	public ApplicationType getApplicationType() {
		return applicationType;
	}
}
