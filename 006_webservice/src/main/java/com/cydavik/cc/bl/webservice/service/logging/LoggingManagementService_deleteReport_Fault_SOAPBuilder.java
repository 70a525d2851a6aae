/*
 * Builds the SOAPFaultInfo for a deleteReport fault during deserialization. The caller sets the
 * fault instance and the decoded detail member, and initialize then copies the detail into the
 * fault.
 */
package com.cydavik.cc.bl.webservice.service.logging;

import com.sun.xml.rpc.soap.message.SOAPFaultInfo;

public final class LoggingManagementService_deleteReport_Fault_SOAPBuilder implements com.sun.xml.rpc.encoding.SOAPInstanceBuilder {

    private SOAPFaultInfo instance = null;
    private Object detail;
    private int index = -1;




    public int memberGateType(int memberIndex) {
        return 18;
    }

    public void construct() {
    }
    public void setMember(int memberIndex, Object o) {
        index = memberIndex;
      detail = o;
    }

    /**
     * The detail is attached only when the last member index was 0, the LoggingManagementException
     * slot; any other index leaves the fault unchanged.
     */
    public void initialize() {
        switch (index) {
                case COM_CYDAVIK_CC_BL_WEBSERVICE_SERVICE_LOGGING_EXCEPTIONS_LOGGINGMANAGEMENTEXCEPTION_INDEX:
                  instance.setDetail(detail);
                  break;
            default:
                break;
        }
    }

    public void setInstance(Object o) {
       instance = (SOAPFaultInfo) o;
    }

    public Object getInstance() {
        return (Object) instance;
    }


    private static final int COM_CYDAVIK_CC_BL_WEBSERVICE_SERVICE_LOGGING_EXCEPTIONS_LOGGINGMANAGEMENTEXCEPTION_INDEX = 0;
}
