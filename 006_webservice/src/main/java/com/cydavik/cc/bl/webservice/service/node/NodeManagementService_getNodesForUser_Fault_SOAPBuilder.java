/*
 * Completes a SOAPFaultInfo for getNodesForUser once its detail is known. The caller hands in the
 * fault through setInstance and the decoded detail through setMember, then calls initialize.
 * initialize copies the detail onto the fault only when the stored member index is 0, so
 * setInstance must come first in that case. With the starting index of -1, or any other index,
 * initialize leaves the fault unchanged.
 */
package com.cydavik.cc.bl.webservice.service.node;

import com.sun.xml.rpc.encoding.SOAPInstanceBuilder;
import com.sun.xml.rpc.soap.message.SOAPFaultInfo;

public final class NodeManagementService_getNodesForUser_Fault_SOAPBuilder
    implements SOAPInstanceBuilder {

    private SOAPFaultInfo instance = null;
    private Object detail;
    private int index = -1;
    private static final int COM_CYDAVIK_CC_BL_WEBSERVICE_SERVICE_NODE_EXCEPTIONS_NODEMANAGEMENTEXCEPTION_INDEX = 0;

    public NodeManagementService_getNodesForUser_Fault_SOAPBuilder() {
    }

    public int memberGateType(int index) {
        return 18;
    }

    public void construct() {
    }

    public void setMember(int index, Object member) {
        this.index = index;
        detail = member;
    }

    public void initialize() {
        switch (index) {
          case COM_CYDAVIK_CC_BL_WEBSERVICE_SERVICE_NODE_EXCEPTIONS_NODEMANAGEMENTEXCEPTION_INDEX:
            instance.setDetail(detail);
            break;
        }
    }

    public void setInstance(Object obj) {
        this.instance = (SOAPFaultInfo) obj;
    }

    public Object getInstance() {
        return instance;
    }
}
