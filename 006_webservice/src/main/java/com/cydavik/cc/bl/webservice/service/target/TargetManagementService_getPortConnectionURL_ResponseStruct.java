/*
 * Carries the single URLObject result of getPortConnectionURL. The response literal serializer
 * creates it empty, fills result by setter, and reads it back by getter when writing.
 */
package com.cydavik.cc.bl.webservice.service.target;

import com.cydavik.cc.bl.webservice.service.target.objects.URLObject;

public class TargetManagementService_getPortConnectionURL_ResponseStruct {
    protected URLObject result;
    
    public TargetManagementService_getPortConnectionURL_ResponseStruct() {}
    
    public TargetManagementService_getPortConnectionURL_ResponseStruct(
        URLObject result) {
        this.result = result;
    }
    
    public URLObject getResult() {
        return result;
    }
    
    public void setResult(URLObject result) {
        this.result = result;
    }
}
