/*
 * Carries the single string argument of getNodesForUser as a bean that the literal serializer sets
 * when reading and reads when writing; the field is null until set.
 */
package com.cydavik.cc.bl.webservice.service.node;

public class NodeManagementService_getNodesForUser_RequestStruct {

    protected String String_1;

    public NodeManagementService_getNodesForUser_RequestStruct() {
    }

    public NodeManagementService_getNodesForUser_RequestStruct(String String_1) {
        this.String_1 = String_1;
    }

    public String getString_1() {
        return String_1;
    }

    public void setString_1(String String_1) {
        this.String_1 = String_1;
    }
}
