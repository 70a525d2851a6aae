/*
 * Assembles a SOAP fault step by step. The fault arrives through setInstance, setMember records
 * one index and its decoded detail, and initialize copies that detail into the fault only for
 * index 0. construct is empty, and memberGateType gives one fixed value regardless of the index
 * passed.
 */
package com.cydavik.cc.bl.webservice.service.security;

import com.sun.xml.rpc.encoding.SOAPInstanceBuilder;
import com.sun.xml.rpc.soap.message.SOAPFaultInfo;

public final class AuthenticationAndAuthorizationService_getAllUserGroupsCount_Fault_SOAPBuilder
    implements SOAPInstanceBuilder {

    /**
     * Constructor
     */
    public AuthenticationAndAuthorizationService_getAllUserGroupsCount_Fault_SOAPBuilder() {}

    public int memberGateType(int memberIndex) {
        return 18;
    }

    public void construct() {}
    /**
     * Each call replaces the stored index and member, so only the last pair reaches initialize.
     */
    public void setMember(int index, Object member) {
        this.index = index;
        this.detail = member;
    }
    public void initialize() {
        // With the starting index of -1, an initialize call before setMember does nothing. Index 0
        // requires the fault to have been supplied through setInstance beforehand.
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
