/*
 * Signals a failure while an event is processed, as an ApplicationException; every constructor
 * passes its arguments unchanged to the parent.
 */
package com.cydavik.cc.bl.event.exceptions;

import com.cydavik.cc.bl.exceptions.ApplicationException;

/**
 * Exception thrown if something goes wrong while processing an event
 **/
public class EventProcessorException extends ApplicationException {
    private static final long serialVersionUID = 3834025853360092471L;

    public EventProcessorException(String message) {
        super(message);
    }
    
    public EventProcessorException(String message, Throwable cause) {
        super(message, cause);
    }
    
    /**
     * Wraps a failure without a message of its own.
     */
    public EventProcessorException(Throwable source) {
        super(source);
    }
}
