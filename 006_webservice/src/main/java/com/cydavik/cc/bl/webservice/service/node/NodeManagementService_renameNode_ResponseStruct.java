package com.cydavik.cc.bl.webservice.service.node;

/**
 * Response wrapper for renameNode, carrying the boolean outcome of the operation.
 */
public class NodeManagementService_renameNode_ResponseStruct {
    protected boolean result;

    /**
     * Without setResult(true), a response from this constructor reports false.
     */
    public NodeManagementService_renameNode_ResponseStruct() {
    }

    public NodeManagementService_renameNode_ResponseStruct(boolean result) {
        this.result = result;
    }

    public boolean isResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }
}
