/*
 * Signals that building a tabular report scheme failed, as a distinct ApplicationException
 * subtype; it adds no fields or logic, and each of its constructors hands its message, cause or
 * both to the superclass.
 */
package com.cydavik.cc.bl.report.exceptions;

import com.cydavik.cc.bl.exceptions.ApplicationException;

/**
 * Throws whenever there are a problem with creating tabular report scheme.
 */
public class TabularReportSchemeBuilderException extends ApplicationException 
{   
    private static final long serialVersionUID = 3906652998582417456L;

    public TabularReportSchemeBuilderException(String message) 
    {
        super(message);
    }
    
    public TabularReportSchemeBuilderException(Throwable throwable) 
    {
        super(throwable);
    }

    /**
     * Pairing a message with the cause lets a caller see both what scheme step failed and the
     * exception underneath.
     */
    public TabularReportSchemeBuilderException(String message, Throwable throwable) 
    {
        super(message, throwable);
    }
}
