/*
 * Marks failures while producing XML report data with their own ApplicationException subtype, so
 * callers can react to them separately; all three constructors simply forward to the superclass.
 */
package com.cydavik.cc.bl.report.exceptions;

import com.cydavik.cc.bl.exceptions.ApplicationException;

/**
 * Throws whenever there are a problem with creating XML report data.
 */
public class XMLReportBuilderException extends ApplicationException 
{   
    private static final long serialVersionUID = 3762531209225581113L;

    public XMLReportBuilderException(String message) 
    {
        super(message);
    }
    
    public XMLReportBuilderException(Throwable throwable) 
    {
        super(throwable);
    }

    /**
     * Preferred when wrapping a lower-level exception, because it keeps that exception as the
     * cause while adding a report-specific message.
     */
    public XMLReportBuilderException(String message, Throwable throwable) 
    {
        super(message, throwable);
    }
}
