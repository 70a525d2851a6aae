package com.cydavik.cc.bl.ftp.exceptions;

import com.cydavik.cc.bl.exceptions.ApplicationException;

/**
 * Suppresses warnings because ApplicationException is marked deprecated.
 */
@SuppressWarnings("deprecation")
public class FTPManagerException extends ApplicationException {
    private static final long serialVersionUID = 3546647615766083638L;

    /**
     * @param msg - Log message
     */
    public FTPManagerException(String msg)
    {
        // The message doubles as the log text, as the parameter description says.
        super(msg);
    }
    
    /**
     * @param msg - Log message
     * @param rootCause - error thrown
     */
    public FTPManagerException(String msg, Throwable rootCause)
    {
        super(msg, rootCause);
    }

    /**
     * @param rootCause - error thrown
     */
    public FTPManagerException(Throwable rootCause)
    {
        super(rootCause);
    }
}
