/*
 * ApplicationManagerException subtype signalling a duplicate application name; it adds no state,
 * and each constructor hands message and cause unchanged to the superclass.
 */
package com.cydavik.cc.bl.appliance.application.exceptions;

public class DublicateApplicationNameException
	extends ApplicationManagerException
{

    private static final long serialVersionUID = 3258407326829393203L;

    public DublicateApplicationNameException(String message)
    {
        super(message);
    }

    public DublicateApplicationNameException(String message, Throwable cause)
    {
        super(message, cause);
    }

    public DublicateApplicationNameException(Throwable cause)
    {
        super(cause);
    }
}
