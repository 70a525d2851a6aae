/*
 * Carries the runReport call's eight arguments: a string, two calendars, four more strings and an
 * integer. The numeric suffix of each field gives its argument position. Values arrive through the
 * full constructor or the setters and are read back through the matching getters. The no-argument
 * constructor leaves every field null.
 */
package com.cydavik.cc.bl.webservice.service.logging;

import java.util.Calendar;

public class LoggingManagementService_runReport_RequestStruct {
    protected String String_1;
    protected Calendar Calendar_2;
    protected Calendar Calendar_3;
    protected String String_4;
    protected String String_5;
    protected String String_6;
    protected String String_7;
    protected Integer Integer_8;
    
    public LoggingManagementService_runReport_RequestStruct() {
    }
    
    /**
     * Each argument is assigned to the field with the same position suffix; int8 is an Integer, so
     * it may be null.
     */
    public LoggingManagementService_runReport_RequestStruct(String string1, Calendar calendar2, Calendar calendar3, String string4, String string5, String string6, String string7, Integer int8) {
        String_1 = string1;
        Calendar_2 = calendar2;
        Calendar_3 = calendar3;
        String_4 = string4;
        String_5 = string5;
        String_6 = string6;
        String_7 = string7;
        Integer_8 = int8;
    }
    
    public String getString_1() {
        return String_1;
    }
    
    public void setString_1(String String_1) {
        this.String_1 = String_1;
    }
    
    public Calendar getCalendar_2() {
        return Calendar_2;
    }
    
    /**
     * The same Calendar object is kept rather than a copy, so later changes made through the
     * caller's reference show up here.
     */
    public void setCalendar_2(Calendar Calendar_2) {
        this.Calendar_2 = Calendar_2;
    }
    
    public Calendar getCalendar_3() {
        return Calendar_3;
    }
    
    /**
     * Like Calendar_2, this keeps the caller's mutable Calendar instance.
     */
    public void setCalendar_3(Calendar Calendar_3) {
        this.Calendar_3 = Calendar_3;
    }
    
    public String getString_4() {
        return String_4;
    }
    
    public void setString_4(String String_4) {
        this.String_4 = String_4;
    }
    
    public String getString_5() {
        return String_5;
    }
    
    public void setString_5(String String_5) {
        this.String_5 = String_5;
    }
    
    public String getString_6() {
        return String_6;
    }
    
    public void setString_6(String String_6) {
        this.String_6 = String_6;
    }
    
    public String getString_7() {
        return String_7;
    }
    
    public void setString_7(String String_7) {
        this.String_7 = String_7;
    }
    
    public Integer getInteger_8() {
        return Integer_8;
    }
    
    public void setInteger_8(Integer Integer_8) {
        this.Integer_8 = Integer_8;
    }
}
