package com.cydavik.cc.bl.webservice.service.identity;

import com.sun.xml.rpc.encoding.SOAPInstanceBuilder;
import com.sun.xml.rpc.soap.message.SOAPFaultInfo;

/**
    Fills in the detail of the SOAP fault info produced for getIdentity faults.
*/
public final class IdentityService_getIdentity_Fault_SOAPBuilder implements SOAPInstanceBuilder {

    // Fault info being built
    private SOAPFaultInfo instance = null;

    // Detail value to set on the fault info
    private Object detail;

    // Index of the member that was set
    private int index = -1;

    private static final int COM_CYDAVIK_CC_BL_WEBSERVICE_SERVICE_IDENTITY_EXCEPTIONS_IDENTITYEXCEPTION_INDEX = 0;

    public int memberGateType(int memberIndex) {
        return 18;
    }

    public void construct() {
    }

    /**
     * Only the last member set is kept; a later call replaces the earlier index and value.
     */
    public void setMember(int memberIndex, Object memberValue) {
        index = memberIndex;
        detail = memberValue;
    }

    /**
     * Detail is copied onto the fault only for the IdentityException member; any other index
     * leaves the fault without detail.
     */
    public void initialize() {
        switch(index) {
            case COM_CYDAVIK_CC_BL_WEBSERVICE_SERVICE_IDENTITY_EXCEPTIONS_IDENTITYEXCEPTION_INDEX :
                // setInstance must be called before this, or instance is still null.
                instance.setDetail(detail);
                break;
            default    :
                break;
        }
    }

    public void setInstance(Object o) {
        this.instance = (SOAPFaultInfo)o;
    }

    public Object getInstance() {
        return instance;
    }

}
