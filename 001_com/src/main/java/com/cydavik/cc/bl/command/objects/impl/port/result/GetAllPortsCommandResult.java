/*
 * Returns ports in two sets, viewable and controllable, both set in the constructor.
 */
package com.cydavik.cc.bl.command.objects.impl.port.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;

import java.util.Set;

public class GetAllPortsCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = 1395578008199359469L;

	private Set viewablePorts;
	private Set controllablePorts;

	/**
	 * The same type twice: pass the viewable set first and the controllable set second.
	 */
	public GetAllPortsCommandResult(Set viewablePorts, Set controllablePorts) {
		this.viewablePorts = viewablePorts;
		this.controllablePorts = controllablePorts;
	}

	public Set getViewablePorts() {
		return viewablePorts;
	}

	public Set getControllablePorts() {
		return controllablePorts;
	}
}
