/*
 * Returns status and availability as two independent values. Each may be null if the producer
 * passes null.
 */
package com.cydavik.cc.bl.command.objects.impl.node.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;
import com.cydavik.cc.bl.objects.dto.node.InterfaceAvailability;
import com.cydavik.cc.bl.objects.dto.node.InterfaceStatus;

public class GetInterfaceStatusAndAvailabilityCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = 1812655303232470053L;

	private InterfaceStatus status;
	private InterfaceAvailability availability;

	/**
	 * Both enum-like values are stored as given, and nothing relates one to the other.
	 */
	public GetInterfaceStatusAndAvailabilityCommandResult(InterfaceStatus status, InterfaceAvailability availability) {
		this.status = status;
		this.availability = availability;
	}

	public InterfaceStatus getStatus() {
		return status;
	}

	public InterfaceAvailability getAvailability() {
		return availability;
	}
}
