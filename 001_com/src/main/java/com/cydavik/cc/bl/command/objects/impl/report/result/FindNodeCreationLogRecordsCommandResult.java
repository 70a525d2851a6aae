/*
 * Carries the node creation records found as one raw collection, set once by the constructor. The
 * getter gives back the same reference, so callers share it.
 */
package com.cydavik.cc.bl.command.objects.impl.report.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;

import java.util.Collection;

public class FindNodeCreationLogRecordsCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = 1278470845523005540L;

	private Collection nodeCreationLogRecords;

	public FindNodeCreationLogRecordsCommandResult(Collection nodeCreationLogRecords) {
		this.nodeCreationLogRecords = nodeCreationLogRecords;
	}

	public Collection getNodeCreationLogRecords() {
		return nodeCreationLogRecords;
	}
}
