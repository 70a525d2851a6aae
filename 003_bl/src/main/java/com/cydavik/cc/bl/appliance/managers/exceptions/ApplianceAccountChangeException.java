package com.cydavik.cc.bl.appliance.managers.exceptions;

/**
 * Thrown for a failed account change on an appliance; as an ApplianceManagerException it reaches
 * any handler written for that base type.
 */
public class ApplianceAccountChangeException extends ApplianceManagerException {

	/**
	 * Fixed so serialized instances stay readable after the class is recompiled.
	 */
	private static final long serialVersionUID = 6959453135373014849L;
	
	/**
	 * Constructs a new ApplianceAccountChangeException with the specified detail.
	 *
	 * @param message
	 *            the detail message.
	 *
	 */
	public ApplianceAccountChangeException(String message) {
		super(message);
	}

	/**
	 * Constructs a new ApplianceAccountChangeException with specified detail message and throwable.
	 *
	 * @param message
	 *            the detail message.
	 * @param throwable
	 *            the throwable.
	 *
	 */
	public ApplianceAccountChangeException(String message, Throwable throwable) {
		super(message, throwable);
	}

	/**
	 * Constructs a new ApplianceAccountChangeException with specified detail and throwable.
	 *
	 * @param throwable
	 *            the throwable.
	 *
	 */
	public ApplianceAccountChangeException(Throwable throwable) {
		super(throwable);
	}
}
