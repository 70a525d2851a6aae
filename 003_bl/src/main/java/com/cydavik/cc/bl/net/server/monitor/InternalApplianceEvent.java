/*
 * Carries one appliance state change as a serializable value, identified by an appliance primary
 * key and an event code, with its creation time fixed by the constructor. An optional payload can
 * be attached afterwards through setData.
 */
package com.cydavik.cc.bl.net.server.monitor;

import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;

import java.io.Serializable;

public class InternalApplianceEvent implements Serializable {

	private static final long serialVersionUID = 3545234726178009655L;
	
	/**
	 * The codes are spaced ten apart, but the constructor takes any int, so callers must pass one
	 * of these four constants.
	 */
	public final static int APPLIANCE_AVAILABLE			  	    = 10;
	public final static int APPLIANCE_UNAVAILABLE 			    = 20;
    public final static int APPLIANCE_CSC_DISCOVERY_SUCCESS     = 30;
    public final static int APPLIANCE_CSC_DISCOVERY_FAILURE     = 40;
	
	private int eventCode;
	private AppliancePK appliancePK;
	private long timestamp;
	private Object data;

	
	public InternalApplianceEvent (AppliancePK appliancePK, int eventCode){
		this.appliancePK = appliancePK;  
		this.eventCode   = eventCode;
		// The event is stamped when it is built, not when it is published.
		this.timestamp   = System.currentTimeMillis();
	}

	public AppliancePK getAppliancePK(){
		return this.appliancePK;
	}
	
	public int getEventCode (){
		return this.eventCode;
	}
	
	/**
	 * This is the only field that can change after construction; for the event to serialize, the
	 * payload must be Serializable or null.
	 */
	public void setData (Object o){
		this.data = o;
	}
	
	public Object getData (){
		return this.data;
	}
	
	public long getTimestamp (){
		return this.timestamp;
	}
	
	
	/**
	 * The timestamp and payload are left out of this text.
	 */
	public String toString(){
		StringBuffer buf = new StringBuffer();
		buf.append("InternalApplianceEvent - ");
		buf.append(this.eventCode);
		buf.append("\n");
		buf.append("AppliancePK = ");
		buf.append(this.appliancePK);
		return buf.toString(); 
	}
}
