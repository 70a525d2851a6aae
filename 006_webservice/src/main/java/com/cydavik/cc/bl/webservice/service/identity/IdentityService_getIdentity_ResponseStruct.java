package com.cydavik.cc.bl.webservice.service.identity;

/**
 * Structure for IdentityService_getIdentity response
 */
public class IdentityService_getIdentity_ResponseStruct {

    /**
     * May be null when the response element had no result child.
     */
    protected com.cydavik.cc.bl.webservice.service.identity.objects.IdentityObject result;

    /**
     * Constructs an empty response struct.
     */
    public IdentityService_getIdentity_ResponseStruct() {
    }

    /**
     * Constructs a response struct and initializes it to a result value
     */
    public IdentityService_getIdentity_ResponseStruct(
            com.cydavik.cc.bl.webservice.service.identity.objects.IdentityObject result) {
        // The value is stored by reference, not copied.
        this.result = result;
    }

    /**
     * Gets the result value for this response.
     * 
     * @return result
     */
    public com.cydavik.cc.bl.webservice.service.identity.objects.IdentityObject getResult() {
        return result;
    }

    /**
     * Sets the result value for this response.
     * 
     * @param result
     */
    public void setResult(
            com.cydavik.cc.bl.webservice.service.identity.objects.IdentityObject result) {
        this.result = result;
    }

}
