package com.cydavik.cc.bl.webservice.service.security;

/**
 * Request wrapper for getAllUserGroups: int_1 is the offset and int_2 the limit of the page.
 */
public class AuthenticationAndAuthorizationService_getAllUserGroups_RequestStruct {
    protected int int_1;
    protected int int_2;

    /**
     * Both int_1 and int_2 start at zero, so an unset request carries offset 0 and limit 0.
     */
    public AuthenticationAndAuthorizationService_getAllUserGroups_RequestStruct() {
    }

    public AuthenticationAndAuthorizationService_getAllUserGroups_RequestStruct(int int_1, int int_2) {
        this.int_1 = int_1;
        this.int_2 = int_2;
    }

    public int getInt_1() {
        return int_1;
    }

    public void setInt_1(int int_1) {
        this.int_1 = int_1;
    }

    public int getInt_2() {
        return int_2;
    }

    public void setInt_2(int int_2) {
        this.int_2 = int_2;
    }
}
