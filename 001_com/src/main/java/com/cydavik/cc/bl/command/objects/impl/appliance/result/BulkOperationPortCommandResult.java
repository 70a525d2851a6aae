/*
 * Reports a bulk port operation through one raw collection of failed port keys, stored by
 * reference as given; the class adds no count or success flag.
 */
package com.cydavik.cc.bl.command.objects.impl.appliance.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;

import java.util.Collection;

/**
 * The keys of the ports the bulk operation failed on.
 */
public class BulkOperationPortCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = 3204798604108513984L;

	protected Collection failedPorts;

	public BulkOperationPortCommandResult(Collection failedPorts) {
		super();
		this.failedPorts = failedPorts;
	}

	public Collection getFailedPorts() {
		return failedPorts;
	}
}
