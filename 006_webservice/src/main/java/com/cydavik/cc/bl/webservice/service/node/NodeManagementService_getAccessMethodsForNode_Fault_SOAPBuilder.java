/*
 * Builds a SOAP fault for the access-method lookup by attaching a deserialized
 * NodeManagementException detail to a SOAPFaultInfo. The caller must hand over the fault with
 * setInstance and the detail with setMember before calling initialize, which does the attaching;
 * construct does nothing.
 */
package com.cydavik.cc.bl.webservice.service.node;

import com.sun.xml.rpc.encoding.SOAPInstanceBuilder;
import com.sun.xml.rpc.soap.message.SOAPFaultInfo;

public final class NodeManagementService_getAccessMethodsForNode_Fault_SOAPBuilder implements SOAPInstanceBuilder {
    private SOAPFaultInfo instance = null;
    private java.lang.Object detail;
    private int index = -1;
    public NodeManagementService_getAccessMethodsForNode_Fault_SOAPBuilder() {
    }

    public int memberGateType(int index) {
        // Returns the same constant for every index.
        return 18;
    }
    public void setMember(int index, Object member) {
        // Only the last member set is kept; an earlier call is overwritten.
        this.index = index;
        this.detail = member;
    }
    public void construct() {
    }
    private static final int COM_CYDAVIK_CC_BL_WEBSERVICE_SERVICE_NODE_EXCEPTIONS_NODEMANAGEMENTEXCEPTION_INDEX = 0;
    public void initialize() {
        // Only index 0, the NodeManagementException member, attaches the detail; any other index
        // leaves the fault unchanged. With index 0 and no prior setInstance, the cast instance is
        // null and this throws.
        switch (index) {
            case COM_CYDAVIK_CC_BL_WEBSERVICE_SERVICE_NODE_EXCEPTIONS_NODEMANAGEMENTEXCEPTION_INDEX:
                ((SOAPFaultInfo)instance).setDetail(detail);
                break;
        }
    }
    public void setInstance(Object instance) {
        this.instance = (SOAPFaultInfo)instance;
    }
    public Object getInstance() {
        return (Object)instance;
    }

}
