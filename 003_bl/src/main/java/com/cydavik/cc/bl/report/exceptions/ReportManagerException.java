/*
 * Gives report-management failures their own ApplicationException subtype, so a catch block can
 * single them out; each constructor passes its arguments unchanged to the superclass.
 */
package com.cydavik.cc.bl.report.exceptions;

import com.cydavik.cc.bl.exceptions.ApplicationException;

/**
 * Throws whenever there are a problem with report.
 */
public class ReportManagerException extends ApplicationException 
{   
    /**
     * Pinning this value stops Java from deriving one from the class shape, which would shift
     * whenever members change and break deserialization.
     */
    private static final long serialVersionUID = 4049921575606499632L;

    public ReportManagerException(String message) 
    {
        super(message);
    }
    
    public ReportManagerException(String message, Throwable throwable) {
        super(message, throwable);
    }

    public ReportManagerException(Throwable throwable) {
        super(throwable);
    }
}
