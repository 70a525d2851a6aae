/*
 * Fills in the detail of a SOAPFaultInfo through the SOAPInstanceBuilder callbacks. setInstance
 * supplies the fault, setMember records one member index and value, and initialize copies that
 * value into the fault's detail only when the index is 0, so the fault must be set before
 * initialize runs.
 */
package com.cydavik.cc.bl.webservice.service.node;

import com.sun.xml.rpc.encoding.SOAPInstanceBuilder;
import com.sun.xml.rpc.soap.message.SOAPFaultInfo;

/**
 * Builds a fault instance using the callback interface {@link SOAPInstanceBuilder}.
 */

public final class NodeManagementService_getCCSGAppletURL_Fault_SOAPBuilder
    implements SOAPInstanceBuilder {
    
    private SOAPFaultInfo instance = null;

    private Object detail;
    /**
     * Starts at -1, so initialize leaves the fault untouched if setMember was never called.
     */
    private int index = -1;
    
    public int memberGateType(int index) {
        return 18;
    }
    
    public NodeManagementService_getCCSGAppletURL_Fault_SOAPBuilder() {
    }
    
    public void construct() {
    }
    
    public void setMember(int index, Object value) {
        // Each call overwrites the previous index and value, so only the last member set is
        // applied.
        this.index = index;
        this.detail = value;
    }
    
    public void initialize() {
        switch (index) {
        
        case COM_CYDAVIK_CC_BL_WEBSERVICE_SERVICE_NODE_EXCEPTIONS_NODEMANAGEMENTEXCEPTION_INDEX:

            instance.setDetail(detail);
            break;
        
        default: break;
        }
    }
    
    public void setInstance(Object instance)  {
        this.instance = (SOAPFaultInfo)instance;
    }
    
    public Object getInstance() {
        return instance;
    }

    // member index of the fault detail
    private static final int COM_CYDAVIK_CC_BL_WEBSERVICE_SERVICE_NODE_EXCEPTIONS_NODEMANAGEMENTEXCEPTION_INDEX = 0;

}
