/*
 * Wraps a raw list of node keys, returned as given.
 */
package com.cydavik.cc.bl.command.objects.impl.node.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;

import java.util.List;

public class GetDuplicatedNodesPKsCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = 2147777024382427514L;

	private List nodePKs;

	public GetDuplicatedNodesPKsCommandResult(List nodePKs) {
		this.nodePKs = nodePKs;
	}

	public List getNodePKs() {
		return nodePKs;
	}
}
