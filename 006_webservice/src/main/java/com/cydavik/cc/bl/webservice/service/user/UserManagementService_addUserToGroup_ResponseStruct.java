package com.cydavik.cc.bl.webservice.service.user;

/**
 * Response wrapper for addUserToGroup, carrying the boolean outcome of the operation.
 */
public class UserManagementService_addUserToGroup_ResponseStruct {
    /**
     * Defaults to false, so an instance built with the no-argument constructor reads false until
     * setResult is called.
     */
    protected boolean result;

    public UserManagementService_addUserToGroup_ResponseStruct() {
    }

    public UserManagementService_addUserToGroup_ResponseStruct(boolean result) {
        this.result = result;
    }

    public boolean isResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }
}
