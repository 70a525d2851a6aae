package com.cydavik.cc.bl.webservice.service.identity;

/**
 * Structure for IdentityService_getIdentity request
 */
public class IdentityService_getIdentity_RequestStruct {

    /**
     * Constructs an empty request struct.
     */
    public IdentityService_getIdentity_RequestStruct() {
    }

}
