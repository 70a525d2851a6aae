/*
 * Subclass of ApplicationManagerException for a missing default application; handlers catching
 * ApplicationManagerException receive it as well, and its constructors only forward message and
 * cause.
 */
package com.cydavik.cc.bl.appliance.application.exceptions;

public class DefaultApplicationNotFoundException
	extends ApplicationManagerException
{

    private static final long serialVersionUID = 3761124925280236342L;

    public DefaultApplicationNotFoundException(String message)
    {
        super(message);
    }

    public DefaultApplicationNotFoundException(String message, Throwable cause)
    {
        super(message, cause);
    }

    public DefaultApplicationNotFoundException(Throwable cause)
    {
        super(cause);
    }
}
