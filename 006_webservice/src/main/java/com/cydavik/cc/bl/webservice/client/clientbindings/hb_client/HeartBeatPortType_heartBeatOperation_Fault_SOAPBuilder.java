package com.cydavik.cc.bl.webservice.client.clientbindings.hb_client;

import com.sun.xml.rpc.encoding.SOAPInstanceBuilder;
import com.sun.xml.rpc.soap.message.SOAPFaultInfo;

/**
 * Instance builder that attaches the deserialized HeartBeat fault detail
 * to its SOAPFaultInfo.
 * 
**/
public final class HeartBeatPortType_heartBeatOperation_Fault_SOAPBuilder implements SOAPInstanceBuilder {
	
	/**
	* default constructor
	*/
	public HeartBeatPortType_heartBeatOperation_Fault_SOAPBuilder() {}

	/**
	 * The gate type for a member of the fault instance
	 * @param index an int representing which member is to be accessed
	 * @return the gate flags used by the SOAP deserializer for the member
	 * 
	**/
	public int memberGateType(int index) {
		// The same gate flags are returned for every member index.
		return 18;
	}
	
	
	/**
	 * The fault instance is supplied through setInstance, so nothing
	 * is constructed here.
	 * 
	**/
	public void construct() {
	}
	/**
	 * set a member of the instance  - note that this method is called to set
	 * Object type values, and the implementation is responsible for casting the object
	 * as appropriate.
	 * @param index the int representing the member to be set
	 * @param value a java.lang.Object representing the value to be set
	 * 
	**/
	public void setMember(int index, java.lang.Object value) {
		// Only the most recent index and value are kept, so a later call replaces an earlier one.
		this.index = index;
		this.value = value;
	}
	
	/**
	 * called when all of the members for the instance
	 * have been set.
	 * 
	 * 
	**/
	 public void initialize() {
		// A detail is attached only for index 0. With no member set, index stays -1 and the fault
		// keeps no detail.
		switch(index) {
			case HEART_BEAT_EXCEPTION_INDEX: {
				instance.setDetail(value);
				break;
			} 		}
	}

	/**
	 * set the instance for this Builder
	 * 
	**/
	public void setInstance(Object instance) {
		this.instance = (SOAPFaultInfo)instance;
	}
	
	/**
	 * get the instance associated with this Builder
	 * @return a java.lang.Object that is the instance associated with
	 * this Builder
	 * 
	**/
	public Object getInstance() {
		return instance;
	}
	private SOAPFaultInfo instance = null;
	private java.lang.Object value;
	private int index = -1;

	//member indices
	private static final int HEART_BEAT_EXCEPTION_INDEX = 0;
}
