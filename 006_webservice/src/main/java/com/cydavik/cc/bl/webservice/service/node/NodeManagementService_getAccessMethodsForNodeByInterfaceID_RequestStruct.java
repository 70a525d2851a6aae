/*
 * Holds the two string arguments of a getAccessMethodsForNodeByInterfaceID request as a plain
 * bean, which the registry binds to its literal serializer.
 */
package com.cydavik.cc.bl.webservice.service.node;

public class NodeManagementService_getAccessMethodsForNodeByInterfaceID_RequestStruct {

    protected String String_1;
    protected String String_2;

    public NodeManagementService_getAccessMethodsForNodeByInterfaceID_RequestStruct() {
    }

    /**
     * Arguments are matched by position only: the first goes to String_1 and the second to
     * String_2, so callers must keep that order.
     */
    public NodeManagementService_getAccessMethodsForNodeByInterfaceID_RequestStruct(String _String_1, String _String_2) {
        this.String_1 = _String_1;
        this.String_2 = _String_2;
    }

    public String getString_1() {
        return String_1;
    }

    public void setString_1(String _String_1){
        this.String_1 = _String_1;
    }

    public String getString_2() {
        return String_2;
    }

    public void setString_2(String _String_2){
        this.String_2 = _String_2;
    }
}
