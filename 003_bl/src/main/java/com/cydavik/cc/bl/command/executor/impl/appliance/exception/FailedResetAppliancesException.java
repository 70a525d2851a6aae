package com.cydavik.cc.bl.command.executor.impl.appliance.exception;

import com.cydavik.cc.bl.exceptions.ApplicationException;

/**
 * This exception is thrown when resetting one or more appliances failed.
 */
public class FailedResetAppliancesException extends ApplicationException
{

    /**
     * Raised when every appliance in a reset failed, as opposed to the partial-failure case
     * covered by ResetAppliancesException.
     */
    public FailedResetAppliancesException(String message) {
        super(message);
    }

    public FailedResetAppliancesException(Throwable throwable) {
        super(throwable);
    }

    public FailedResetAppliancesException(String message, Throwable throwable) {
        super(message, throwable);
    }
}
