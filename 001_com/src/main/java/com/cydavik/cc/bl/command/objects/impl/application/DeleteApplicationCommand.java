/*
 * Command that carries one application key for a delete request; the key is stored as given and
 * returned by getPk.
 */
package com.cydavik.cc.bl.command.objects.impl.application;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.persistable.application.pk.ApplicationPK;

/**
 * Deletes the application with the given key.
 */
public class DeleteApplicationCommand extends AbstractCommand {

	private static final long serialVersionUID = 4157397698834766329L;

	/**
	 * No null check, so a null key reaches the handler as null.
	 */
	protected ApplicationPK pk;

	public DeleteApplicationCommand(ApplicationPK pk) {
		super();
		this.pk = pk;
	}

	public ApplicationPK getPk() {
		return pk;
	}
}
