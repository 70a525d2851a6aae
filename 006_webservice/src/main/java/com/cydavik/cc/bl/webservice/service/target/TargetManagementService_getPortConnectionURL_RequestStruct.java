/*
 * Holds the four string arguments of getPortConnectionURL as a plain bean with no checks. The
 * literal request serializer fills it through the setters when reading and reads it through the
 * getters when writing.
 */
package com.cydavik.cc.bl.webservice.service.target;

public class TargetManagementService_getPortConnectionURL_RequestStruct {
    protected String String_1;
    protected String String_2;
    protected String String_3;
    protected String String_4;
    
    /**
     * Needed by the deserializer, which creates an empty instance and sets only the fields whose
     * elements appear, so absent ones stay null.
     */
    public TargetManagementService_getPortConnectionURL_RequestStruct() {}
    
    public TargetManagementService_getPortConnectionURL_RequestStruct(
        String String_1,
        String String_2,
        String String_3,
        String String_4) {
        this.String_1 = String_1;
        this.String_2 = String_2;
        this.String_3 = String_3;
        this.String_4 = String_4;
    }
    
    public String getString_1() {
        return String_1;
    }
    
    public void setString_1(String String_1) {
        this.String_1 = String_1;
    }
    
    public String getString_2() {
        return String_2;
    }
    
    public void setString_2(String String_2) {
        this.String_2 = String_2;
    }
    
    public String getString_3() {
        return String_3;
    }
    
    public void setString_3(String String_3) {
        this.String_3 = String_3;
    }
    
    public String getString_4() {
        return String_4;
    }
    
    public void setString_4(String String_4) {
        this.String_4 = String_4;
    }
}
