/*
 * Holds the single String_1 string parameter of one request, as a bean that the literal serializer
 * creates empty and then fills through its setter.
 */
package com.cydavik.cc.bl.webservice.service.node;

public class NodeManagementService_getCCSGHTMLClientURL_RequestStruct {
    protected String String_1;
    
    public NodeManagementService_getCCSGHTMLClientURL_RequestStruct() {
        
    }
    
    public NodeManagementService_getCCSGHTMLClientURL_RequestStruct(String String_1) {
        this.String_1 = String_1;
        
    }
    
    public String getString_1() {
        return String_1;
    }
    
    public void setString_1(String String_1) {
        this.String_1 = String_1;
    }
    
}
