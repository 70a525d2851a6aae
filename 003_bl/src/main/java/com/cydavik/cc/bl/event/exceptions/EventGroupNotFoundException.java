package com.cydavik.cc.bl.event.exceptions;

/**
 * An EventGroup with the given identifier not found.
 */
public class EventGroupNotFoundException extends EventGroupException {
    /**
     * Required for serialization
     */
    private static final long serialVersionUID = 3257285833626563891L;


    /**
     * Signals that no event group matches the given identifier; a subtype of EventGroupException,
     * so broader handlers still catch it.
     */
    public EventGroupNotFoundException(String message) {
        super(message);
    }


    public EventGroupNotFoundException(String message, Throwable cause) {
        super(message, cause);
    }


    public EventGroupNotFoundException(Throwable cause) {
        super(cause);
    }
    
}
