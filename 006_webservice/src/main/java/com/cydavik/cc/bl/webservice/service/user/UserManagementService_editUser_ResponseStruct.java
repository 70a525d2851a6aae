package com.cydavik.cc.bl.webservice.service.user;

/**
 * Response wrapper for editUser, carrying the boolean outcome of the operation.
 */
public class UserManagementService_editUser_ResponseStruct {
    /**
     * Defaults to false until setResult is called, including on instances from the no-argument
     * constructor.
     */
    protected boolean result;

    public UserManagementService_editUser_ResponseStruct() {
    }

    public UserManagementService_editUser_ResponseStruct(boolean result) {
        this.result = result;
    }

    public boolean isResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }
}
