/*
 * Exception for an appliance-manager failure where a power strip is absent, offering the same
 * message and cause constructor forms as its parent.
 */
package com.cydavik.cc.bl.appliance.managers.plugins.powerstrip;

import com.cydavik.cc.bl.appliance.managers.exceptions.ApplianceManagerException;

public class NoSuchPowerStripException extends ApplianceManagerException {
	
	/**
	 * Changing this value stops previously serialized instances from deserializing.
	 */
	private static final long serialVersionUID = 7154881630408916663L;
	
	public NoSuchPowerStripException(){
		super("Power strip missing");
	}
	
	public NoSuchPowerStripException(String message, Throwable cause){
		super(message, cause);
	}
	
	public NoSuchPowerStripException(String message){
		super(message);
	}
	
	public NoSuchPowerStripException(Throwable cause){
		super(cause);
	}
	
}
