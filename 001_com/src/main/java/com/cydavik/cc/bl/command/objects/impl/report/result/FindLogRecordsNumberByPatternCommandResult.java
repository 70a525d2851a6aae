/*
 * Keeps the count as a nullable Long and converts it on read.
 */
package com.cydavik.cc.bl.command.objects.impl.report.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;

/**
 * Carries the number of records found.
 */
public class FindLogRecordsNumberByPatternCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = 1489834540260217728L;

	private Long count;

	public FindLogRecordsNumberByPatternCommandResult(Long count) {
		this.count = count;
	}

	public int getCount() {
		// A null count reads as 0, and values above Integer.MAX_VALUE wrap to negative through
		// intValue.
		return (count == null) ? 0 : count.intValue();
	}
}
