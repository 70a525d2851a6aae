/*
 * Wraps a typed Collection of NodeAllData, so unlike its raw-typed siblings the compiler checks
 * the element type.
 */
package com.cydavik.cc.bl.command.objects.impl.node.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;
import com.cydavik.cc.bl.objects.dto.node.NodeAllData;

import java.util.Collection;

public class GetNodeAllDataCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = 212625040054682418L;

	private Collection<NodeAllData> nodeAllData;

	/**
	 * Stored by reference; a null collection is accepted.
	 */
	public GetNodeAllDataCommandResult(Collection<NodeAllData> nodeAllData) {
		this.nodeAllData = nodeAllData;
	}

	public Collection<NodeAllData> getNodeAllData() {
		return nodeAllData;
	}
}
