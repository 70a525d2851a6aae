/*
 * Holds the getAllUsers result as an array of CCSGUser; the array reference is stored and returned
 * as given, so callers share it with the struct.
 */
package com.cydavik.cc.bl.webservice.service.user;

import com.cydavik.cc.bl.webservice.service.user.objects.CCSGUser;

public class UserManagementService_getAllUsers_ResponseStruct {
    protected CCSGUser[] result;

    public UserManagementService_getAllUsers_ResponseStruct() {}
    
    public UserManagementService_getAllUsers_ResponseStruct(CCSGUser[] result) {
        this.result = result;
    }
    
    public CCSGUser[] getResult() {
        return result;
    }
    
    public void setResult(CCSGUser[] result) {
        this.result = result;
    }
}
