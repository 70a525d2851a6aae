/*
 * Handles any event that has no more specific handler: processEvent does no work and reports
 * success, and the flags ask the caller to check the serial number and notify but never to reset
 * it.
 */
package com.cydavik.cc.bl.net.server.monitor.event.concrete;

import com.cydavik.cc.bl.appliance.protocol.mapping.rdm.response.RDMEventResponse;

public class DefaultApplianceEventHandler extends AbstractApplianceEventHandler {

	private static final String HANDLER = " - Default Appliance Event Handler";

	protected boolean processEvent () {
		return true;
	}
	
	/**
	 * The serial number comes only from an RDMEventResponse; any other response type yields null.
	 */
	public String getEventSerialNo () {
		Object response = getEventData ().getResponse ();
		if (response instanceof RDMEventResponse)
			return ((RDMEventResponse) response).getSerialNumber ();
		return null;
	}

	/**
	 * Builds a label from the RDM event code, or "?" for any other response type.
	 */
	public String toString () {
		Object response = getEventData ().getResponse ();
		if (response instanceof RDMEventResponse)
			return ((RDMEventResponse) response).getEventCode () + HANDLER; 
		else
			return "?" + HANDLER;
	}

	public boolean shouldResetSerialNo () {
	    return false;
	}

	public boolean shouldCheckSerialNo () {
	    return true;
	}

	public boolean shouldNotify () {
	    return true;
	}
	
}
