/*
 * Holds the two string arguments of the getNodePower call as a plain bean. The literal serializer
 * fills it through the setters when reading and reads it through the getters when writing. Both
 * fields stay null after the no-argument constructor until they are set.
 */
package com.cydavik.cc.bl.webservice.service.node;

public class NodeManagementService_getNodePower_RequestStruct {

    protected String String_1;
    protected String String_2;

    public NodeManagementService_getNodePower_RequestStruct() {
    }

    public NodeManagementService_getNodePower_RequestStruct(String String_1,
        String String_2) {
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
