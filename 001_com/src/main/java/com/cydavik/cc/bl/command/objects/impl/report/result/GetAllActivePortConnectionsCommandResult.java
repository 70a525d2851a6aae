/*
 * Wraps the connections found in one raw collection fixed at construction; element types are not
 * checked, and the getter returns the stored reference.
 */
package com.cydavik.cc.bl.command.objects.impl.report.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;

import java.util.Collection;

public class GetAllActivePortConnectionsCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = 98642968660045226L;

	private Collection connections;

	public GetAllActivePortConnectionsCommandResult(Collection connections) {
		this.connections = connections;
	}

	public Collection getConnections() {
		return connections;
	}
}
