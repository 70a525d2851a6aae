/*
 * Attaches the decoded detail of a getNodePower SOAP fault to a SOAPFaultInfo. The runtime
 * supplies the fault info through setInstance and the member through setMember, and initialize
 * then stores it as the detail.
 */
package com.cydavik.cc.bl.webservice.service.node;

import com.sun.xml.rpc.encoding.SOAPInstanceBuilder;
import com.sun.xml.rpc.soap.message.SOAPFaultInfo;

public final class NodeManagementService_getNodePower_Fault_SOAPBuilder implements SOAPInstanceBuilder 
{
    private SOAPFaultInfo instance = null;
    private Object detail;
    private int index = -1;
    /*
    * NodeManagementService_getNodePower_Fault_SOAPBuilder is a JAX-RPC SOAP fault exception builder
    */
    // Constants for member indexes
    private static final int COM_CYDAVIK_CC_BL_WEBSERVICE_SERVICE_NODE_EXCEPTIONS_NODEMANAGEMENTEXCEPTION_INDEX = 0;
    public int memberGateType(int i) {
        // same gate flags for every member
        return 18;
    }
    
    public void construct() {
    }
    
    public void setMember(int i, Object obj) {
        // A second call replaces the earlier index and detail, so only the last member survives.
        index = i;
        detail = obj;
    }
    
    public void initialize() {
        // With no setMember call, index is -1 and nothing happens. For index 0, setInstance must
        // have been called first.
        switch (index) {
            case COM_CYDAVIK_CC_BL_WEBSERVICE_SERVICE_NODE_EXCEPTIONS_NODEMANAGEMENTEXCEPTION_INDEX:
                instance.setDetail(detail);
                break;
            default:
                break;
        }
    }
    
    public void setInstance(Object obj) { instance = (SOAPFaultInfo)obj; }
    
    public Object getInstance() { return (Object)instance; }
    
}
