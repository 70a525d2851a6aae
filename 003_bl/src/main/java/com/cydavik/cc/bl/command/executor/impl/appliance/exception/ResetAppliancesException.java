package com.cydavik.cc.bl.command.executor.impl.appliance.exception;

import com.cydavik.cc.bl.command.exceptions.CommandPartialSuccessException;

/**
 * This exception is thrown when resetting one or more appliances failed
 * while the others succeeded.
 */
public class ResetAppliancesException extends CommandPartialSuccessException
{

    /**
     * Extends CommandPartialSuccessException so callers can tell a mixed outcome apart from
     * FailedResetAppliancesException, where nothing succeeded.
     */
    public ResetAppliancesException(String message) {
        super(message);
    }

    public ResetAppliancesException(Throwable throwable) {
        super(throwable);
    }

    public ResetAppliancesException(String message, Throwable throwable) {
        super(message, throwable);
    }
}
