/*
 * Holds one logger-style log entry as a persistable object: message, user, logger name and level,
 * originating host and date, along with language and message-type fields. Fields are filled
 * through setters, and copyValuesFrom merges the core fields of another record into this one, with
 * a flag that decides whether nulls overwrite. ReportLogRecord extends this class and calls its
 * merge before copying its own field.
 */
package com.cydavik.cc.bl.objects.persistable.log;

import com.cydavik.cc.bl.objects.persistable.CCObject;
import com.cydavik.cc.bl.objects.persistable.CCObjectPK;
import com.cydavik.cc.bl.objects.persistable.log.pk.LogRecordPK;

import java.util.Date;

/**
 * Represents a database entity used for logging.
 */
public class LogRecord extends CCObject {

	/**
	 * Stored as LogRecordPK; setPrimaryKey casts any CCObjectPK passed to it, so another key type
	 * throws ClassCastException while null clears the key.
	 */
	protected LogRecordPK primaryKey;
	protected String message;
	protected String username;
	protected String loggerName;
	protected String loggerLevel;
	protected String userHostName;
	protected Date logDate;
	protected String languageIsoCode;
	/**
	 * An Integer, unlike the String resultMessageType, so it stays null until set.
	 */
	protected Integer searchMessageType;
	protected String resultMessageType;

	@Override
	public CCObjectPK getPrimaryKey() {
		return this.primaryKey;
	}

	@Override
	public void setPrimaryKey(CCObjectPK primaryKey) {
		this.primaryKey = (LogRecordPK) primaryKey;

	}

	public String getLoggerName() {
		return loggerName;
	}

	public Date getLogDate() {
		return logDate;
	}

	public String getUserHostName() {
		return userHostName;
	}

	public String getMessage() {
		return message;
	}

	public String getLoggerLevel() {
		return loggerLevel;
	}

	public String getUsername() {
		return username;
	}

	public void setLoggerName(String clazz) {
		this.loggerName = clazz;
	}

	public void setLogDate(Date date) {
		this.logDate = date;
	}

	public void setUserHostName(String hostname) {
		this.userHostName = hostname;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setLoggerLevel(String priority) {
		this.loggerLevel = priority;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getLanguageIsoCode() {
		return languageIsoCode;
	}

	public void setLanguageIsoCode(String languageIsoCode) {
		this.languageIsoCode = languageIsoCode;
	}

	@Override
	public void copyValuesFrom(CCObject object, boolean copyNulls) {
		// Ignored unless the source is a LogRecord or a subclass of it. Each of the seven fields
		// below is taken when the source value is non-null or copyNulls is true; languageIsoCode,
		// searchMessageType and resultMessageType are not copied.
		if (object != null && object instanceof LogRecord) {

			// The key object is shared with the source rather than duplicated.
			if (((LogRecord) object).primaryKey != null || copyNulls)
				this.primaryKey = ((LogRecord) object).primaryKey;

			if (((LogRecord) object).message != null || copyNulls)
				this.message = ((LogRecord) object).message;

			if (((LogRecord) object).username != null || copyNulls)
				this.username = ((LogRecord) object).username;

			if (((LogRecord) object).loggerName != null || copyNulls)
				this.loggerName = ((LogRecord) object).loggerName;

			if (((LogRecord) object).loggerLevel != null || copyNulls)
				this.loggerLevel = ((LogRecord) object).loggerLevel;

			if (((LogRecord) object).userHostName != null || copyNulls)
				this.userHostName = ((LogRecord) object).userHostName;

			if (((LogRecord) object).logDate != null || copyNulls)
				this.logDate = ((LogRecord) object).logDate;

		}
	}

	@Override
	public String toString() {
        // Summary of the message, user, logger, host and date fields only; the primary key,
        // language and message-type fields are left out, and nulls print as the text null.
        return "LogRecord: " +
                "message = " + message +
                ", username = " + username +
                ", loggerLevel = " + loggerLevel + 
				", loggerName = " + loggerName +
				", userHostName = " + userHostName +
				", logDate = " + logDate; 
	}
	
	public Integer getSearchMessageType() {
		return searchMessageType;
	}

	public void setSearchMessageType(Integer searchMessageType) {
		this.searchMessageType = searchMessageType;
	}

	
	public String getResultMessageType() {
        return resultMessageType;
    }

    public void setResultMessageType(String resultMessageType) {
        this.resultMessageType = resultMessageType;
    }

	/**
	 * A fixed serialization id; ReportLogRecord declares its own.
	 */
	private static final long serialVersionUID = 5461746502917920478L;

}
