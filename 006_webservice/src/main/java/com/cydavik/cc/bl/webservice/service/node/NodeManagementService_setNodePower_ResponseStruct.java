package com.cydavik.cc.bl.webservice.service.node;

/**
 * Response wrapper for setNodePower, carrying the boolean outcome of the operation.
 */
public class NodeManagementService_setNodePower_ResponseStruct {
    protected boolean result;

    /**
     * result starts false. Only setResult(true) or the other constructor makes it true.
     */
    public NodeManagementService_setNodePower_ResponseStruct() {
    }

    public NodeManagementService_setNodePower_ResponseStruct(boolean result) {
        this.result = result;
    }

    public boolean isResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }
}
