/*
 * Stores the count as a nullable Long but hands it out as an int.
 */
package com.cydavik.cc.bl.command.objects.impl.report.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;

/**
 * Carries the number of records found.
 */
public class FindConnectionLogRecordsNumberByPatternCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = 3671910728489566244L;

	private Long count;

	public FindConnectionLogRecordsNumberByPatternCommandResult(Long count) {
		this.count = count;
	}

	public int getCount() {
		// A null count gives 0; intValue keeps only the low 32 bits, so counts past
		// Integer.MAX_VALUE turn negative.
		return (count == null) ? 0 : count.intValue();
	}
}
