/*
 * Attaches the decoded detail of a getInterfaceURL SOAP fault to a SOAPFaultInfo. The runtime
 * passes the fault info through setInstance and the decoded member through setMember, then calls
 * initialize to store it.
 */
package com.cydavik.cc.bl.webservice.service.node;

import com.sun.xml.rpc.encoding.SOAPInstanceBuilder;
import com.sun.xml.rpc.soap.message.SOAPFaultInfo;

public final class NodeManagementService_getInterfaceURL_Fault_SOAPBuilder implements SOAPInstanceBuilder 
{
    private SOAPFaultInfo instance = null;
    private Object detail;
    private int index = -1;
    /*
    * NodeManagementService_getInterfaceURL_Fault_SOAPBuilder is a JAX-RPC SOAP fault exception builder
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
        // Only the most recent member is kept, because each call overwrites both index and detail.
        index = i;
        detail = obj;
    }
    
    public void initialize() {
        // If setMember was never called, index stays -1 and nothing is stored. For index 0,
        // setInstance must already have run.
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
