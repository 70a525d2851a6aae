package com.cydavik.cc.bl.node.exceptions;

/**
 * This exception is thrown when an active interface cannot be managed.
 */
public class InterfaceActiveException extends InterfaceException {

    /**
     * A fixed serialVersionUID keeps serialized instances compatible; change it only when the
     * serialized fields change.
     */
    private static final long serialVersionUID = -1562588953582666574L;

    /**
     * Constructs an instance of InterfaceActiveException with the specified detail message.
     * 
     * @param msg
     *            the detail message.
     * @param cause
     *            the inner exception
     */
    public InterfaceActiveException(final String msg, final Throwable cause) {
        super(msg, cause);
    }

    /**
     * Constructs an instance of InterfaceActiveException with the specified detail message.
     * 
     * @param msg
     *            the detail message.
     */
    public InterfaceActiveException(final String msg) {
        super(msg);
    }

    /**
     * Constructs an instance of InterfaceActiveException with the specified cause.
     * 
     * @param cause
     *            the inner exception
     */
    public InterfaceActiveException(final Throwable cause) {
        // With a cause only, the message comes from the superclass constructor for that cause.
        super(cause);
    }
}
