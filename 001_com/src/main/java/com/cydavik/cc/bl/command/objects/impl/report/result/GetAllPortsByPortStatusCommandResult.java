/*
 * Holds the ports found as one raw collection, stored as given by the constructor and returned
 * unchanged by its getter.
 */
package com.cydavik.cc.bl.command.objects.impl.report.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;

import java.util.Collection;

public class GetAllPortsByPortStatusCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = 3712390799690984524L;

	private Collection ports;

	public GetAllPortsByPortStatusCommandResult(Collection ports) {
		this.ports = ports;
	}

	public Collection getPorts() {
		return ports;
	}
}
