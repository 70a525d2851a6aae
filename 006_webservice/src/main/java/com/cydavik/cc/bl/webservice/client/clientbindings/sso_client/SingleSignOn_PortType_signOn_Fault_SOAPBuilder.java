package com.cydavik.cc.bl.webservice.client.clientbindings.sso_client;

import com.sun.xml.rpc.soap.message.SOAPFaultInfo;

/**
 * Builds the signOn fault on a SOAPFaultInfo that is supplied through setInstance; this builder
 * never creates that object itself.
 */
public final class SingleSignOn_PortType_signOn_Fault_SOAPBuilder implements com.sun.xml.rpc.encoding.SOAPInstanceBuilder{

    private SOAPFaultInfo instance = null;

    // To hold detail's value.
    private java.lang.Object detail;
    // To hold detail's member index
    private int index = -1;
    
    // Member indices...        
    private static final int COM_CYDAVIK_CC_BL_WEBSERVICE_CLIENT_CLIENTBINDINGS_SSO_CLIENT_SIGNONFAILEDEXCEPTION_INDEX = 0;
    
    // Default constructor
    public SingleSignOn_PortType_signOn_Fault_SOAPBuilder() {
    }

    public int memberGateType(int memberIndex){
        // Same gate type for every member
        return 18;
    }

    public void construct() {
    }

    public void setMember(int memberIndex, java.lang.Object value){
	// Only the last index set is kept, so with several members only the final detail value reaches
	// the fault.
	this.index = memberIndex;
        detail = value;
    }
    
    public void initialize(){
        // Body structure is as defined by...
        // Fault type, Detail type, or subtypes of Detail type.

        switch ( index) {
            // initialize dereferences instance, so setInstance must be called before it, or this
            // case throws a NullPointerException.
            case COM_CYDAVIK_CC_BL_WEBSERVICE_CLIENT_CLIENTBINDINGS_SSO_CLIENT_SIGNONFAILEDEXCEPTION_INDEX:
                // Invoke setDetail() on SOAPFaultInfo object 
                instance.setDetail( (java.lang.Object) detail);
                break;  
                
            // This also covers the starting index of -1, when setMember was never called.
            default:
                // Unknown member index; nothing to set
                break;

        }

    }
    
    // Take an instance of SOAPFaultInfo at a time
    public void setInstance( java.lang.Object obj ){
        instance = (SOAPFaultInfo) obj;
    }
    
    public java.lang.Object getInstance() {
        return ( Object ) instance;
    }

}
