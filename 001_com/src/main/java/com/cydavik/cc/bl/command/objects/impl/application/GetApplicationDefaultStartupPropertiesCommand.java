/*
 * Command that carries one application key for reading default startup properties; the key is set
 * once in the constructor and returned by the getter.
 */
package com.cydavik.cc.bl.command.objects.impl.application;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.persistable.application.pk.ApplicationPK;

/**
 * Gets the default startup properties of an application.
 */
public class GetApplicationDefaultStartupPropertiesCommand extends AbstractCommand {

	private static final long serialVersionUID = 4482526231167622197L;

	/**
	 * No check is made here, so a null key is passed on as null.
	 */
	protected ApplicationPK applicationPK;

	public GetApplicationDefaultStartupPropertiesCommand(ApplicationPK applicationPK) {
		super();
		this.applicationPK = applicationPK;
	}

	public ApplicationPK getApplicationPK() {
		return applicationPK;
	}
}
