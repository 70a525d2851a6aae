/*
 * Returns a raw collection of log records to the caller; the collection is stored and handed back
 * as the same reference, with no check on its elements.
 */
package com.cydavik.cc.bl.command.objects.impl.report.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;

import java.util.Collection;

public class FindAllLogRecordsCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = 2901726659616110180L;

	private Collection logRecords;

	public FindAllLogRecordsCommandResult(Collection logRecords) {
		this.logRecords = logRecords;
	}

	public Collection getLogRecords() {
		return logRecords;
	}
}
