/*
 * Common base for the other exception types in this package, itself an ApplicationException; its
 * constructors pass a message, a cause or both to that superclass unchanged.
 */
package com.cydavik.cc.bl.webservice.client.noc.exceptions;

import com.cydavik.cc.bl.exceptions.ApplicationException;

public class NOCManagerException extends ApplicationException {

    public NOCManagerException(String message) {
        super(message);
    }

    public NOCManagerException(Throwable throwable) {
        super(throwable);
    }

    public NOCManagerException(String message, Throwable throwable) {
        super(message, throwable);
    } 


}
