/*
 * Reports the outcome of a batch port operation as four separate lists of names, one per outcome,
 * each fixed at construction and read through its own getter.
 */
package com.cydavik.cc.bl.command.objects.impl.port.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;

import java.util.List;

/**
 * Names of the ports configured, nodes and interfaces created, and ports that failed.
 */
public class AddSelectedPortsCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = -1259388974241376829L;

	private List configuredPortsNames;
	private List createdNodesNames;
	private List createdInterfacesNames;
	private List failedPortsNames;

	/**
	 * All four parameters are raw lists of the same type, so the compiler cannot catch a swap:
	 * pass them as configured, created nodes, created interfaces, then failed, or the getters
	 * report the wrong outcome.
	 */
	public AddSelectedPortsCommandResult(List configuredPortsNames, List createdNodesNames, List createdInterfacesNames, List failedPortsNames) {
		this.configuredPortsNames = configuredPortsNames;
		this.createdNodesNames = createdNodesNames;
		this.createdInterfacesNames = createdInterfacesNames;
		this.failedPortsNames = failedPortsNames;
	}

	public List getConfiguredPortsNames() {
		return configuredPortsNames;
	}

	public List getCreatedNodesNames() {
		return createdNodesNames;
	}

	public List getCreatedInterfacesNames() {
		return createdInterfacesNames;
	}

	public List getFailedPortsNames() {
		return failedPortsNames;
	}
}
