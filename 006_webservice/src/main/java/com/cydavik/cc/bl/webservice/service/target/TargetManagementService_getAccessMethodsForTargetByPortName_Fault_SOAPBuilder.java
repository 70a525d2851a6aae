/*
 * Keeps one member index and detail object from setMember and, when initialize runs with index 0,
 * places that detail into the SOAPFaultInfo previously passed to setInstance, which must be set
 * first since initialize dereferences it.
 */
package com.cydavik.cc.bl.webservice.service.target;

import com.sun.xml.rpc.encoding.SOAPInstanceBuilder;
import com.sun.xml.rpc.soap.message.SOAPFaultInfo;

public final class TargetManagementService_getAccessMethodsForTargetByPortName_Fault_SOAPBuilder implements SOAPInstanceBuilder {
    private SOAPFaultInfo instance = null;
    private Object detail;
    private int index = -1;
    private final static int COM_CYDAVIK_CC_BL_WEBSERVICE_SERVICE_TARGET_EXCEPTIONS_TARGETMANAGEMENTEXCEPTION_INDEX = 0;
    
    /**
     * Gives the same value whatever index is asked for.
     */
    public int memberGateType(int index) {
        return 18;
    }
    
    public void construct() {
    }
    
    public void setMember(int index, Object obj) {
        this.index = index;
        detail = obj;
    }
    
    /**
     * Any index other than 0, including the initial -1, leaves the fault untouched.
     */
    public void initialize() {
        switch (index) {
            case COM_CYDAVIK_CC_BL_WEBSERVICE_SERVICE_TARGET_EXCEPTIONS_TARGETMANAGEMENTEXCEPTION_INDEX:
                ((com.sun.xml.rpc.soap.message.SOAPFaultInfo)instance).setDetail(detail);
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
