/*
 * Mutable holder for the access-method array returned by the interface-ID lookup; its serializer
 * fills it with setResult and reads it back with getResult.
 */
package com.cydavik.cc.bl.webservice.service.node;

import com.cydavik.cc.bl.webservice.service.node.objects.AccessMethod;

public class NodeManagementService_getAccessMethodsForNodeByInterfaceID_ResponseStruct {
    /**
     * The array is stored and returned as the same reference; it may be null when set so.
     */
    protected AccessMethod[] result;

    public NodeManagementService_getAccessMethodsForNodeByInterfaceID_ResponseStruct() {
    }

    public NodeManagementService_getAccessMethodsForNodeByInterfaceID_ResponseStruct(
        AccessMethod[] result) {
            this.result = result;
        }
    public AccessMethod[] getResult() {
        return result;
        }

    public void setResult(AccessMethod[] result) {
        this.result = result;
        }

    }
