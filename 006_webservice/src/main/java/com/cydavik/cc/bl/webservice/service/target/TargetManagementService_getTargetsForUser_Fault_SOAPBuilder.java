/*
 * Collects the decoded detail of a getTargetsForUser fault and puts it into a SOAPFaultInfo.
 * setInstance must supply the fault first. setMember stores the value and its index, and each call
 * replaces the last. initialize then sets the value as the fault detail only when the stored index
 * is 0, so without a setMember call index stays -1 and nothing is set.
 */
package com.cydavik.cc.bl.webservice.service.target;

final public class TargetManagementService_getTargetsForUser_Fault_SOAPBuilder
    implements com.sun.xml.rpc.encoding.SOAPInstanceBuilder
{
    private com.sun.xml.rpc.soap.message.SOAPFaultInfo _instance = null;
    private Object _myTargetManagementException;
    private int index = -1;
    
    private final static int com_cydavik_cc_bl_webservice_service_target_exceptions_TargetManagementException_INDEX = 0;

    
    public TargetManagementService_getTargetsForUser_Fault_SOAPBuilder () {}
    
    public Object getInstance () {
        return (Object)_instance;
    }
    
    public void setInstance (Object obj) {
        _instance = (com.sun.xml.rpc.soap.message.SOAPFaultInfo)obj;
    }
    
    public void setMember (int index, Object obj) {
        this.index = index;
        _myTargetManagementException = obj;
    }
    
    public int memberGateType (int index) {
        return 18;
    }
    
    public void construct () {}
    
    public void initialize () {
        switch (index) {
            case com_cydavik_cc_bl_webservice_service_target_exceptions_TargetManagementException_INDEX:
                _instance.setDetail(_myTargetManagementException);
                break;
        }
    }
}
