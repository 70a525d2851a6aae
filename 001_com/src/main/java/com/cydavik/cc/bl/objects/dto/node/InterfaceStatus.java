/*
 * Fixed set of up, down, paused, locked and unknown states for an interface, identified by an int
 * id that drives equals, hashCode and the display text from toString.
 */
package com.cydavik.cc.bl.objects.dto.node;

import com.cydavik.cc.bl.objects.dto.DTOObject;

public class InterfaceStatus extends DTOObject {

	private static final long serialVersionUID = -5374484657899600731L;
	
	public static final InterfaceStatus STATUS_UNKNOWN = new InterfaceStatus(0);
	public static final InterfaceStatus STATUS_UP = new InterfaceStatus(1);
	public static final InterfaceStatus STATUS_DOWN = new InterfaceStatus(2);
	public static final InterfaceStatus STATUS_PAUSED = new InterfaceStatus(3);
	public static final InterfaceStatus STATUS_LOCKED = new InterfaceStatus(4);
	
	private int id;
	
	private InterfaceStatus(int id) {
		this.id = id;
	}
	
	/**
	 * Equality ignores object identity: two instances match whenever their ids match.
	 */
	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof InterfaceStatus)) {
			return false;
		}
		
		if(this.id == ((InterfaceStatus)obj).id) return true;
		return false;
	}

	@Override
	public int hashCode() {
		return id;
	}
	
	@Override
	public String toString() {
		// Id 0 has no branch of its own; it and any unrecognised id both print Unknown.
		if(this.equals(STATUS_UP)) {
			return "Up";				
		}
		else if(this.equals(STATUS_DOWN)){
			return "Down";			
		}
		else if(this.equals(STATUS_PAUSED)){
			return "Paused";			
		}
		else if(this.equals(STATUS_LOCKED)){
			return "Locked";			
		}
		return "Unknown";
	}

	public int getId() {
		return id;
	}

}
