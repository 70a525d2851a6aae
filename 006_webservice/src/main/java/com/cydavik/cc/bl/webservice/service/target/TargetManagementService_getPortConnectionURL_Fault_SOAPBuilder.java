/*
 * Attaches the decoded detail to a SOAPFaultInfo for the getPortConnectionURL fault. setInstance
 * supplies the fault and setMember records the detail and its member index. initialize sets the
 * detail on the fault only when that index is 0.
 */
package com.cydavik.cc.bl.webservice.service.target;

public final class TargetManagementService_getPortConnectionURL_Fault_SOAPBuilder implements com.sun.xml.rpc.encoding.SOAPInstanceBuilder {

	// instance
	private com.sun.xml.rpc.soap.message.SOAPFaultInfo instance = null;
	private java.lang.Object detail;
	/**
	 * Starts at -1, so if no member was set, initialize matches no case and does nothing.
	 */
	private int index = -1;

	private static final int TARGET_MANAGEMENT_EXCEPTION_INDEX = 0;

	
	public int memberGateType(int i) {
		// Gives the same gate value for any index, since only one member exists.
		return 18;
	}
	
	public void construct() {
	}
	
	
	public void setMember(int i,java.lang.Object value) {
		// Only the last call is kept; an earlier index and value are overwritten.
		this.index = i;
		this.detail = value;
	}
	
	public void initialize() {
	
		switch (index) {
			case TARGET_MANAGEMENT_EXCEPTION_INDEX:
				// Relies on setInstance having run first, because instance is null until then.
				this.instance.setDetail(this.detail);
				break;
		}
	}
	
	public void setInstance(java.lang.Object instance) {
		this.instance = (com.sun.xml.rpc.soap.message.SOAPFaultInfo) instance;
	}
	
	public java.lang.Object getInstance() {
		return this.instance;
	}
	
}
