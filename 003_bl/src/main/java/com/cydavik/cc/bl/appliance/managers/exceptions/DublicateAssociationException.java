/*
 * Message-only exception extending ApplianceManagerException directly, so a catch for
 * ApplianceException misses it.
 */
package com.cydavik.cc.bl.appliance.managers.exceptions;

public class DublicateAssociationException extends ApplianceManagerException {
	private static final long serialVersionUID = -7090645906978144668L;

	public DublicateAssociationException(String message){
		super(message);
	}
}
