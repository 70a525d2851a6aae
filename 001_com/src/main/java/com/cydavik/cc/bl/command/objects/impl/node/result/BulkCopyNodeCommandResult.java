/*
 * Splits a bulk copy outcome into two name lists, copied and failed. The two lists are separate;
 * nothing here checks that a name appears in only one of them.
 */
package com.cydavik.cc.bl.command.objects.impl.node.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;

import java.util.List;

/**
 * Names of the nodes copied to and of those refused.
 */
public class BulkCopyNodeCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = 2021326744292025686L;

	private List copiedNodesNames;
	private List failedNodesNames;

	/**
	 * Both lists are kept by reference, and either may be null if the producer passes null.
	 */
	public BulkCopyNodeCommandResult(List copiedNodesNames, List failedNodesNames) {
		this.copiedNodesNames = copiedNodesNames;
		this.failedNodesNames = failedNodesNames;
	}

	public List getCopiedNodesNames() {
		return copiedNodesNames;
	}

	public List getFailedNodesNames() {
		return failedNodesNames;
	}
}
