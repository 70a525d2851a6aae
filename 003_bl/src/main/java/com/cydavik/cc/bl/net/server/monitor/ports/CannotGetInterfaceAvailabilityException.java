package com.cydavik.cc.bl.net.server.monitor.ports;

/**
 * Checked exception for failures to get an interface's availability; it adds nothing to Exception.
 */
public class CannotGetInterfaceAvailabilityException extends Exception {

	private static final long serialVersionUID = 496730108202077740L;

	/**
     * Constructor for CannotGetInterfaceAvailabilityException.
     */
    public CannotGetInterfaceAvailabilityException() {
        super();
    }

    /**
     * Constructor for CannotGetInterfaceAvailabilityException.
     * @param message String
     * @param cause Throwable
     */
    public CannotGetInterfaceAvailabilityException(final String message, final Throwable cause) {
        super(message, cause);
    }

    /**
     * Constructor for CannotGetInterfaceAvailabilityException.
     * @param message String
     */
    public CannotGetInterfaceAvailabilityException(final String message) {
        super(message);
    }

    /**
     * Constructor for CannotGetInterfaceAvailabilityException.
     * @param cause Throwable
     */
    public CannotGetInterfaceAvailabilityException(final Throwable cause) {
        super(cause);
    }

}
