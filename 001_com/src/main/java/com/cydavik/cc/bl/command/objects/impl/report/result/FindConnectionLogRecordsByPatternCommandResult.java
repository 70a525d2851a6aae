/*
 * Carries the matching connection log records back as one raw collection, set by the constructor
 * and returned by reference; no count or paging data travels with it.
 */
package com.cydavik.cc.bl.command.objects.impl.report.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;

import java.util.Collection;

public class FindConnectionLogRecordsByPatternCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = 3517866909128014600L;

	private Collection connectionLogRecords;

	public FindConnectionLogRecordsByPatternCommandResult(Collection connectionLogRecords) {
		this.connectionLogRecords = connectionLogRecords;
	}

	public Collection getConnectionLogRecords() {
		return connectionLogRecords;
	}
}
