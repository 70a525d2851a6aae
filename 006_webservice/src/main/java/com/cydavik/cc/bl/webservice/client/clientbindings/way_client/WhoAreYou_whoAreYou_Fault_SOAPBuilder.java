/*
 * Completes a SOAPFaultInfo once its detail has been read. setMember records the detail and its
 * index, and initialize copies the detail into the fault only when that index is 0, the exception
 * slot.
 */
package com.cydavik.cc.bl.webservice.client.clientbindings.way_client;

import com.sun.xml.rpc.encoding.SOAPInstanceBuilder;
import com.sun.xml.rpc.soap.message.SOAPFaultInfo;

public final class WhoAreYou_whoAreYou_Fault_SOAPBuilder implements SOAPInstanceBuilder {

    public WhoAreYou_whoAreYou_Fault_SOAPBuilder() {
        instance = null;
        index = -1;
    }

    public int memberGateType(int index) {
        return 18;
    }

    public void construct() {
    }

    public void setMember(int index, Object member) {
        this.index = index;
        this.detail = member;
    }

    /**
     * With index still -1 because setMember was never called, or with any other index, the fault's
     * detail stays unset.
     */
    public void initialize() {
        switch (index) {
        case COM_CYDAVIK_CC_BL_WEBSERVICE_CLIENT_CLIENTBINDINGS_WAY_CLIENT_WHOAREYOUEXCEPTION_INDEX:
            instance.setDetail(detail);
            break;
        }
    }

    public void setInstance(Object instance) {
        this.instance = (SOAPFaultInfo)instance;
    }

    public Object getInstance() {
        return instance;
    }

    private SOAPFaultInfo instance = null;
    private java.lang.Object detail;

    /**
     * -1 means no member has been set yet.
     */
    private int index = -1;

    // All of the set*() and initialize() methods should use the following constants to
    // determine what type of detail object was returned
    private static final int COM_CYDAVIK_CC_BL_WEBSERVICE_CLIENT_CLIENTBINDINGS_WAY_CLIENT_WHOAREYOUEXCEPTION_INDEX = 0;
}
