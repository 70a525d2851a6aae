package com.cydavik.cc.bl.webservice.service.user;

/**
 * Response wrapper for deleteUser, carrying the boolean outcome of the operation.
 */
public class UserManagementService_deleteUser_ResponseStruct {
    /**
     * Defaults to false until setResult is called, including on instances from the no-argument
     * constructor.
     */
    protected boolean result;

    public UserManagementService_deleteUser_ResponseStruct() {
    }

    public UserManagementService_deleteUser_ResponseStruct(boolean result) {
        this.result = result;
    }

    public boolean isResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }
}
