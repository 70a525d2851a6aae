/*
 * Copies the decoded detail of an echo fault into a SOAPFaultInfo. The target arrives through
 * setInstance and the member through setMember, and initialize copies the detail only when the
 * recorded index is 0, the EchoException member. If setMember is never called, the index stays -1
 * and nothing is set.
 */
package com.cydavik.cc.bl.webservice.service.echo;

import com.sun.xml.rpc.encoding.SOAPInstanceBuilder;
import com.sun.xml.rpc.soap.message.SOAPFaultInfo;

/*
 * complexType name: Fault
 */
public final class EchoService_echo_Fault_SOAPBuilder implements SOAPInstanceBuilder  {
    
    private SOAPFaultInfo instance = null;
    private Object detail;
    private int index = -1;

    /**
     * member: detail
     * type: EchoException
     */
    private static final int COM_CYDAVIK_CC_BL_WEBSERVICE_SERVICE_ECHO_EXCEPTIONS_ECHOEXCEPTION_INDEX = 0;

    public int memberGateType(int i) {
        return 18;
    }

    public EchoService_echo_Fault_SOAPBuilder() {
    }

    public void construct() {
    }

    public void setMember(int index, Object value) {
        this.index = index;
        this.detail = value;
    }

    public void initialize() {
        switch(index) {
            case COM_CYDAVIK_CC_BL_WEBSERVICE_SERVICE_ECHO_EXCEPTIONS_ECHOEXCEPTION_INDEX:
                // setInstance must have been called before this point, or instance is still null
                // here.
                instance.setDetail(this.detail);
                break;
        } // end switch
    }

    public void setInstance(Object obj) {
        instance = (SOAPFaultInfo)obj;
    }

    public Object getInstance() {
        return instance;
    }
}
