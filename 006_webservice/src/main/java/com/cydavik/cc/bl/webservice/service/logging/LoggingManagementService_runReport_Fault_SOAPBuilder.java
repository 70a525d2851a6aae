/*
 * Collects the detail of a runReport SOAP fault during decoding and copies it into a
 * SOAPFaultInfo. setInstance supplies the fault object and setMember the detail value, both before
 * initialize. initialize applies the detail only when the last index given is 0, the slot for
 * LoggingManagementException.
 */
package com.cydavik.cc.bl.webservice.service.logging;

import com.sun.xml.rpc.encoding.SOAPInstanceBuilder;
import com.sun.xml.rpc.soap.message.SOAPFaultInfo;

public final class LoggingManagementService_runReport_Fault_SOAPBuilder
implements SOAPInstanceBuilder
{
    private SOAPFaultInfo instance = null;
    public int memberGateType(int index) {
        return 18;
    }
    public void construct() {

    }
    private java.lang.Object detail;
    /**
     * Starts at -1, so initialize changes nothing if setMember was never called.
     */
    private int index = -1;
    /**
     * Only the latest call is kept; a second call replaces both index and value.
     */
    public void setMember(int index, java.lang.Object value) {
        this.index = index;
        this.detail = value;
    }
    
    private static final int COM_CYDAVIK_CC_BL_WEBSERVICE_SERVICE_LOGGING_EXCEPTIONS_LOGGINGMANAGEMENTEXCEPTION_INDEX = 0;
    public void initialize() {
        switch (index) {
            // Handle detail elements.
            case COM_CYDAVIK_CC_BL_WEBSERVICE_SERVICE_LOGGING_EXCEPTIONS_LOGGINGMANAGEMENTEXCEPTION_INDEX:
                instance.setDetail(detail);
                break;
        }
    }
    public void setInstance(Object s) {
        instance = (SOAPFaultInfo)s;
    }
    public Object getInstance() {
        return instance;
    }
}
