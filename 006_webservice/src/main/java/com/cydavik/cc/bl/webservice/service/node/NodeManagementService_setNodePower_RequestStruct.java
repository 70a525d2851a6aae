/*
 * Holds the six parameters of a setNodePower request as a plain bean: four strings, an array of
 * strings and a boxed Integer. Fields can be set one by one through the no-argument constructor
 * and the setters, or all at once through the full constructor. Nothing is validated, so any field
 * may be null.
 */
package com.cydavik.cc.bl.webservice.service.node;

public class NodeManagementService_setNodePower_RequestStruct {
    protected String String_1;
    protected String String_2;
    /**
     * The array is stored and returned by reference, so later changes to the caller's array are
     * visible through the getter.
     */
    protected String[] arrayOfString_3;
    protected String String_4;
    /**
     * Held as Integer rather than int, so an absent value can be represented as null.
     */
    protected Integer Integer_5;
    protected String String_6;

    public NodeManagementService_setNodePower_RequestStruct() {
    }

    public NodeManagementService_setNodePower_RequestStruct(
        String String_1, 
        String String_2, 
        String[] arrayOfString_3, 
        String String_4, 
        Integer Integer_5, 
        String String_6)
    {
        this.String_1 = String_1;
        this.String_2 = String_2;
        this.arrayOfString_3 = arrayOfString_3;
        this.String_4 = String_4;
        this.Integer_5 = Integer_5;
        this.String_6 = String_6;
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

    public String[] getArrayOfString_3() {
        return arrayOfString_3;
    }

    public void setArrayOfString_3(String[] arrayOfString_3) {
        this.arrayOfString_3 = arrayOfString_3;
    }

    public String getString_4() {
        return String_4;
    }

    public void setString_4(String String_4) {
        this.String_4 = String_4;
    }

    public Integer getInteger_5() {
        return Integer_5;
    }

    public void setInteger_5(Integer Integer_5) {
        this.Integer_5 = Integer_5;
    }

    public String getString_6() {
        return String_6;
    }

    public void setString_6(String String_6) {
        this.String_6 = String_6;
    }

}
