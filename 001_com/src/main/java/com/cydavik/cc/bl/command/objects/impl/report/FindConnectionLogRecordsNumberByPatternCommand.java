/*
 * Holds the criteria for counting connection log records: a sample record to match, a log-date
 * range and an interface type, each set through its setter after the no-argument constructor.
 */
package com.cydavik.cc.bl.command.objects.impl.report;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.persistable.log.ConnectionLogRecord;

import java.util.Date;

public class FindConnectionLogRecordsNumberByPatternCommand extends AbstractCommand {

	private static final long serialVersionUID = 2832274760259739620L;

	private ConnectionLogRecord pattern;
	private Date fromLogDate;
	private Date toLogDate;
	/**
	 * A plain int, so it reads 0 until setInterfaceType is called; an unset type cannot be told
	 * apart from type 0.
	 */
	private int interfaceType;

	public FindConnectionLogRecordsNumberByPatternCommand() {
		super();
	}

	public ConnectionLogRecord getPattern() {
		return pattern;
	}

	public void setPattern(ConnectionLogRecord pattern) {
		this.pattern = pattern;
	}

	public Date getFromLogDate() {
		return fromLogDate;
	}

	public void setFromLogDate(Date fromLogDate) {
		this.fromLogDate = fromLogDate;
	}

	public Date getToLogDate() {
		return toLogDate;
	}

	public void setToLogDate(Date toLogDate) {
		this.toLogDate = toLogDate;
	}

	public int getInterfaceType() {
		return interfaceType;
	}

	public void setInterfaceType(int interfaceType) {
		this.interfaceType = interfaceType;
	}
}
