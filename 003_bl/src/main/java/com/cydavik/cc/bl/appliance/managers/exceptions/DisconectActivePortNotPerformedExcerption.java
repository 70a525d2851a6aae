/*
 * ApplianceException subtype built only from a message; it has no constructor taking a cause.
 */
package com.cydavik.cc.bl.appliance.managers.exceptions;

public class DisconectActivePortNotPerformedExcerption extends
		ApplianceException {

	private static final long serialVersionUID = -2168073331478896918L;
	
	public DisconectActivePortNotPerformedExcerption(String message) {
		super(message);
	}
}
