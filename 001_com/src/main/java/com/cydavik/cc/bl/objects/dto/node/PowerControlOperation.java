/*
 * Names the power actions that can be requested for a node as five shared constants keyed by an
 * operation number from 1 to 5. equals and hashCode use only that number, while toString prefers
 * an optional localized label over its built-in English text.
 */
package com.cydavik.cc.bl.objects.dto.node;

import com.cydavik.cc.bl.objects.dto.DTOObject;

public class PowerControlOperation extends DTOObject {

	private static final long serialVersionUID = 1381281713823294843L;
		
	private int operation;
	
	public static final PowerControlOperation POWER_ON = new PowerControlOperation(1);
	public static final PowerControlOperation POWER_OFF = new PowerControlOperation(2);
	public static final PowerControlOperation POWER_CYCLE = new PowerControlOperation(3);
	public static final PowerControlOperation POWER_GRACEFUL_OFF = new PowerControlOperation(4);
	public static final PowerControlOperation POWER_SUSPEND = new PowerControlOperation(5);
	
	/**
	 * Because the constants are shared static instances, setting this on one changes what toString
	 * returns everywhere that constant is used; equals and hashCode ignore it.
	 */
	private String localizedStringMessage = null;

	private PowerControlOperation(int operation) {
		this.operation = operation;
	}

	public int getOperation() {
		return operation;
	}
	
	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof PowerControlOperation)) {
			return false;
		}
		
		if(this.operation == ((PowerControlOperation)obj).operation) return true;
		return false;
	}
	
	@Override
	public int hashCode() {
		return operation;
	}
	
	public void setLocalizedStringMessage(String localized) {
		this.localizedStringMessage = localized;
	}

	@Override
	public String toString() {

		if (this.localizedStringMessage != null) {
			return localizedStringMessage;
		}
		
		if(this.equals(POWER_ON)) {			
			return "Power On";						
		}
		else if(this.equals(POWER_OFF)) {
			return "Power Off";
		}
		else if(this.equals(POWER_CYCLE)) {
			return "Power Cycle";
		}
		else if(this.equals(POWER_GRACEFUL_OFF)) {
			return "Graceful Shutdown";
		}
		else if(this.equals(POWER_SUSPEND)) {
			return "Suspend";
		}
		
		// Reached only for an operation number outside 1 to 5.
		return "";
	}
	
}
