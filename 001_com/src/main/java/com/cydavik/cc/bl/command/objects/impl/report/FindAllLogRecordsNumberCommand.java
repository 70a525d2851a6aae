/*
 * Carries the same pattern and date range as the paged record query but no paging fields. Built
 * empty and filled by setters; unset fields stay null.
 */
package com.cydavik.cc.bl.command.objects.impl.report;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.persistable.log.AllLogRecord;

import java.util.Date;

public class FindAllLogRecordsNumberCommand extends AbstractCommand {

	private static final long serialVersionUID = 4013104609643840365L;

	private AllLogRecord pattern;
	/**
	 * Not compared with toDate, so a reversed range is stored as given.
	 */
	private Date fromDate;
	private Date toDate;

	public FindAllLogRecordsNumberCommand() {
		super();
	}

	public AllLogRecord getPattern() {
		return pattern;
	}

	public void setPattern(AllLogRecord pattern) {
		this.pattern = pattern;
	}

	public Date getFromDate() {
		return fromDate;
	}

	public void setFromDate(Date fromDate) {
		this.fromDate = fromDate;
	}

	public Date getToDate() {
		return toDate;
	}

	public void setToDate(Date toDate) {
		this.toDate = toDate;
	}
}
