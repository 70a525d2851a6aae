/*
 * Lets report-processing failures be caught apart from other ApplicationException subtypes; the
 * class keeps no state of its own and each constructor only forwards to the superclass.
 */
package com.cydavik.cc.bl.report.exceptions;

import com.cydavik.cc.bl.exceptions.ApplicationException;

/**
 * Throws whenever there are a problem with report processor. 
 */
public class ReportProcessorException extends ApplicationException 
{   
    private static final long serialVersionUID = 4049356426629429301L;

    public ReportProcessorException(String message) 
    {
        super(message);
    }
    
    public ReportProcessorException(Throwable throwable) 
    {
    	super(throwable);
    }

    /**
     * Use this when rethrowing, so the processor-specific message travels together with the
     * exception that triggered it.
     */
    public ReportProcessorException(String message, Throwable throwable) 
    {
        super(message, throwable);
    }
}
