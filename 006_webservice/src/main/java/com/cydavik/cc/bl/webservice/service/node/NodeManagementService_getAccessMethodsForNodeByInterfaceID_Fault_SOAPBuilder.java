/*
 * Rebuilds a SOAP fault for getAccessMethodsForNodeByInterfaceID by placing the deserialized
 * detail into a SOAPFaultInfo supplied from outside. setInstance must come before initialize,
 * because construct creates nothing and initialize calls setDetail on the stored instance.
 */
package com.cydavik.cc.bl.webservice.service.node;

public final class NodeManagementService_getAccessMethodsForNodeByInterfaceID_Fault_SOAPBuilder implements com.sun.xml.rpc.encoding.SOAPInstanceBuilder {

    private com.sun.xml.rpc.soap.message.SOAPFaultInfo instance = null;
    private Object detail;
    private int index = -1;

    public NodeManagementService_getAccessMethodsForNodeByInterfaceID_Fault_SOAPBuilder() {
    }

    /**
     * Returns the same constant for every member index.
     */
    public int memberGateType(int memberIndex) {
        return 18;
    }

    public void construct() {
    }

    /**
     * Only the last call counts, because each call overwrites the stored index and value.
     */
    public void setMember(int memberIndex, Object memberValue) {
        index = memberIndex;
        detail = memberValue;
    }
    
    // Member: com.cydavik.cc.bl.webservice.service.node.exceptions.NodeManagementException detail        
    private static final int COM_CYDAVIK_CC_BL_WEBSERVICE_SERVICE_NODE_EXCEPTIONS_NODEMANAGEMENTEXCEPTION_INDEX = 0;

    public void initialize() {
        switch (index) {
        
            // com.cydavik.cc.bl.webservice.service.node.exceptions.NodeManagementException
            case COM_CYDAVIK_CC_BL_WEBSERVICE_SERVICE_NODE_EXCEPTIONS_NODEMANAGEMENTEXCEPTION_INDEX:
                instance.setDetail(detail);
                break;
            // Any index other than 0 leaves the fault's detail unset.
            default:
            }
    }

    public void setInstance(Object newInstance) {
        instance = (com.sun.xml.rpc.soap.message.SOAPFaultInfo) newInstance;
    }

    public Object getInstance() {
        return instance;
    }
}
