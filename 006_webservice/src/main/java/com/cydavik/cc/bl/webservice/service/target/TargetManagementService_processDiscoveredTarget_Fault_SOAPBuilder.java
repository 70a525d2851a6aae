/*
 * Fills a SOAPFaultInfo with a fault detail once that detail has been decoded. The runtime calls
 * setInstance with the fault object, then setMember with the member index and value, then
 * initialize. initialize copies the value into the fault only for index 0.
 */
package com.cydavik.cc.bl.webservice.service.target;

import com.sun.xml.rpc.encoding.SOAPInstanceBuilder;
import com.sun.xml.rpc.soap.message.SOAPFaultInfo;

public final class TargetManagementService_processDiscoveredTarget_Fault_SOAPBuilder implements SOAPInstanceBuilder {

    private SOAPFaultInfo instance = null;
    private Object detail;
    /**
     * Stays -1 until setMember runs, so an earlier initialize matches no case and leaves the fault
     * as it is.
     */
    private int index = -1;
    
    
        private final static int COM_CYDAVIK_CC_BL_WEBSERVICE_SERVICE_TARGET_EXCEPTIONS_TARGETMANAGEMENTEXCEPTION_INDEX = 0;
    
    public TargetManagementService_processDiscoveredTarget_Fault_SOAPBuilder() {
    }
    
    public int memberGateType(int index) {
        switch (index) {
            case COM_CYDAVIK_CC_BL_WEBSERVICE_SERVICE_TARGET_EXCEPTIONS_TARGETMANAGEMENTEXCEPTION_INDEX:
                return 18;
            default:
                return 18;
        }
    }
    public void construct() {
    }
    
    public void setMember(int index, Object value) {
        this.index = index;
        this.detail = value;
    }
    
    public void initialize() {
        switch (index) {
        case COM_CYDAVIK_CC_BL_WEBSERVICE_SERVICE_TARGET_EXCEPTIONS_TARGETMANAGEMENTEXCEPTION_INDEX:
            // Needs setInstance to have run first, since instance starts as null.
            instance.setDetail(detail);
            break;
        default:
            break;
        }
    }
    
    public void setInstance(Object obj) {
        instance = (SOAPFaultInfo) obj;
    }
    
    public Object getInstance() {
        return instance;
    }
}
