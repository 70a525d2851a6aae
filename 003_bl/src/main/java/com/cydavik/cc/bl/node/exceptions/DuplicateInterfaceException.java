package com.cydavik.cc.bl.node.exceptions;

/**
 * This exception is thrown when an interface is duplicated.
 */
public class DuplicateInterfaceException extends InterfaceException {

    /**
     * Only a message constructor exists, so no cause can be chained to this exception.
     */
    private static final long serialVersionUID = -1187766075257488741L;

    /**
     * Constructs an instance of DuplicateInterfaceException with the specified detail message.
     * 
     * @param msg
     *            the detail message.
     */
    public DuplicateInterfaceException(final String msg) {
        super(msg);
    }
}
