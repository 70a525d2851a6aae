package com.cydavik.cc.bl.webservice.client.clientbindings.de_client;

/**
 * Checked fault of the DataExchange operations; the message and getFault both return the same
 * fault string.
 */
public class DataExchangeException extends java.lang.Exception {
    private String fault;

    /**
     * A null fault cannot be sent, because the literal serializer rejects it.
     */
    public DataExchangeException(String fault) {
        super(fault);
        this.fault = fault;
    }

    public String getFault() {
        return fault;
    }
}
