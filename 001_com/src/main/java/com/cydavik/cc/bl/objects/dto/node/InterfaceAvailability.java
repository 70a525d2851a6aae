/*
 * Type-safe set of availability states for an interface, built as shared instances whose
 * constructor is private, so new states are created only here. Identity is the id alone: equals
 * and hashCode both use it, and toString maps each state back to a display label.
 */
package com.cydavik.cc.bl.objects.dto.node;

import com.cydavik.cc.bl.objects.dto.DTOObject;

public class InterfaceAvailability extends DTOObject {

	private static final long serialVersionUID = 6515864408345294636L;
	
	public static final InterfaceAvailability UNKNOWN = new InterfaceAvailability(0);
	public static final InterfaceAvailability IDLE = new InterfaceAvailability(1);
	public static final InterfaceAvailability CONNECTED = new InterfaceAvailability(2);
	public static final InterfaceAvailability BUSY = new InterfaceAvailability(3);
	public static final InterfaceAvailability INACTIVE = new InterfaceAvailability(4);
	public static final InterfaceAvailability PAUSED = new InterfaceAvailability(5);
    public static final InterfaceAvailability POWERED_ON = new InterfaceAvailability(6);
    public static final InterfaceAvailability POWERED_OFF = new InterfaceAvailability(7);
    public static final InterfaceAvailability LOCKED = new InterfaceAvailability(8);
    public static final InterfaceAvailability INACCESSIBLE = new InterfaceAvailability(9);
    
	private int id;
	
	private InterfaceAvailability(int id) {
		this.id = id;
	}
	
	/**
	 * Compares ids rather than references, so an instance with the same id that is a different
	 * object, such as a deserialized copy, still equals its constant.
	 */
	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof InterfaceAvailability)) {
			return false;
		}
		
		if(this.id == ((InterfaceAvailability)obj).id) return true;
		return false;
	}

	@Override
	public int hashCode() {
		// Returning the id keeps equal instances on equal hashes, matching equals.
		return id;
	}
	
	@Override
	public String toString() {
		// Each branch goes through equals, so ids without a branch fall through to N/A.
		if(this.equals(UNKNOWN)) {
			return "Unknown";			
		}
		else if (this.equals(IDLE)){
			return "Idle";
		}
		else if (this.equals(CONNECTED)){
			return "Connected";
		}
		else if (this.equals(BUSY)){
			return "Busy";
		}
		else if (this.equals(INACTIVE)){
			return "Inactive";
		}
		else if (this.equals(PAUSED)){
			return "Paused";
		}
        else if (this.equals(POWERED_ON)){
            return "Powered ON";
        }
        else if (this.equals(POWERED_OFF)){
            return "Powered OFF";
        }
        else if (this.equals(INACCESSIBLE)){
            return "Inaccessible";
        }
		return "N/A";
	}

	public int getId() {
		return id;
	}

}
