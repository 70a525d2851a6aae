/*
 * Command that carries an application template holding the new values for an update; the
 * constructor stores it and the getter returns it.
 */
package com.cydavik.cc.bl.command.objects.impl.applicationtemplate;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.persistable.application.ApplicationTemplate;

/**
 * Updates an application template.
 */
public class UpdateApplicationTemplateCommand extends AbstractCommand {

	private static final long serialVersionUID = 2014496912847017024L;

	/**
	 * The whole object is passed by reference, not a key plus changes, so every field it holds
	 * goes to the handler.
	 */
	protected ApplicationTemplate applicationTemplate;

	public UpdateApplicationTemplateCommand(ApplicationTemplate applicationTemplate) {
		super();
		this.applicationTemplate = applicationTemplate;
	}

	public ApplicationTemplate getApplicationTemplate() {
		return applicationTemplate;
	}
}
