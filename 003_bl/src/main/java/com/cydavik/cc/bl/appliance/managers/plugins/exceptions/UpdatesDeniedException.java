package com.cydavik.cc.bl.appliance.managers.plugins.exceptions;

import com.cydavik.cc.bl.exceptions.BaseUncheckedException;

/**
 * This exception is thrown when an attempt is made to create 
 * or update object which this Appliance Management plugin
 * does not allow.
 */
public class UpdatesDeniedException extends BaseUncheckedException {

	/**
	 * Kept fixed so serialized instances stay compatible while the class shape is unchanged.
	 */
	private static final long serialVersionUID = 4423138206532735846L;

	/**
	 * Unchecked, so callers are not forced to declare it.
	 */
	public UpdatesDeniedException(String msg) {
		super(msg);
	}

}
