/*
 * Command that carries a whole application template for a delete request; the reference is stored
 * and returned unchanged.
 */
package com.cydavik.cc.bl.command.objects.impl.applicationtemplate;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.persistable.application.ApplicationTemplate;

/**
 * Deletes an application template.
 */
public class DeleteApplicationTemplateCommand extends AbstractCommand {

	private static final long serialVersionUID = 626974079723833974L;

	/**
	 * Takes the full template object, not a key, unlike DeleteApplicationCommand and
	 * DeleteApplicationTypeCommand.
	 */
	protected ApplicationTemplate applicationTemplate;

	public DeleteApplicationTemplateCommand(ApplicationTemplate applicationTemplate) {
		super();
		this.applicationTemplate = applicationTemplate;
	}

	public ApplicationTemplate getApplicationTemplate() {
		return applicationTemplate;
	}
}
