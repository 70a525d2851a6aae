/*
 * Mutable request built with the no-argument constructor and then filled through setters: a record
 * pattern plus two independent date ranges, one on event time and one on log date. Any field left
 * unset stays null.
 */
package com.cydavik.cc.bl.command.objects.impl.report;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.persistable.log.ConnectionLogRecord;

import java.util.Date;

/**
 * Deletes the connection log records that match the pattern within the dates.
 */
public class DeleteConnectionLogRecordsByPatternCommand extends AbstractCommand {

	private static final long serialVersionUID = 1925637530963447136L;

	private ConnectionLogRecord pattern;
	/**
	 * Paired with toEventTime; the pair is not checked here, so a from date later than the to date
	 * is stored as given.
	 */
	private Date fromEventTime;
	private Date toEventTime;
	/**
	 * A second range, separate from the event-time one; both can be set at once and neither clears
	 * the other.
	 */
	private Date fromLogDate;
	private Date toLogDate;

	public DeleteConnectionLogRecordsByPatternCommand() {
		super();
	}

	public ConnectionLogRecord getPattern() {
		return pattern;
	}

	public void setPattern(ConnectionLogRecord pattern) {
		this.pattern = pattern;
	}

	public Date getFromEventTime() {
		return fromEventTime;
	}

	public void setFromEventTime(Date fromEventTime) {
		this.fromEventTime = fromEventTime;
	}

	public Date getToEventTime() {
		return toEventTime;
	}

	public void setToEventTime(Date toEventTime) {
		this.toEventTime = toEventTime;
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
}
