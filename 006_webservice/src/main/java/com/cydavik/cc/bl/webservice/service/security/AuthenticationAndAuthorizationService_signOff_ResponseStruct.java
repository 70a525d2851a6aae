package com.cydavik.cc.bl.webservice.service.security;

/**
 * Response wrapper for signOff, carrying the boolean outcome of the operation.
 */
public class AuthenticationAndAuthorizationService_signOff_ResponseStruct {
    protected boolean result;

    /**
     * result starts false and stays so until setResult(true).
     */
    public AuthenticationAndAuthorizationService_signOff_ResponseStruct() {
    }

    public AuthenticationAndAuthorizationService_signOff_ResponseStruct(boolean result) {
        this.result = result;
    }

    public boolean isResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }
}
