/*
 * Holds the two string arguments of a deleteReport request as a plain bean. The literal
 * deserializer fills it through the no-argument constructor and the setters, and serialization
 * reads it through the getters.
 */
package com.cydavik.cc.bl.webservice.service.logging;

public class LoggingManagementService_deleteReport_RequestStruct {
    protected String String_1;
    protected String String_2;

    public LoggingManagementService_deleteReport_RequestStruct() {
    }

    public LoggingManagementService_deleteReport_RequestStruct(
        String String_1,String String_2) {
        this.String_1 = String_1;
        this.String_2 = String_2;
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
}
