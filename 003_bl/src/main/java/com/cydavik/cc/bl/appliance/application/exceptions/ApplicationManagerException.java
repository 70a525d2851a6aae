/*
 * Exception for application manager failures, extending ApplicationException; its constructors
 * only forward a message, a cause, or both to the superclass.
 */
package com.cydavik.cc.bl.appliance.application.exceptions;

import com.cydavik.cc.bl.exceptions.ApplicationException;

public class ApplicationManagerException
	extends ApplicationException
{

    /**
     * A fixed version id keeps serialized instances compatible.
     */
    private static final long serialVersionUID = 3618416008197845559L;

    public ApplicationManagerException(String message)
    {
        super(message);
    }

    public ApplicationManagerException(String message, Throwable cause)
    {
        super(message, cause);
    }

    public ApplicationManagerException(Throwable cause)
    {
        super(cause);
    }
}
