/*
 * Pairs a report id with new content, both fixed by the constructor. The getter hands back the
 * same StringBuffer, so appending to it changes what this command carries.
 */
package com.cydavik.cc.bl.command.objects.impl.report;

import com.cydavik.cc.bl.command.objects.AbstractCommand;

public class UpdateReportContentCommand extends AbstractCommand {

	private static final long serialVersionUID = 2696100939384212035L;

	private Long reportID;
	private StringBuffer content;

	public UpdateReportContentCommand(Long reportID, StringBuffer content) {
		this.reportID = reportID;
		this.content = content;
	}

	public Long getReportID() {
		return reportID;
	}

	public StringBuffer getContent() {
		return content;
	}
}
