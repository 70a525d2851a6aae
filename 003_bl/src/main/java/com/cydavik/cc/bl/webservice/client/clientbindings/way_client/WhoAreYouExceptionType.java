/*
 * Checked exception carrying a fault text that serves both as the exception message and as the
 * value returned by getFault.
 */
package com.cydavik.cc.bl.webservice.client.clientbindings.way_client;

public class WhoAreYouExceptionType extends Exception {

    private String fault;

    public WhoAreYouExceptionType(String fault) {
        super(fault);
        this.fault = fault;
    }

    public String getFault() {
        return fault;
    }
}
