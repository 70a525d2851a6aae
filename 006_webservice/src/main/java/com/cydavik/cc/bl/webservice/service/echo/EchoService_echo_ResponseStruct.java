package com.cydavik.cc.bl.webservice.service.echo;

/**
 * Response wrapper for echo, carrying the string returned by the service.
 */
public class EchoService_echo_ResponseStruct {
    protected String result;

    /**
     * result stays null until setResult is called.
     */
    public EchoService_echo_ResponseStruct() {
    }

    public EchoService_echo_ResponseStruct(String result) {
        this.result = result;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
