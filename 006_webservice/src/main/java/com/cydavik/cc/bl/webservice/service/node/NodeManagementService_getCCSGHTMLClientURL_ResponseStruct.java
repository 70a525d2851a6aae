/*
 * Carries the single URLObject result of one response, as a bean that the literal serializer can
 * create empty and then fill once it has read the result.
 */
package com.cydavik.cc.bl.webservice.service.node;

import com.cydavik.cc.bl.webservice.service.node.objects.URLObject;

public class NodeManagementService_getCCSGHTMLClientURL_ResponseStruct {
    protected URLObject result;
    
    public NodeManagementService_getCCSGHTMLClientURL_ResponseStruct() {
        
    }
    
    public NodeManagementService_getCCSGHTMLClientURL_ResponseStruct(URLObject result) {
        this.result = result;
        
    }
    
    public URLObject getResult() {
        return result;
    }
    
    public void setResult(URLObject result) {
        this.result = result;
    }
    
}
