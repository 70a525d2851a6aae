package com.cydavik.cc.bl.webservice.service.security;

/**
 * Response wrapper for getAllUserGroups, carrying the requested page of user group names. The array may be null when built in code.
 */
public class AuthenticationAndAuthorizationService_getAllUserGroups_ResponseStruct {
    protected String[] result;

    public AuthenticationAndAuthorizationService_getAllUserGroups_ResponseStruct() {
    }

    public AuthenticationAndAuthorizationService_getAllUserGroups_ResponseStruct(String[] result) {
        this.result = result;
    }

    /**
     * Returns the stored array itself, not a copy, so the caller's edits alter this response.
     */
    public String[] getResult() {
        return result;
    }

    public void setResult(String[] result) {
        this.result = result;
    }
}
