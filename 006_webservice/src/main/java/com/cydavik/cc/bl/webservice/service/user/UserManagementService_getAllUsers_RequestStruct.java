/*
 * Holds the single String parameter of the getAllUsers request; the literal request serializer
 * sets and reads it through the accessors.
 */
package com.cydavik.cc.bl.webservice.service.user;

public class UserManagementService_getAllUsers_RequestStruct {
    protected String String_1;
    
    public UserManagementService_getAllUsers_RequestStruct() {}
    
    public UserManagementService_getAllUsers_RequestStruct(String string1) {
        this.String_1 = string1;
    }
    
    public String getString_1() {
        return String_1;
    }
    
    public void setString_1(String string1) {
        this.String_1 = string1;
    }
}
