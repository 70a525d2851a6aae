/*
 * Base exception for custom view failures under ApplicationException; CustomViewNotFoundException
 * extends it, so catching this type also catches the not-found case.
 */
package com.cydavik.cc.bl.appliance.application.exceptions;

import com.cydavik.cc.bl.exceptions.ApplicationException;

public class CustomViewException extends ApplicationException
{

    private static final long serialVersionUID = 3258413923983503929L;

    public CustomViewException( String message )
    {
        super(message);
    }

    public CustomViewException(String message, Throwable cause)
    {
        super(message, cause);
    }

    public CustomViewException(Throwable cause)
    {
        super(cause);
    }
}
