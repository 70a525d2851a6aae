/*
 * Holds the deleteUser request's two string parameters; the no-argument constructor lets a
 * deserializer create it empty and fill it through the setters.
 */
package com.cydavik.cc.bl.webservice.service.user;

public class UserManagementService_deleteUser_RequestStruct {

    public UserManagementService_deleteUser_RequestStruct() {
    }

    public UserManagementService_deleteUser_RequestStruct(String string1, String string2) {
        String_1 = string1;
        String_2 = string2;
    }

    public String getString_1() {
        return String_1;
    }

    public void setString_1(String string) {
        String_1 = string;
    }

    public String getString_2() {
        return String_2;
    }

    public void setString_2(String string) {
        String_2 = string;
    }

    /**
     * Both fields start null and are stored as given, with no validation.
     */
    protected String String_1;
    protected String String_2;
}
