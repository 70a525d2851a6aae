package com.cydavik.cc.bl.webservice.service.security;

/**
 * Response wrapper for authenticate, carrying the user groups of the authenticated user. The array may be null when built in code.
 */
public class AuthenticationAndAuthorizationService_authenticate_ResponseStruct {
    protected String[] result;

    public AuthenticationAndAuthorizationService_authenticate_ResponseStruct() {
    }

    public AuthenticationAndAuthorizationService_authenticate_ResponseStruct(String[] result) {
        this.result = result;
    }

    /**
     * Returns the stored array itself, so the caller's changes alter this response.
     */
    public String[] getResult() {
        return result;
    }

    public void setResult(String[] result) {
        this.result = result;
    }
}
