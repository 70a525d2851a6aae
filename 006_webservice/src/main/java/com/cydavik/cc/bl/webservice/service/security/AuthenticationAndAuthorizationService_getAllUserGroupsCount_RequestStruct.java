/*
 * Holds the getAllUserGroupsCount request, which has no parameters and so no fields.
 */
package com.cydavik.cc.bl.webservice.service.security;

public class AuthenticationAndAuthorizationService_getAllUserGroupsCount_RequestStruct {
 
    public AuthenticationAndAuthorizationService_getAllUserGroupsCount_RequestStruct() {
    }

  
}
