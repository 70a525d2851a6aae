/*
 * Builder that puts a deserialized fault detail onto a SOAPFaultInfo: setInstance gives it the
 * fault, setMember stores the index and detail, and initialize sets the detail only when that
 * index is 0.
 */
package com.cydavik.cc.bl.webservice.client.clientbindings.de_client;

import com.sun.xml.rpc.encoding.SOAPInstanceBuilder;
import com.sun.xml.rpc.soap.message.SOAPFaultInfo;

public final class DataExchange_registerTargetIPAddressRangeForAppliance_Fault_SOAPBuilder
        implements SOAPInstanceBuilder {

    private SOAPFaultInfo instance = null;
    private Object detail;
    /**
     * -1 until setMember runs, so an earlier initialize call does nothing.
     */
    private int index = -1;
    private static final int COM_CYDAVIK_CC_BL_WEBSERVICE_CLIENT_CLIENTBINDINGS_DE_CLIENT_DATAEXCHANGEEXCEPTION_INDEX = 0;

    public int memberGateType(int i) {
        return 18;
    }

    public void construct() {
    }

    public void setMember(int i, Object obj) {
        index = i;
        detail = obj;
    }

    public void initialize() {
        switch (index) {
        case COM_CYDAVIK_CC_BL_WEBSERVICE_CLIENT_CLIENTBINDINGS_DE_CLIENT_DATAEXCHANGEEXCEPTION_INDEX: {
            // setInstance must have been called first, because instance starts as null.
            instance.setDetail(detail);
        }
        }
    }

    public void setInstance(Object instance) {
        this.instance = (SOAPFaultInfo) instance;
    }

    public Object getInstance() {
        return instance;
    }
}
