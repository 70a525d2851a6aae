package com.cydavik.cc.bl.webservice.service.security;

/**
 * Response wrapper for signOn, carrying the session id of the signed-on user.
 */
public class AuthenticationAndAuthorizationService_signOn_ResponseStruct {
    /**
     * Stays null when the response has no result element, because deserialization sets it only
     * when that element is present.
     */
    protected String result;

    public AuthenticationAndAuthorizationService_signOn_ResponseStruct() {
    }

    public AuthenticationAndAuthorizationService_signOn_ResponseStruct(String result) {
        this.result = result;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
