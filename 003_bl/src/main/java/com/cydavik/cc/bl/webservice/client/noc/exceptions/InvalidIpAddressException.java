/*
 * Subtype of NOCManagerException that adds no fields or behaviour, so a catch of the base type
 * also catches this one.
 */
package com.cydavik.cc.bl.webservice.client.noc.exceptions;

public class InvalidIpAddressException extends NOCManagerException {

    public InvalidIpAddressException(String message) {
        super(message);
    }

    public InvalidIpAddressException(Throwable throwable) {
        super(throwable);
    }

    public InvalidIpAddressException(String message, Throwable throwable) {
        super(message, throwable);
    } 


}
