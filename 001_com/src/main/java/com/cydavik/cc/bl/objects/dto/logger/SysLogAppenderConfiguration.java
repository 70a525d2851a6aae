/*
 * Holds two syslog option sets, each nullable and replaceable on its own; the empty constructor
 * leaves both null.
 */
package com.cydavik.cc.bl.objects.dto.logger;

import com.cydavik.cc.bl.objects.dto.DTOObject;

/**
 * The two syslog servers that log records are sent to.
 */
public class SysLogAppenderConfiguration extends DTOObject {

	private static final long serialVersionUID = -423593335570384217L;

	private SysLogAppenderOptions syslog1;
	private SysLogAppenderOptions syslog2;

	public SysLogAppenderConfiguration() {
	}

	/**
	 * The first argument becomes syslog1 and the second becomes syslog2.
	 */
	public SysLogAppenderConfiguration(SysLogAppenderOptions syslog1, SysLogAppenderOptions syslog2) {
		this.syslog1 = syslog1;
		this.syslog2 = syslog2;
	}

	public SysLogAppenderOptions getSyslog1() {
		return this.syslog1;
	}

	public void setSyslog1(SysLogAppenderOptions syslog1) {
		this.syslog1 = syslog1;
	}

	public SysLogAppenderOptions getSyslog2() {
		return this.syslog2;
	}

	public void setSyslog2(SysLogAppenderOptions syslog2) {
		this.syslog2 = syslog2;
	}
}
