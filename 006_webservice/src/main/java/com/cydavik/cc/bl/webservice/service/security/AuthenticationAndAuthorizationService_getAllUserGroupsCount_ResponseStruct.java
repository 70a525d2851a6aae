/*
 * Holds the group count as a primitive int, so an instance built with the no-argument constructor
 * reports 0 until setResult is called. No range is enforced, so negative values pass through
 * unchanged.
 */
package com.cydavik.cc.bl.webservice.service.security;

/**
 * Response wrapper for getAllUserGroupsCount, carrying the number of user groups.
 */
public class AuthenticationAndAuthorizationService_getAllUserGroupsCount_ResponseStruct {
    protected int result;

    public AuthenticationAndAuthorizationService_getAllUserGroupsCount_ResponseStruct() {
    }

    public AuthenticationAndAuthorizationService_getAllUserGroupsCount_ResponseStruct(int result) {
        this.result = result;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }
}
