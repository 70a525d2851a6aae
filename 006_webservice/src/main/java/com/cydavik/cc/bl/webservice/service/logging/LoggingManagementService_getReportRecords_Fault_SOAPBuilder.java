/*
 * Collects a fault detail and applies it to a SOAPFaultInfo. setMember records an index and a
 * detail object, and setInstance supplies the fault. initialize copies the detail into the fault
 * only when the recorded index is 0, so setInstance must come before that call. Until setMember
 * runs, the index is -1 and initialize does nothing.
 */
package com.cydavik.cc.bl.webservice.service.logging;

public final class LoggingManagementService_getReportRecords_Fault_SOAPBuilder
    implements com.sun.xml.rpc.encoding.SOAPInstanceBuilder
{

    private com.sun.xml.rpc.soap.message.SOAPFaultInfo instance = null;
    private Object detail;
    private int index = -1;
    private static final int LOGGING_MANAGEMENT_EXCEPTION_INDEX = 0;

    public LoggingManagementService_getReportRecords_Fault_SOAPBuilder() {
    }

    public int memberGateType(int i) {
        return 18;
    }
    public void construct() {
    }

    public void setMember(int index, Object detail) {
        this.index = index;
        this.detail = detail;
        return;
    }

    public void initialize() {
        
            switch (index) {
              case LOGGING_MANAGEMENT_EXCEPTION_INDEX:
                instance.setDetail(detail);
                break;
              default:
                break;
            }
        
    }

    public void setInstance(Object instance) {
        this.instance = (com.sun.xml.rpc.soap.message.SOAPFaultInfo) instance;
    }

    public Object getInstance() {
        return instance;
    }
}
