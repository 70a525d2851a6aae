/*
 * Gathers the detail of a signOff fault while it is deserialized and moves it into the
 * SOAPFaultInfo during initialize. The fault object must arrive through setInstance and the detail
 * through setMember before initialize is called. Because index starts at -1, initialize does
 * nothing if no member was ever set.
 */
package com.cydavik.cc.bl.webservice.service.security;

public final class AuthenticationAndAuthorizationService_signOff_Fault_SOAPBuilder implements com.sun.xml.rpc.encoding.SOAPInstanceBuilder {
    
    private com.sun.xml.rpc.soap.message.SOAPFaultInfo instance = null;
    private java.lang.Object detail;
    private int index = -1;
    
    
    // com.cydavik.cc.bl.webservice.service.security.exceptions.AuthenticationAndAuthorizationException
    private static final int COM_CYDAVIK_CC_BL_WEBSERVICE_SERVICE_SECURITY_EXCEPTIONS_AUTHENTICATIONANDAUTHORIZATIONEXCEPTION_INDEX = 0;
    
    public AuthenticationAndAuthorizationService_signOff_Fault_SOAPBuilder() {}
    
    public int memberGateType(int memberIndex) {
        // The same gate value is returned for every member index.
        return 18;
    }
    
    public void construct() {}
    
    public void setMember(int memberIndex, Object value) {
        // A later setMember call replaces both the index and the detail kept from an earlier one.
        this.index = memberIndex;
        detail = value;
        
    }
    
    public void initialize() {
        // Only index 0 stores the detail on the fault; other indexes are ignored.
        switch (index) {
            case COM_CYDAVIK_CC_BL_WEBSERVICE_SERVICE_SECURITY_EXCEPTIONS_AUTHENTICATIONANDAUTHORIZATIONEXCEPTION_INDEX:
                instance.setDetail(detail);
                break;
        }
    }
    
    public void setInstance(Object obj) {
        this.instance = (com.sun.xml.rpc.soap.message.SOAPFaultInfo)obj;
    }
    
    public java.lang.Object getInstance() {
        return (java.lang.Object)instance;
    }
    
}
