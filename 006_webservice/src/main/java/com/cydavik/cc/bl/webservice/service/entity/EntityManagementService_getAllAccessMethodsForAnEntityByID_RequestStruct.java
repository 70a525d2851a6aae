/*
 * Plain bean holding the two string arguments of the getAllAccessMethodsForAnEntityByID request.
 * It is filled through its constructor or setters and read through its getters, and nothing checks
 * the values, so either may be null.
 */
package com.cydavik.cc.bl.webservice.service.entity;

public class EntityManagementService_getAllAccessMethodsForAnEntityByID_RequestStruct {
    /**
     * These names match the String_1 and String_2 element names that the request literal
     * serializer reads and writes.
     */
    protected java.lang.String String_1;
    protected java.lang.String String_2;
    
    public EntityManagementService_getAllAccessMethodsForAnEntityByID_RequestStruct() {
    }
    
    public EntityManagementService_getAllAccessMethodsForAnEntityByID_RequestStruct(
        final java.lang.String string_1,
        final java.lang.String string_2) {
        this.String_1 = string_1;
        this.String_2 = string_2;
    }
    
    public java.lang.String getString_1() {
        return String_1;
    }
    
    public void setString_1(final java.lang.String string_1) {
        this.String_1 = string_1;
    }
    
    public java.lang.String getString_2() {
        return String_2;
    }
    
    public void setString_2(final java.lang.String string_2) {
        this.String_2 = string_2;
    }
}
