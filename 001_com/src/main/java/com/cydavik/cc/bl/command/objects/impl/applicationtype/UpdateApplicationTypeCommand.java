/*
 * Command that carries an application type with new values for an update; the constructor stores
 * the reference and the getter returns it.
 */
package com.cydavik.cc.bl.command.objects.impl.applicationtype;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.persistable.application.ApplicationType;

/**
 * Updates an application type.
 */
public class UpdateApplicationTypeCommand extends AbstractCommand {

	private static final long serialVersionUID = 4585495444185983572L;

	/**
	 * Passed by reference, so changes made by the caller after construction show through the
	 * getter.
	 */
	protected ApplicationType applicationType;

	public UpdateApplicationTypeCommand(ApplicationType applicationType) {
		super();
		this.applicationType = applicationType;
	}

	public ApplicationType getApplicationType() {
		return applicationType;
	}
}
