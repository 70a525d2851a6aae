package com.cydavik.cc.bl.report.exceptions;

import com.cydavik.cc.bl.exceptions.ApplicationException;

/**
 * Throws whenever there are a problem with transform XML data to defined format.
 */
public class XSLTReportTransformerException extends ApplicationException 
{   
    /**
     * Fixed serialization id; changing it breaks deserialization of instances serialized before
     * the change, so leave it as is.
     */
    private static final long serialVersionUID = 3256727285930669111L;

    public XSLTReportTransformerException(String message) 
    {
        super(message);
    }
    
    public XSLTReportTransformerException(Throwable throwable) 
    {
        super(throwable);
    }

    public XSLTReportTransformerException(String message, Throwable throwable) 
    {
        super(message, throwable);
    }
}
