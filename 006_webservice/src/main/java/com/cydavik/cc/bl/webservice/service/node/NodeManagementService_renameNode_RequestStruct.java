/*
 * Holds the three string parameters of a renameNode request as a plain bean. When a request is
 * read, it is filled through the no-argument constructor and the setters. When a request is
 * written, it is read back through the getters.
 */
package com.cydavik.cc.bl.webservice.service.node;

public class NodeManagementService_renameNode_RequestStruct {
    /**
     * A field stays null when its element is absent from the incoming XML or decodes to null.
     */
    protected String String_1;
    protected String String_2;
    protected String String_3;

    public NodeManagementService_renameNode_RequestStruct() {
    }

    public NodeManagementService_renameNode_RequestStruct(
        String String_1, 
        String String_2, 
        String String_3)
    {
        this.String_1 = String_1;
        this.String_2 = String_2;
        this.String_3 = String_3;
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

}
