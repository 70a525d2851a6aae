/*
 * Wraps one raw collection of node data, returned as given.
 */
package com.cydavik.cc.bl.command.objects.impl.node.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;

import java.util.Collection;

public class GetAllNodesDataCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = -2297087243683430075L;

	private Collection info;

	public GetAllNodesDataCommandResult(Collection info) {
		this.info = info;
	}

	public Collection getInfo() {
		return info;
	}
}
