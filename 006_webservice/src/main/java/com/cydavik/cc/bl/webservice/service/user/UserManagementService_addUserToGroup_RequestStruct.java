/*
 * Holds the three parameters of the addUserToGroup request, two strings and a string array, as a
 * bean whose getters and setters the literal serializer uses to move values between XML and Java.
 */
package com.cydavik.cc.bl.webservice.service.user;

public class UserManagementService_addUserToGroup_RequestStruct {

    protected java.lang.String String_1;
    protected java.lang.String String_2;
    protected java.lang.String[] arrayOfString_3;

    public UserManagementService_addUserToGroup_RequestStruct() {
    }

    public UserManagementService_addUserToGroup_RequestStruct(
            java.lang.String string1,
            java.lang.String string2,
            java.lang.String[] strings) {
        String_1 = string1;
        String_2 = string2;
        // The constructor and setArrayOfString_3 both store the caller's array reference as is, so
        // later changes to that array are visible through the getter.
        arrayOfString_3 = strings;
    }

    public java.lang.String getString_1() {
        return String_1;
    }

    public void setString_1(java.lang.String string1) {
        String_1 = string1;
    }

    public java.lang.String getString_2() {
        return String_2;
    }

    public void setString_2(java.lang.String string2) {
        String_2 = string2;
    }

    public java.lang.String[] getArrayOfString_3() {
        return arrayOfString_3;
    }

    public void setArrayOfString_3(java.lang.String[] strings) {
        arrayOfString_3 = strings;
    }

}
