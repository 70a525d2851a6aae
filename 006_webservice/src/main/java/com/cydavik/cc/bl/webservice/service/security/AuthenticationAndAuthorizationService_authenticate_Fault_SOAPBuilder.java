/*
 * Builds a SOAP fault in stages. The fault object arrives through setInstance and the decoded
 * detail through setMember, and initialize copies that detail into the fault only when the
 * recorded member index is 0. construct does nothing, and memberGateType returns the same fixed
 * value for every index.
 */
package com.cydavik.cc.bl.webservice.service.security;

import com.sun.xml.rpc.encoding.SOAPInstanceBuilder;
import com.sun.xml.rpc.soap.message.SOAPFaultInfo;

public final class AuthenticationAndAuthorizationService_authenticate_Fault_SOAPBuilder
    implements SOAPInstanceBuilder {

    /**
     * Constructor
     */
    public AuthenticationAndAuthorizationService_authenticate_Fault_SOAPBuilder() {}

    public int memberGateType(int memberIndex) {
        return 18;
    }

    public void construct() {}
    /**
     * Keeps only the latest index and member, so a second call overwrites the first and initialize
     * sees only the last pair.
     */
    public void setMember(int index, Object member) {
        this.index = index;
        this.detail = member;
    }
    public void initialize() {
        // The index starts at -1, so calling initialize before setMember takes the default branch
        // and leaves the fault untouched. Case 0 needs setInstance to have been called first.
        switch (index) {
            case
                COM_CYDAVIK_CC_BL_WEBSERVICE_SERVICE_SECURITY_EXCEPTIONS_AUTHENTICATIONANDAUTHORIZATIONEXCEPTION_INDEX:
                this.instance.setDetail(detail);
                break;
            default:
                break;
        }
    }
    public void setInstance(Object inst) { this.instance = (SOAPFaultInfo)inst; }
    public Object getInstance() { return instance; }
    private SOAPFaultInfo instance = null;
    private Object detail;

    private int index = -1;

    private static final int COM_CYDAVIK_CC_BL_WEBSERVICE_SERVICE_SECURITY_EXCEPTIONS_AUTHENTICATIONANDAUTHORIZATIONEXCEPTION_INDEX = 0;
}
