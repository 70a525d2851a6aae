/*
 * A checked fault that carries one string, used both as the exception message and as the value
 * getFault returns.
 */
package com.cydavik.cc.bl.webservice.client.clientbindings.way_client;

public class WhoAreYouException extends java.lang.Exception {
    private String fault;

    public WhoAreYouException (String fault) {
        super (fault);
        this.fault = fault;
    }

    public String getFault() {
        return fault;
    }
}
