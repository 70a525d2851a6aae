/*
 * Pairs an InterfaceStatus with an InterfaceAvailability. The only constructor takes both, so
 * there is no no-argument constructor, and setters can replace either value afterwards.
 */
package com.cydavik.cc.bl.objects.dto.node;

import com.cydavik.cc.bl.objects.dto.DTOObject;

/**
 * The status and availability of an interface.
 */
public class StatusAndAvailability extends DTOObject {

	private static final long serialVersionUID = 23332964806639010L;

	private InterfaceStatus status;
	private InterfaceAvailability availability;

	/**
	 * Either argument may be null; nothing here checks them.
	 */
	public StatusAndAvailability(InterfaceStatus status, InterfaceAvailability availability) {
		this.status = status;
		this.availability = availability;
	}

	public InterfaceStatus getStatus() {
		return this.status;
	}

	public void setStatus(InterfaceStatus status) {
		this.status = status;
	}

	public InterfaceAvailability getAvailability() {
		return this.availability;
	}

	public void setAvailability(InterfaceAvailability availability) {
		this.availability = availability;
	}
}
