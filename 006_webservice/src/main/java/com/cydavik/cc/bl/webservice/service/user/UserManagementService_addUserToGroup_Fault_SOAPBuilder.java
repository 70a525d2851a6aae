/*
 * Assembles the SOAPFaultInfo for an addUserToGroup fault during deserialization. The fault object
 * arrives through setInstance, and setMember records the deserialized detail together with its
 * member index. initialize then copies the detail onto the fault when the index is the
 * UserManagementException slot.
 */
package com.cydavik.cc.bl.webservice.service.user;

/**
 * Instance builder class UserManagementService_addUserToGroup_Fault_SOAPBuilder
 * Used for building the detail of SOAP faults.
 */
public final class UserManagementService_addUserToGroup_Fault_SOAPBuilder implements com.sun.xml.rpc.encoding.SOAPInstanceBuilder
{


    /**
     * Stays null until setInstance is called, so setInstance must come before initialize.
     */
    private com.sun.xml.rpc.soap.message.SOAPFaultInfo instance = null;
    private java.lang.Object detail;
    /**
     * A value of -1 means no member has been set, and initialize then leaves the fault untouched.
     */
    private int index = -1;
    private static final int COM_CYDAVIK_CC_BL_WEBSERVICE_SERVICE_USER_EXCEPTIONS_USERMANAGEMENTEXCEPTION_INDEX = 0;


    // Every detail member reports the same gate type.
    public int memberGateType(int memberIndex) {
        return 18;
    }

    public UserManagementService_addUserToGroup_Fault_SOAPBuilder() {
    }

    public void construct() {
    }

    /**
     * Each call overwrites the stored index and detail, so only the most recent member is kept.
     */
    public void setMember(int index, java.lang.Object detail) {
        this.index = index;
        this.detail = detail;
    }

    public void initialize() {
        // Only index 0 copies the detail; any other index leaves the fault's detail as it was.
        switch (index) {
            case COM_CYDAVIK_CC_BL_WEBSERVICE_SERVICE_USER_EXCEPTIONS_USERMANAGEMENTEXCEPTION_INDEX: // UserManagementException
                instance.setDetail((java.lang.Object) detail);
                break;
        }
    }

    public void setInstance(java.lang.Object instance) {
        this.instance = (com.sun.xml.rpc.soap.message.SOAPFaultInfo) instance;
    }

    public java.lang.Object getInstance() {
        return instance;
    }

}
