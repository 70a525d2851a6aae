package com.cydavik.cc.bl.webservice.service.echo;

/**
 * Request wrapper for echo. The single string maps to the element String_1 and may be null.
 */
public class EchoService_echo_RequestStruct {
    protected String String_1;

    /**
     * The no-argument constructor leaves String_1 null until a setter or the serializer fills it.
     */
    public EchoService_echo_RequestStruct() {
    }

    public EchoService_echo_RequestStruct(String String_1) {
        this.String_1 = String_1;
    }

    public String getString_1() {
        return String_1;
    }

    public void setString_1(String String_1) {
        this.String_1 = String_1;
    }
}
