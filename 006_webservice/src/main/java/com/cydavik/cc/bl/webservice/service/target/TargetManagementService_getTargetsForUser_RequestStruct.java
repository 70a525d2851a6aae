/*
 * Holds the single string argument of getTargetsForUser as a bean. Its literal serializer creates
 * it empty and fills String_1 by setter, leaving it null when the element is absent.
 */
package com.cydavik.cc.bl.webservice.service.target;

public class TargetManagementService_getTargetsForUser_RequestStruct {
    protected String String_1;
    
    public TargetManagementService_getTargetsForUser_RequestStruct() {}
    
    public TargetManagementService_getTargetsForUser_RequestStruct(
        String String_1) {
        this.String_1 = String_1;
    }
    
    public String getString_1() {
        return String_1;
    }
    
    public void setString_1(String String_1) {
        this.String_1 = String_1;
    }
}
