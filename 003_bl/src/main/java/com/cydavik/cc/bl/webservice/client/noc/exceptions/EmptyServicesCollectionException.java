/*
 * Subtype of NOCManagerException with no state of its own; each of its three constructors passes a
 * message, a cause or both straight to the superclass.
 */
package com.cydavik.cc.bl.webservice.client.noc.exceptions;

public class EmptyServicesCollectionException extends NOCManagerException {

    public EmptyServicesCollectionException(String message) {
        super(message);
    }

    public EmptyServicesCollectionException(Throwable throwable) {
        super(throwable);
    }

    public EmptyServicesCollectionException(String message, Throwable throwable) {
        super(message, throwable);
    } 

}
