package com.cydavik.cc.bl.appliance.category.exceptions;

import com.cydavik.cc.bl.appliance.exceptions.ApplianceException;

/**
 * <code>ApplianceCategoryException</code> represents exceptional situation from managedBean.
 */
public class ApplianceCategoryException extends ApplianceException {

	/**
	 * Fixed serial version so that serialized instances stay compatible across builds; changing it
	 * breaks deserialization of older instances.
	 */
	private static final long serialVersionUID = 3762819302730053685L;

	/**
	 * Constructor with a message.
	 * 
	 * @param message
	 *            Message describing reason of this exception.
	 */
	public ApplianceCategoryException(final String message) {
		// Passes the message up the hierarchy unchanged, with no cause attached.
		super(message);
	}

	/**
	 * Constructor which allows defining a root cause of this exception via <code>cause</code> - a
	 * pointer to instance of <code>Throwable</code>.
	 * 
	 * @param message
	 *            Message describing reason of this exception.
	 * @param cause
	 *            Root cause
	 */
	public ApplianceCategoryException(final String message, final Throwable cause) {
		// Keeps the original throwable as the cause, so its stack trace is reported together with
		// this one.
		super(message, cause);
	}

	/**
	 * Constructor which allows defining a root cause of this exception via <code>cause</code> - a
	 * pointer to instance of <code>Throwable</code>.
	 * 
	 * @param cause
	 *            Root cause
	 */
	public ApplianceCategoryException(final Throwable cause) {
		// Only the cause is given, so the message comes from the superclass handling of the cause.
		super(cause);
	}

}
