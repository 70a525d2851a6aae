/*
 * Holds the two parameters of the editUser request, a String and a CCSGUser, as a mutable bean;
 * the literal request serializer fills it through the setters when reading and reads it through
 * the getters when writing.
 */
package com.cydavik.cc.bl.webservice.service.user;

import com.cydavik.cc.bl.webservice.service.user.objects.CCSGUser;

public class UserManagementService_editUser_RequestStruct {
    protected String String_1;
    protected CCSGUser CCSGUser_2;
    
    public UserManagementService_editUser_RequestStruct() {}
    
    public UserManagementService_editUser_RequestStruct(String string1, CCSGUser ccsgUser2) {
        this.String_1 = string1;
        this.CCSGUser_2 = ccsgUser2;
    }
    
    public String getString_1() {
        return String_1;
    }
    
    public void setString_1(String string1) {
        this.String_1 = string1;
    }
    
    public CCSGUser getCCSGUser_2() {
        return CCSGUser_2;
    }
    
    public void setCCSGUser_2(CCSGUser ccsgUser2) {
        this.CCSGUser_2 = ccsgUser2;
    }
}
