/*
 * Returns one raw collection of log records, fixed at construction and handed out by reference;
 * paging values stay on the request side.
 */
package com.cydavik.cc.bl.command.objects.impl.report.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;

import java.util.Collection;

public class FindLogRecordsByPatternCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = 1603524411451468834L;

	private Collection logRecords;

	public FindLogRecordsByPatternCommandResult(Collection logRecords) {
		this.logRecords = logRecords;
	}

	public Collection getLogRecords() {
		return logRecords;
	}
}
