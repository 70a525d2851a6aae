package com.cydavik.cc.bl.command.objects.impl.common.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;

/**
 * Result of a command that failed. Before it is written to a client the server replaces the
 * throwable by its text (setThrowableAsString, setMessage, setThrowable(null)), so a client reads
 * the message, the localized message and the throwable text rather than the throwable itself.
 */
public class ErrorCommandResult extends AbstractCommandResult {

	/**
	 * Changing this breaks reading of results serialized under the current value, so it moves only
	 * with an incompatible change to the fields.
	 */
	private static final long serialVersionUID = 3978428713316266286L;

	protected Throwable throwable;
	protected String throwableAsString;
	protected String message;
	/**
	 * Text meant for the user; null when there is none.
	 */
	protected String localizedMessage;

	/**
	 * An error described by a text, which serves as message, throwable text and text for the
	 * user. The text is kept in an Exception too, so it survives the server replacing the message
	 * by that of the throwable.
	 */
	public ErrorCommandResult(String message) {
		this(new Exception(message));
		// Overwrites the form the other constructor stored ("java.lang.Exception: disk full" for
		// the text "disk full"), so the client gets the bare text.
		this.throwableAsString = message;
		this.localizedMessage = message;
	}

	public ErrorCommandResult(Throwable throwable) {
		this.throwable = throwable;
		// String.valueOf turns a null throwable into the text "null", not null. Otherwise this is
		// the class name followed by the message.
		this.throwableAsString = String.valueOf(throwable);
		// Stays null for a null throwable and for one built without a message.
		this.message = throwable != null ? throwable.getMessage() : null;
	}

	public Throwable getThrowable() {
		return throwable;
	}

	public void setThrowable(Throwable throwable) {
		this.throwable = throwable;
	}

	public String getThrowableAsString() {
		return throwableAsString;
	}

	public void setThrowableAsString(String throwableAsString) {
		this.throwableAsString = throwableAsString;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getLocalizedMessage() {
		return localizedMessage;
	}

	public void setLocalizedMessage(String localizedMessage) {
		this.localizedMessage = localizedMessage;
	}

	public String toString() {
		// Shows only the message, so a result without one prints as "...ErrorCommandResult: null".
		return getClass().getName() + ": " + message;
	}
}
