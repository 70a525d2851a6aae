/*
 * Narrower CustomViewException for a view that was not found; each constructor only forwards
 * message and cause, so a handler for CustomViewException covers it too.
 */
package com.cydavik.cc.bl.appliance.application.exceptions;

public class CustomViewNotFoundException extends CustomViewException
{

    private static final long serialVersionUID = 3544948853188145968L;

    public CustomViewNotFoundException( String message )
    {
        super(message);
    }

    public CustomViewNotFoundException( String message, Throwable cause )
    {
        super(message, cause);
    }

    public CustomViewNotFoundException( Throwable cause )
    {
        super(cause);
    }
}
