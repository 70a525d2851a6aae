package com.cydavik.cc.bl.webservice.service.user;

/**
 * Response wrapper for deleteUserFromGroup, carrying the boolean outcome of the operation.
 */
public class UserManagementService_deleteUserFromGroup_ResponseStruct {
    /**
     * Defaults to false, so an instance built with the no-argument constructor reads false until
     * setResult is called.
     */
    protected boolean result;

    public UserManagementService_deleteUserFromGroup_ResponseStruct() {
    }

    public UserManagementService_deleteUserFromGroup_ResponseStruct(boolean result) {
        this.result = result;
    }

    public boolean isResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }
}
