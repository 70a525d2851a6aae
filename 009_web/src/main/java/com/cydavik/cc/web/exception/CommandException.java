package com.cydavik.cc.web.exception;

/******

 Base Command Exception
 This is uniform way to handle execution problems

 ******/

public class CommandException extends Exception {

    /**
     * Kept here rather than passed to the superclass; read it through getInternalException.
     */
    private Throwable throwable;

    public CommandException(String message){
        super(message);
    }

    public CommandException(String message, Throwable throwable){
        super(message);
        this.throwable = throwable;
    }

    public CommandException(Throwable throwable){
        // Takes its message from the cause; a null cause throws NullPointerException.
        this(throwable.getMessage(),throwable);
    }

    public Throwable getInternalException(){
        return throwable;
    }
}
