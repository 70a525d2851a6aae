/*
 * Wraps one nullable Long count and exposes it as an int.
 */
package com.cydavik.cc.bl.command.objects.impl.report.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;

/**
 * Carries the number of records found.
 */
public class FindAllLogRecordsNumberCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = 385210186367625079L;

	private Long count;

	public FindAllLogRecordsNumberCommandResult(Long count) {
		this.count = count;
	}

	public int getCount() {
		// A null count reads as 0. A count above Integer.MAX_VALUE is cut by intValue; for
		// example, 2147483648 gives -2147483648.
		return (count == null) ? 0 : count.intValue();
	}
}
