/*
 * Wraps the NodePowerStatus returned by getNodePower in a single result field. The literal
 * serializer fills this field when a response is read and reads it back through getResult when one
 * is written.
 */
package com.cydavik.cc.bl.webservice.service.node;

import com.cydavik.cc.bl.webservice.service.node.objects.NodePowerStatus;

public class NodeManagementService_getNodePower_ResponseStruct {

    protected NodePowerStatus result;

    public NodeManagementService_getNodePower_ResponseStruct() {
    }

    public NodeManagementService_getNodePower_ResponseStruct(
        NodePowerStatus result) {
        this.result = result;
    }

    public NodePowerStatus getResult() {
        return result;
    }

    public void setResult(NodePowerStatus result) {
        this.result = result;
    }
}
