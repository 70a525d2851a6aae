/*
 * Signals that a command completed only in part. It carries a message, an underlying cause or both
 * up through the ApplicationException base, so callers can report what failed.
 */
package com.cydavik.cc.bl.command.exceptions;

import com.cydavik.cc.bl.exceptions.ApplicationException;

public class CommandPartialSuccessException extends ApplicationException
{
    public CommandPartialSuccessException(final String string)
    {
        super(string);
    }

    public CommandPartialSuccessException(final Throwable throwable)
    {
        super(throwable);
    }

    public CommandPartialSuccessException(final String string, final Throwable throwable)
    {
        super(string, throwable);
    }

}
