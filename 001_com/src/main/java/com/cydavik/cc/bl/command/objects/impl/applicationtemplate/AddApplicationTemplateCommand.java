/*
 * Command that carries a whole application template object for an add request; the constructor
 * stores the reference and the getter returns it.
 */
package com.cydavik.cc.bl.command.objects.impl.applicationtemplate;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.persistable.application.ApplicationTemplate;

/**
 * Adds an application template.
 */
public class AddApplicationTemplateCommand extends AbstractCommand {

	private static final long serialVersionUID = 658923338378359671L;

	/**
	 * Stored by reference with no null check, so the handler sees any later changes made by the
	 * caller.
	 */
	protected ApplicationTemplate applicationTemplate;

	public AddApplicationTemplateCommand(ApplicationTemplate applicationTemplate) {
		super();
		this.applicationTemplate = applicationTemplate;
	}

	public ApplicationTemplate getApplicationTemplate() {
		return applicationTemplate;
	}
}
