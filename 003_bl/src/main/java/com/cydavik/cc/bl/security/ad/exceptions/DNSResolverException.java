/*
 * Exception for DNS resolution failures, built on BaseUncheckedException; the constructors taking
 * arguments pass their message and cause straight to the base class.
 */
package com.cydavik.cc.bl.security.ad.exceptions;

import com.cydavik.cc.bl.exceptions.BaseUncheckedException;

/**
 * Exception which is thrown if a real DNS exception occurs
 *
 */
public class DNSResolverException extends BaseUncheckedException {

    public DNSResolverException(){}
    
    public DNSResolverException(String message, Throwable cause) {
        super(message, cause);
    }

    public DNSResolverException(String message) {
        super(message);
    }

    public DNSResolverException(Throwable cause) {
        super(cause);
    }

}
