/*
 * Bean holding the AccessMethod array returned by the getAllAccessMethodsForAnEntityByID call, set
 * through its constructor or setter.
 */
package com.cydavik.cc.bl.webservice.service.entity;

public class EntityManagementService_getAllAccessMethodsForAnEntityByID_ResponseStruct {
    /**
     * The array is stored and returned as the same reference, so a caller that changes the array
     * changes the bean's contents; it may be null.
     */
    protected com.cydavik.cc.bl.webservice.service.entity.objects.AccessMethod[] result;
    
    public EntityManagementService_getAllAccessMethodsForAnEntityByID_ResponseStruct() {
    }
    
    public EntityManagementService_getAllAccessMethodsForAnEntityByID_ResponseStruct(
        final com.cydavik.cc.bl.webservice.service.entity.objects.AccessMethod[] result) {
        this.result = result;
    }
    
    public com.cydavik.cc.bl.webservice.service.entity.objects.AccessMethod[] getResult() {
        return result;
    }
    
    public void setResult(final com.cydavik.cc.bl.webservice.service.entity.objects.AccessMethod[] result) {
        this.result = result;
    }
}
