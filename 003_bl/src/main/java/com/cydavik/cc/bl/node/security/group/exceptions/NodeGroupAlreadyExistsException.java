package com.cydavik.cc.bl.node.security.group.exceptions;

/**
 * Exception thrown when a node group already exists.
 */
public class NodeGroupAlreadyExistsException extends NodeGroupException {

	/**
	 * Serialized form identifier; it must stay fixed, because changing it makes instances
	 * serialized with the old value fail to deserialize.
	 */
	private static final long serialVersionUID = 2229858891932132756L;

	/**
	 * Constructs a new exception with the specified detail message. The cause
	 * is not initialized, and may subsequently be initialized by a call to
	 * {@link #initCause}.
	 * 
	 * @param message
	 *            the detail message. The detail message is saved for later
	 *            retrieval by the {@link #getMessage()} method.
	 */
	public NodeGroupAlreadyExistsException(String message) {
		// Delegates to NodeGroupException, so callers that catch NodeGroupException or
		// NodeException also catch this exception.
		super(message);
	}

	/**
	 * Constructs a new exception with the specified detail message and cause.
	 * 
	 * <p>
	 * Note that the detail message associated with <code>cause</code> is not
	 * automatically incorporated into this exception's detail message.
	 * 
	 * @param message
	 *            the detail message (which is saved for later retrieval by the
	 *            {@link #getMessage()} method).
	 * @param cause
	 *            the cause (which is saved for later retrieval by the
	 *            {@link #getCause()} method). (A <tt>null</tt> value is
	 *            permitted, and indicates that the cause is nonexistent or
	 *            unknown.)
	 */
	public NodeGroupAlreadyExistsException(String message, Throwable cause) {
		// The cause's message is not copied into this message, so a caller that needs it must read
		// it through getCause().
		super(message, cause);
	}

	/**
	 * Constructs a new exception with the specified cause and a detail message
	 * of <tt>(cause==null ? null : cause.toString())</tt> (which typically
	 * contains the class and detail message of <tt>cause</tt>). This
	 * constructor is useful for exceptions that are little more than wrappers
	 * for other throwables (for example, {@link java.security.PrivilegedActionException
	 * security.PrivilegedActionException}).
	 * 
	 * @param cause
	 *            the cause (which is saved for later retrieval by the
	 *            {@link #getCause()} method). (A <tt>null</tt> value is
	 *            permitted, and indicates that the cause is nonexistent or
	 *            unknown.)
	 */
	public NodeGroupAlreadyExistsException(Throwable cause) {
		// With a null cause the detail message is also null, so getMessage() returns null.
		super(cause);
	}

}
