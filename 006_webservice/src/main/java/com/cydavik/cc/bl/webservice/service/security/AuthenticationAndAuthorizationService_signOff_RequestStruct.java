package com.cydavik.cc.bl.webservice.service.security;

/**
 * Request wrapper for signOff. It holds the two string parameters in order, and either one
 * may be null.
 */
public class AuthenticationAndAuthorizationService_signOff_RequestStruct {
    protected String String_1;
    protected String String_2;

    public AuthenticationAndAuthorizationService_signOff_RequestStruct() {
    }

    /**
     * Arguments go in the same order, String_1 then String_2, that the serializer reads and writes
     * them.
     */
    public AuthenticationAndAuthorizationService_signOff_RequestStruct(
        String String_1,
        String String_2) {
        this.String_1 = String_1;
        this.String_2 = String_2;
    }

    public String getString_1() {
        return String_1;
    }

    public void setString_1(String String_1) {
        this.String_1 = String_1;
    }

    public String getString_2() {
        return String_2;
    }

    public void setString_2(String String_2) {
        this.String_2 = String_2;
    }
}
