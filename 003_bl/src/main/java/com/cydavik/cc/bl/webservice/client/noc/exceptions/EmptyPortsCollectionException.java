/*
 * Subtype of NOCManagerException, so a handler for that base type also catches it; its
 * constructors only forward their arguments.
 */
package com.cydavik.cc.bl.webservice.client.noc.exceptions;

public class EmptyPortsCollectionException extends NOCManagerException {

    public EmptyPortsCollectionException(String message) {
        super(message);
    }

    public EmptyPortsCollectionException(Throwable throwable) {
        super(throwable);
    }

    public EmptyPortsCollectionException(String message, Throwable throwable) {
        super(message, throwable);
    } 

}
