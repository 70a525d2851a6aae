/*
 * Checked service error that fills the code and message fields inherited from
 * CCWebServiceException. It takes them either directly or by copying another such exception.
 */
package com.cydavik.cc.bl.webservice.service.logging.exceptions;

import com.cydavik.cc.bl.webservice.common.exceptions.CCWebServiceException;

public class LoggingManagementException extends CCWebServiceException
{
    public LoggingManagementException (String code, String message)
    {
        this.code = code;
        this.message = message;
    }
    
    public LoggingManagementException (CCWebServiceException e)
    {
        this.code = e.getCode();
        this.message = e.getMessage();
    }
}
