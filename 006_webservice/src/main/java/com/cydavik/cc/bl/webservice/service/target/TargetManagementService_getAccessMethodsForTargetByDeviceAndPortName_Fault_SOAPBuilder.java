/*
 * Fills in the detail of a SOAP fault while the fault is being deserialized. setMember records the
 * decoded member and its index, and initialize then copies it onto the SOAPFaultInfo passed to
 * setInstance, so setInstance must be called before initialize.
 */
package com.cydavik.cc.bl.webservice.service.target;

public final class TargetManagementService_getAccessMethodsForTargetByDeviceAndPortName_Fault_SOAPBuilder
    implements com.sun.xml.rpc.encoding.SOAPInstanceBuilder {
    
    private com.sun.xml.rpc.soap.message.SOAPFaultInfo instance = null;
    private java.lang.Object detail;
    private int index = -1;
    
    private static final int COM_CYDAVIK_CC_BL_WEBSERVICE_SERVICE_TARGET_EXCEPTIONS_TARGETMANAGEMENTEXCEPTION_INDEX = 0;
    
    public int memberGateType(int index) {
        return 18;
    }
    
    public void construct() { }
    
    public void setMember(int index, Object value) {
        this.index = index;
        detail = value;
    }
    
    /**
     * Only index 0, the TargetManagementException entry, is copied. With the initial index of -1,
     * meaning setMember was never called, the fault is left untouched.
     */
    public void initialize() {
        switch(index) {
        case COM_CYDAVIK_CC_BL_WEBSERVICE_SERVICE_TARGET_EXCEPTIONS_TARGETMANAGEMENTEXCEPTION_INDEX:
            instance.setDetail(detail);
            break;
        }
    }
    
    public void setInstance(Object instance) {
        this.instance = (com.sun.xml.rpc.soap.message.SOAPFaultInfo)instance;
    }
    public Object getInstance() {
        return instance;
    }
}
