package com.cydavik.cc.web.exception;

/******

 Exception that is thrown by intercept method in command processor
 This means that command is broken from execution but no action is performed
 ******/

public class CommandInterceptException extends CommandException {
    /**
     * Signals that a command was stopped with no action performed. Callers can catch it apart from
     * other CommandExceptions.
     */
    public CommandInterceptException(String message) {
        super(message);
    }

    public CommandInterceptException(String message, Throwable throwable) {
        super(message, throwable);
    }

    public CommandInterceptException(Throwable throwable) {
        super(throwable);
    }
}
