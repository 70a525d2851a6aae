/*
 * Holds the four arguments of a getReportRecords request, two strings and two Integer values, as a
 * bean. It has a no-argument constructor, an all-arguments constructor, and a getter and a setter
 * for each field. The Integer fields use the wrapper type, so each can hold null as well as any
 * int value.
 */
package com.cydavik.cc.bl.webservice.service.logging;

public class LoggingManagementService_getReportRecords_RequestStruct {
    protected String String_1;
    protected String String_2;
    protected Integer Integer_3;
    protected Integer Integer_4;

    public LoggingManagementService_getReportRecords_RequestStruct() {
    }

    /**
     * Arguments are stored as given, String_1 through Integer_4, with no checks, so any of them
     * may be null.
     */
    public LoggingManagementService_getReportRecords_RequestStruct(
        String String_1,String String_2,Integer Integer_3,Integer Integer_4) {
        this.String_1 = String_1;
        this.String_2 = String_2;
        this.Integer_3 = Integer_3;
        this.Integer_4 = Integer_4;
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

    public Integer getInteger_3() {
        return Integer_3;
    }

    public void setInteger_3(Integer Integer_3) {
        this.Integer_3 = Integer_3;
    }

    public Integer getInteger_4() {
        return Integer_4;
    }

    public void setInteger_4(Integer Integer_4) {
        this.Integer_4 = Integer_4;
    }
}
