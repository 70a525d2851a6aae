package com.cydavik.cc.bl.query.loader.exceptions;

import com.cydavik.cc.bl.query.exceptions.QueryException;

/**
 * The base exception class specific to the Query loaders. All exceptions that can occur inside the Query loader
 * should be a subclass of this exception.
 */
public class QueryLoaderException extends QueryException {

    /**
     * The serial version UID is fixed so that serialized instances stay readable as long as the
     * class shape is compatible. Changing it breaks deserialization of previously stored
     * exceptions.
     */
    private static final long serialVersionUID = 3258410625397700401L;

    /**
     * Constructs an exception with the given msg.
     * @param msg The exception msg.
     */
    public QueryLoaderException(String msg) {
        super(msg);
    }
    /**
     * Contructs an exception with the given message and exception as a root cause.
     * @param msg The given exception msg.
     * @param cause The root cause for this exception.
     */
    public QueryLoaderException(String msg,Throwable cause) {
        super(msg,cause);
    }
    /**
     * Contructs an exception with the given exception as a root cause.
     * @param cause The root cause for this exception.
     */
    public QueryLoaderException(Throwable cause) {
        // The message is left to the superclass to derive from the cause.
        super(cause);
    }


}
