/*
 * Holds one report line as a bean with a getter and setter for each field, and its constructors
 * copy values from a log record numbered by the caller. A LogRecord supplies the common fields,
 * plus the connection fields when it is a ConnectionLogRecord, while an AllLogRecord supplies
 * every field through its own getters. toCalendar turns dates into Calendar values, and any field
 * a source does not supply stays null.
 */
package com.cydavik.cc.bl.webservice.service.logging.objects;

import com.cydavik.cc.bl.objects.persistable.log.AllLogRecord;
import com.cydavik.cc.bl.objects.persistable.log.ConnectionLogRecord;
import com.cydavik.cc.bl.objects.persistable.log.LogRecord;

import java.util.Calendar;
import java.util.Date;

/**
 * One numbered line of a report returned by the logging service, built from an audit log record,
 * a connection log record or a combined log record.
 */
public class ReportRecord {
	private String accessMode;
	private String deviceName;
	private Calendar entryDateTime;
	private String interfaceName;
	private String interfaceType;
	private String message;
	private String messageType;
	private String nodeName;
	private String portName;
	private String reasonForAccess;
	/**
	 * Boxed, so a record built with the no-argument constructor, or given null through the setter,
	 * can have no number.
	 */
	private Integer recordNumber;
	private String userIPAddress;
	private String userName;

	/**
	 * Leaves every field null; callers fill it through the setters.
	 */
	public ReportRecord() {
	}

	/**
	 * A connection log record passed under its base type still brings its connection details.
	 */
	public ReportRecord(LogRecord record, int number) {
		this.recordNumber = Integer.valueOf(number);
		// Fields are read from the record without a null check, so a null record throws
		// NullPointerException here.
		this.message = record.getMessage();
		this.messageType = record.getResultMessageType();
		this.userName = record.getUsername();
		this.userIPAddress = record.getUserHostName();
		this.entryDateTime = toCalendar(record.getLogDate());
		// This is tested at run time, so the static type at the call site does not matter; other
		// LogRecord types leave the seven connection fields null.
		if (record instanceof ConnectionLogRecord) {
			ConnectionLogRecord connection = (ConnectionLogRecord) record;
			this.deviceName = connection.getApplianceName();
			this.nodeName = connection.getNodeName();
			this.portName = connection.getPortName();
			this.interfaceName = connection.getInterfaceName();
			this.interfaceType = connection.getInterfaceType();
			this.accessMode = connection.getConnectionMode();
			// The audit message of a connection record becomes the report's reason for access.
			this.reasonForAccess = connection.getAuditMessage();
		}
	}

	public ReportRecord(ConnectionLogRecord record, int number) {
		// The cast picks the LogRecord overload; without it this call would name this constructor
		// itself, which Java rejects.
		this((LogRecord) record, number);
	}

	public ReportRecord(AllLogRecord record, int number) {
		this.recordNumber = Integer.valueOf(number);
		this.message = record.getMessage();
		// AllLogRecord names its getters differently (getMessageType, getUserName,
		// getReasonForAccess), so this constructor cannot share the LogRecord path.
		this.messageType = record.getMessageType();
		this.userName = record.getUserName();
		this.userIPAddress = record.getUserHostName();
		this.entryDateTime = toCalendar(record.getLogDate());
		this.deviceName = record.getDeviceName();
		this.nodeName = record.getNodeName();
		this.portName = record.getPortName();
		this.interfaceName = record.getInterfaceName();
		this.interfaceType = record.getInterfaceType();
		this.accessMode = record.getAccessMode();
		this.reasonForAccess = record.getReasonForAccess();
	}

	private static Calendar toCalendar(Date date) {
		if (date == null) {
			return null;
		}
		// Calendar.getInstance uses the default time zone and locale, and each record gets its own
		// new calendar, so no two records share one.
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		return calendar;
	}

	public String getAccessMode() {
		return accessMode;
	}

	public void setAccessMode(String accessMode) {
		this.accessMode = accessMode;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public Calendar getEntryDateTime() {
		return entryDateTime;
	}

	public void setEntryDateTime(Calendar entryDateTime) {
		this.entryDateTime = entryDateTime;
	}

	public String getInterfaceName() {
		return interfaceName;
	}

	public void setInterfaceName(String interfaceName) {
		this.interfaceName = interfaceName;
	}

	public String getInterfaceType() {
		return interfaceType;
	}

	public void setInterfaceType(String interfaceType) {
		this.interfaceType = interfaceType;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getMessageType() {
		return messageType;
	}

	public void setMessageType(String messageType) {
		this.messageType = messageType;
	}

	public String getNodeName() {
		return nodeName;
	}

	public void setNodeName(String nodeName) {
		this.nodeName = nodeName;
	}

	public String getPortName() {
		return portName;
	}

	public void setPortName(String portName) {
		this.portName = portName;
	}

	public String getReasonForAccess() {
		return reasonForAccess;
	}

	public void setReasonForAccess(String reasonForAccess) {
		this.reasonForAccess = reasonForAccess;
	}

	public Integer getRecordNumber() {
		return recordNumber;
	}

	public void setRecordNumber(Integer recordNumber) {
		this.recordNumber = recordNumber;
	}

	public String getUserIPAddress() {
		return userIPAddress;
	}

	public void setUserIPAddress(String userIPAddress) {
		this.userIPAddress = userIPAddress;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
}
