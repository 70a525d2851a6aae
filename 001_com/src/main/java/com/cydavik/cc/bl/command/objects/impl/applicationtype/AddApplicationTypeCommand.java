/*
 * Command that carries an application type object for an add request; the constructor stores the
 * reference and the getter returns it.
 */
package com.cydavik.cc.bl.command.objects.impl.applicationtype;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.persistable.application.ApplicationType;

/**
 * Adds an application type.
 */
public class AddApplicationTypeCommand extends AbstractCommand {

	private static final long serialVersionUID = 1200885651131197125L;

	/**
	 * No null check is made; the reference is kept, not copied.
	 */
	protected ApplicationType applicationType;

	public AddApplicationTypeCommand(ApplicationType applicationType) {
		super();
		this.applicationType = applicationType;
	}

	public ApplicationType getApplicationType() {
		return applicationType;
	}
}
