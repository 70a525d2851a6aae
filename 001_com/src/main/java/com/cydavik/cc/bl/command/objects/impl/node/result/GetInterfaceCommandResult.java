/*
 * Wraps a single Interface object, returned by reference.
 */
package com.cydavik.cc.bl.command.objects.impl.node.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.Interface;

public class GetInterfaceCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = 650775815993166826L;

	private Interface intface;

	public GetInterfaceCommandResult(Interface intface) {
		this.intface = intface;
	}

	public Interface getInterface() {
		return intface;
	}
}
