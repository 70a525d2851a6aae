/*
 * Fills in the detail of a SOAPFaultInfo while a fault is being read. setInstance supplies the
 * fault object, and setMember records a member index and its value. initialize copies the value
 * into the fault's detail only when that index is 0. Until setMember is called the index stays -1,
 * so initialize changes nothing.
 */
package com.cydavik.cc.bl.webservice.service.security.certificate;

import com.sun.xml.rpc.encoding.SOAPInstanceBuilder;
import com.sun.xml.rpc.soap.message.SOAPFaultInfo;

public final class CertificatesExchangeService_exchangeCertificates_Fault_SOAPBuilder implements SOAPInstanceBuilder {

    private SOAPFaultInfo instance = null;
    private Object detail;

    private static final int COM_CYDAVIK_CC_BL_WEBSERVICE_SERVICE_SECURITY_EXCEPTIONS_CERTIFICATESEXCHANGEEXCEPTION_INDEX = 0;
    private int index = -1;

    public int memberGateType(int gateInd) {
        return 18;
    }

    public CertificatesExchangeService_exchangeCertificates_Fault_SOAPBuilder() {
    }

    public void construct() {
    }

    public void setMember(int gateInd, Object detail) {
        this.index = gateInd;
        this.detail = detail;
    }

    public void initialize() {
        switch (index) {
            case COM_CYDAVIK_CC_BL_WEBSERVICE_SERVICE_SECURITY_EXCEPTIONS_CERTIFICATESEXCHANGEEXCEPTION_INDEX:
                // This line needs setInstance to have been called first, since instance starts out
                // null.
                instance.setDetail(detail);
                break;
        }
    }

    public void setInstance(Object instance) {
        this.instance = (SOAPFaultInfo) instance;
    }

    public Object getInstance() {
        return instance;
    }
}
