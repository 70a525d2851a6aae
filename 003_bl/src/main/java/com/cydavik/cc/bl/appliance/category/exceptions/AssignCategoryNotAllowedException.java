package com.cydavik.cc.bl.appliance.category.exceptions;

/**
 * A category exception for a category assignment that is refused. Callers that catch
 * ApplianceCategoryException also catch this one, so it must be caught first where it needs
 * separate handling.
 */
public class AssignCategoryNotAllowedException extends
		ApplianceCategoryException {

	/**
	 * Fixed serial version for serialization compatibility. Keep it unchanged unless the
	 * serialized form changes on purpose.
	 */
	private static final long serialVersionUID = 3258128076763182129L;

	/**
	 * Constructor with a message.
	 * 
	 * @param message
	 *            Message describing reason of this exception.
	 */
	public AssignCategoryNotAllowedException(final String message) {
		// Message only, with no cause chained.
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
	public AssignCategoryNotAllowedException(final String message, final Throwable cause) {
		// Chains the underlying failure as the cause, so it is not lost when the exception is
		// rethrown.
		super(message, cause);
	}

	/**
	 * Constructor which allows defining a root cause of this exception via <code>cause</code> - a
	 * pointer to instance of <code>Throwable</code>.
	 * 
	 * @param cause
	 *            Root cause
	 */
	public AssignCategoryNotAllowedException(final Throwable cause) {
		// Wraps a cause without a message of its own.
		super(cause);
	}

}
