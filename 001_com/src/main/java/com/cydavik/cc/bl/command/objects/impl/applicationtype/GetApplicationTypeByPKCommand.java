/*
 * Command that carries one application type key for a lookup; the constructor stores it and the
 * getter returns it.
 */
package com.cydavik.cc.bl.command.objects.impl.applicationtype;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.persistable.application.pk.ApplicationTypePK;

/**
 * Gets the application type with the given key.
 */
public class GetApplicationTypeByPKCommand extends AbstractCommand {

	private static final long serialVersionUID = 1534814959920776971L;

	/**
	 * Stored as given, so a null key is passed on to the handler unchanged.
	 */
	protected ApplicationTypePK applicationTypePK;

	public GetApplicationTypeByPKCommand(ApplicationTypePK applicationTypePK) {
		super();
		this.applicationTypePK = applicationTypePK;
	}

	public ApplicationTypePK getApplicationTypePK() {
		return applicationTypePK;
	}
}
