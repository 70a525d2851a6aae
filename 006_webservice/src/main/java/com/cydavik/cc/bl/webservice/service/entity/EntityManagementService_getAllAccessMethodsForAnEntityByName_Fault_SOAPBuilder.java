/*
 * Builds the SOAP fault info for the getAllAccessMethodsForAnEntityByName fault by holding a
 * detail object until the fault instance is supplied. setMember records an index and an object,
 * setInstance supplies the fault, and initialize then sets the detail on it.
 */
package com.cydavik.cc.bl.webservice.service.entity;

public final class EntityManagementService_getAllAccessMethodsForAnEntityByName_Fault_SOAPBuilder implements com.sun.xml.rpc.encoding.SOAPInstanceBuilder {
    private com.sun.xml.rpc.soap.message.SOAPFaultInfo instance = null;
    private java.lang.Object _detail;
    /**
     * -1 means no member has been set yet, a case initialize ignores.
     */
    private int idx = -1;
    
    private static final int COM_CYDAVIK_CC_BL_WEBSERVICE_SERVICE_ENTITY_EXCEPTIONS_ENTITYMANAGEMENTEXCEPTION_INDEX = 0;
    
    public EntityManagementService_getAllAccessMethodsForAnEntityByName_Fault_SOAPBuilder() {
    }
    
    /**
     * Returns the same gate type for every index.
     */
    public int memberGateType(int i) {
        return 18;
    }
    
    public void construct() {
    }
    
    /**
     * Only the last call is kept; an earlier member is overwritten.
     */
    public void setMember(int index, java.lang.Object obj) {
        idx = index;
        _detail = obj;
    }
    
    /**
     * Only index 0 attaches the detail; setInstance must already have run, or the fault is null
     * and setDetail throws a NullPointerException.
     */
    public void initialize() {
        switch (idx) {
        case COM_CYDAVIK_CC_BL_WEBSERVICE_SERVICE_ENTITY_EXCEPTIONS_ENTITYMANAGEMENTEXCEPTION_INDEX:
            this.instance.setDetail(_detail);
        	break;
        default:
	        break;
        }
    }
    
    public void setInstance(java.lang.Object obj) {
        instance = (com.sun.xml.rpc.soap.message.SOAPFaultInfo)obj;
    }
    
    public java.lang.Object getInstance() {
        return instance;
    }
}
