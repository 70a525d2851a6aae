/*
 * Attaches the decoded detail to a SOAPFaultInfo for the getCCSGAppletURL fault. The framework
 * passes the fault in through setInstance and the detail through setMember. initialize then copies
 * the detail into the fault only when member index 0 was recorded.
 */
package com.cydavik.cc.bl.webservice.service.target;

public final class TargetManagementService_getCCSGAppletURL_Fault_SOAPBuilder implements com.sun.xml.rpc.encoding.SOAPInstanceBuilder {

	// instance
	private com.sun.xml.rpc.soap.message.SOAPFaultInfo instance = null;
	private java.lang.Object detail;
	/**
	 * Starts at -1, so if setMember is never called, initialize matches no case and changes
	 * nothing.
	 */
	private int index = -1;

	private static final int TARGET_MANAGEMENT_EXCEPTION_INDEX = 0;


	public int memberGateType(int i) {
		// Gives the same gate value for every member index, since the fault has only one member.
		return 18;
	}
	
	public void construct() {
	}
	
	
	public void setMember(int i,java.lang.Object value) {
		// Only one slot is kept, so a later call replaces the index and value of an earlier one.
		this.index = i;
		this.detail = value;
	}
	
	public void initialize() {
	
		switch (index) {
			case TARGET_MANAGEMENT_EXCEPTION_INDEX:
				// Needs setInstance to have been called first, because instance starts as null.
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
