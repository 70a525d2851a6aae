/*
 * Subtype of NOCManagerException that holds only what its constructors hand to the superclass: a
 * message, a cause, or both.
 */
package com.cydavik.cc.bl.webservice.client.noc.exceptions;

public class UnsupportedServicesException extends NOCManagerException {

    public UnsupportedServicesException(String message) {
        super(message);
    }

    public UnsupportedServicesException(Throwable throwable) {
        super(throwable);
    }

    public UnsupportedServicesException(String message, Throwable throwable) {
        super(message, throwable);
    } 


}
