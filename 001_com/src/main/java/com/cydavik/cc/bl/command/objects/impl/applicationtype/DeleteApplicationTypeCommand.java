/*
 * Command that carries one application type key for a delete request; the key is stored and
 * returned unchanged.
 */
package com.cydavik.cc.bl.command.objects.impl.applicationtype;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.persistable.application.pk.ApplicationTypePK;

/**
 * Deletes the application type with the given key.
 */
public class DeleteApplicationTypeCommand extends AbstractCommand {

	private static final long serialVersionUID = 1230754312772341151L;

	/**
	 * Takes a key, not the whole object, unlike DeleteApplicationTemplateCommand.
	 */
	protected ApplicationTypePK applicationTypePK;

	public DeleteApplicationTypeCommand(ApplicationTypePK applicationTypePK) {
		super();
		this.applicationTypePK = applicationTypePK;
	}

	public ApplicationTypePK getApplicationTypePK() {
		return applicationTypePK;
	}
}
