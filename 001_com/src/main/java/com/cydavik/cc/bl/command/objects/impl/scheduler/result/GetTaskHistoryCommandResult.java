/*
 * Returns the history records of a task as a raw Collection fixed at construction. Its elements
 * are untyped, so readers must cast each one.
 */
package com.cydavik.cc.bl.command.objects.impl.scheduler.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;

import java.util.Collection;

public class GetTaskHistoryCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = 760212973265932450L;

	private Collection historyRecords;

	public GetTaskHistoryCommandResult(Collection historyRecords) {
		this.historyRecords = historyRecords;
	}

	public Collection getHistoryRecords() {
		return historyRecords;
	}
}
