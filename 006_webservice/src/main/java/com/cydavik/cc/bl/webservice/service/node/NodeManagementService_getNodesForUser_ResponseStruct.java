/*
 * Holds the NodeData array returned by getNodesForUser. When reading, the literal serializer
 * stores a fresh array, which is empty when no result elements arrive. The constructor, getter and
 * setter share the array reference rather than copying it.
 */
package com.cydavik.cc.bl.webservice.service.node;

import com.cydavik.cc.bl.webservice.service.node.objects.NodeData;

public class NodeManagementService_getNodesForUser_ResponseStruct {

    protected NodeData[] result;

    public NodeManagementService_getNodesForUser_ResponseStruct() {
    }

    public NodeManagementService_getNodesForUser_ResponseStruct(NodeData[] result) {
        this.result = result;
    }

    public NodeData[] getResult() {
        return result;
    }

    public void setResult(NodeData[] result) {
        this.result = result;
    }
}
