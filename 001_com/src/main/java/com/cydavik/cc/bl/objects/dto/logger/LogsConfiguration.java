/*
 * Pairs the syslog configuration with a logging level string; both start null and are set through
 * setters.
 */
package com.cydavik.cc.bl.objects.dto.logger;

import com.cydavik.cc.bl.objects.dto.DTOObject;

/**
 * Log settings: the syslog servers and the CommandCenter logging level.
 */
public class LogsConfiguration extends DTOObject {

	private static final long serialVersionUID = 873888248883976678L;

	/**
	 * May be null until set; readers must check it before reaching syslog1 or syslog2.
	 */
	private SysLogAppenderConfiguration syslogConfiguration;
	/**
	 * The level is free text, and nothing here checks it against known log levels.
	 */
	private String ccLoggingLevel;

	public SysLogAppenderConfiguration getSyslogConfiguration() {
		return this.syslogConfiguration;
	}

	public void setSyslogConfiguration(SysLogAppenderConfiguration syslogConfiguration) {
		this.syslogConfiguration = syslogConfiguration;
	}

	public String getCCLoggingLevel() {
		return this.ccLoggingLevel;
	}

	public void setCCLoggingLevel(String ccLoggingLevel) {
		this.ccLoggingLevel = ccLoggingLevel;
	}
}
