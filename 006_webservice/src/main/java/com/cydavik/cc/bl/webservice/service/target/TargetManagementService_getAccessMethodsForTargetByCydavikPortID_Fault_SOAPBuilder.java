/*
 * Stores the fault detail handed over by setMember and, on initialize, copies it into the
 * SOAPFaultInfo given through setInstance; setInstance has to come before initialize, because
 * initialize calls setDetail on that instance.
 */
package com.cydavik.cc.bl.webservice.service.target;

import com.sun.xml.rpc.encoding.SOAPInstanceBuilder;
import com.sun.xml.rpc.soap.message.SOAPFaultInfo;

public final class TargetManagementService_getAccessMethodsForTargetByCydavikPortID_Fault_SOAPBuilder implements SOAPInstanceBuilder {
    private SOAPFaultInfo instance = null;
    private Object detail;
    /**
     * Starts at -1, so initialize does nothing until setMember records index 0.
     */
    private int index = -1;
    private final static int COM_CYDAVIK_CC_BL_WEBSERVICE_SERVICE_TARGET_EXCEPTIONS_TARGETMANAGEMENTEXCEPTION_INDEX = 0;
    
    public int memberGateType(int index) {
        return 18;
    }
    
    public void construct() {
    }
    
    /**
     * Each call overwrites the previous index and detail, so only the last member set reaches
     * initialize.
     */
    public void setMember(int index, Object obj) {
        this.index = index;
        detail = obj;
    }
    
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
