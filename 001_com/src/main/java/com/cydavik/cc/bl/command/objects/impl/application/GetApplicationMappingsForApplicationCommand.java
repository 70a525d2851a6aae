/*
 * Command that carries an application key for reading that application's mappings; the constructor
 * stores the key and the getter returns it.
 */
package com.cydavik.cc.bl.command.objects.impl.application;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.persistable.application.pk.ApplicationPK;

/**
 * Gets the mappings of an application.
 */
public class GetApplicationMappingsForApplicationCommand extends AbstractCommand {

	private static final long serialVersionUID = 3503060288605960613L;

	/**
	 * Stored as given; a null key reaches the handler unchanged.
	 */
	protected ApplicationPK applicationPK;

	public GetApplicationMappingsForApplicationCommand(ApplicationPK applicationPK) {
		super();
		this.applicationPK = applicationPK;
	}

	public ApplicationPK getApplicationPK() {
		return applicationPK;
	}
}
