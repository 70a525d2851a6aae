/*
 * Sets the detail of a SOAPFaultInfo once the decoded detail object is available. The caller must
 * hand over the fault with setInstance and the member with setMember before calling initialize.
 * initialize copies the detail into the fault only when the recorded index is 0.
 */
package com.cydavik.cc.bl.webservice.service.node;

public final class NodeManagementService_setNodePower_Fault_SOAPBuilder
    implements com.sun.xml.rpc.encoding.SOAPInstanceBuilder
{

    /**
     * memberGateType
     */
    public int memberGateType(int index) {
        // Returns the same value for every index; the argument is not consulted.
        return 18;
    }

    /**
     * construct
     */
    public void construct() {
    }

    /**
     * setMember
     */
    public void setMember(int index, Object obj) {
        // Only the latest member is kept; a second call replaces both the index and the detail.
        this.index = index;
        this.detail = obj;
    }

    /**
     * initialize
     * Set the member attributes.
     */
    public void initialize() {
        // While index is still -1, or is anything other than 0, nothing is copied. With index 0
        // and no prior setInstance, setDetail is called on null and throws a NullPointerException.
        switch(index) {
        case COM_CYDAVIK_CC_BL_WEBSERVICE_SERVICE_NODE_EXCEPTIONS_NODEMANAGEMENTEXCEPTION_INDEX:{
                instance.setDetail(detail);
            }
            break;
        }



    }

    /**
     * setInstance
     */
    public void setInstance(Object obj) {
        this.instance = (com.sun.xml.rpc.soap.message.SOAPFaultInfo) obj;
    }

    /**
     * Get the instance.
     */
    public Object getInstance() { return (Object)instance; }

    //-------------------------------------------------------------
    //  fields
    //-------------------------------------------------------------

    private com.sun.xml.rpc.soap.message.SOAPFaultInfo instance = null;
    private Object detail;

    /* Member entry indices.  */
    private int index = -1;

    /*----------------------------------------------------------------*/
    /* Constants for array indices                                    */
    /*----------------------------------------------------------------*/
    private final static int COM_CYDAVIK_CC_BL_WEBSERVICE_SERVICE_NODE_EXCEPTIONS_NODEMANAGEMENTEXCEPTION_INDEX = 0;
}
