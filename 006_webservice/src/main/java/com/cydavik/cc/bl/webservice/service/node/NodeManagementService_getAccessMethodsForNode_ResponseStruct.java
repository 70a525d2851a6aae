/*
 * Mutable holder for the AccessMethod array returned by the access-method lookup, set and read by
 * its literal serializer.
 */
package com.cydavik.cc.bl.webservice.service.node;

import com.cydavik.cc.bl.webservice.service.node.objects.AccessMethod;

public class NodeManagementService_getAccessMethodsForNode_ResponseStruct {
    /**
     * Kept by reference; may be null if set so.
     */
    protected AccessMethod[] result;

    public NodeManagementService_getAccessMethodsForNode_ResponseStruct() {
    }

    public NodeManagementService_getAccessMethodsForNode_ResponseStruct(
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
