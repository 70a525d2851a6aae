/*
 * Mutable holder for the two string parameters of the access-method lookup, filled and read by its
 * literal serializer through the getters and setters.
 */
package com.cydavik.cc.bl.webservice.service.node;

public class NodeManagementService_getAccessMethodsForNode_RequestStruct {
    protected String String_1;
    protected String String_2;

    public NodeManagementService_getAccessMethodsForNode_RequestStruct() {
    }

    /**
     * Either string may be null; the serializer leaves a field null when its element is absent.
     */
    public NodeManagementService_getAccessMethodsForNode_RequestStruct(
        String string_1,
        String string_2) {
            String_1 = string_1;
            String_2 = string_2;
        }
    public String getString_1() {
        return String_1;
        }

    public void setString_1(String string_1) {
        String_1 = string_1;
        }

    public String getString_2() {
        return String_2;
        }

    public void setString_2(String string_2) {
        String_2 = string_2;
        }

    }
