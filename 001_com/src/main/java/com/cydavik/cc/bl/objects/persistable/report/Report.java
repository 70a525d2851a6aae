/*
 * Persistable record of a generated report: its key, the scheduler task and user it belongs to, a
 * name, an integer format code, a creation date, and body content with header and footer text.
 * Values are read and written through plain accessors. setPrimaryKey narrows the generic
 * base-class key to a ReportPK, and print writes every field to standard output between banner
 * lines.
 */
package com.cydavik.cc.bl.objects.persistable.report;

import com.cydavik.cc.bl.objects.persistable.CCObject;
import com.cydavik.cc.bl.objects.persistable.CCObjectPK;
import com.cydavik.cc.bl.objects.persistable.scheduler.TaskPK;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserPK;

import java.util.Date;

public class Report extends CCObject {

	private static final long serialVersionUID = 754111698622L;
	private ReportPK primaryKey;
	private TaskPK taskPK;
	private UserPK reportOwner;
	private String reportName;
	private Integer reportFormat;
	private Date reportCreationDate;
	/**
	 * Mutable buffer stored and returned by reference, so text appended by a caller through the
	 * getter or the setter argument changes this report's content.
	 */
	private StringBuffer reportContent;
	private String reportHeader;
	private String reportFooter;

	public Report() {
			
	}
	
	@Override
	public CCObjectPK getPrimaryKey() {
		return primaryKey;
	}

	@Override
	public void setPrimaryKey(CCObjectPK primaryKey) {
		// The cast accepts null, but any CCObjectPK that is not a ReportPK throws
		// ClassCastException here.
		this.primaryKey = (ReportPK)primaryKey;
	}
	
	@Override
	public void copyValuesFrom(CCObject object, boolean copyNulls) {
		
	}
	
	public StringBuffer getReportContent() {
		return reportContent;
	}

	public void setReportContent(StringBuffer reportContent) {
		this.reportContent = reportContent;
	}

	public Date getReportCreationDate() {
		return reportCreationDate;
	}

	public void setReportCreationDate(Date reportCreationDate) {
		this.reportCreationDate = reportCreationDate;
	}

	public Integer getReportFormat() {
		return reportFormat;
	}

	public void setReportFormat(Integer reportFormat) {
		this.reportFormat = reportFormat;
	}

	public String getReportName() {
		return reportName;
	}

	public void setReportName(String reportName) {
		this.reportName = reportName;
	}

	public UserPK getReportOwner() {
		return reportOwner;
	}

	public void setReportOwner(UserPK reportOwner) {
		this.reportOwner = reportOwner;
	}

	public TaskPK getTaskPK() {
		return taskPK;
	}

	public void setTaskPK(TaskPK taskPK) {
		this.taskPK = taskPK;
	}
	
	public String getReportHeader() {
		return reportHeader;
	}

	public void setReportHeader(String reportHeader) {
		this.reportHeader = reportHeader;
	}

	public String getReportFooter() {
		return reportFooter;
	}

	public void setReportFooter(String reportFooter) {
		this.reportFooter = reportFooter;
	}
	
	/**
	 * Each field prints through its own toString via string concatenation, so an unset field shows
	 * as "null" rather than failing.
	 */
	public void print() {
		System.out.println("********************** Report **********************");
		System.out.println("	PK: " + primaryKey);
		System.out.println("	TaskPK: " + taskPK);
		System.out.println("	owner: " + reportOwner);
		System.out.println("	name: " + reportName);
		System.out.println("	format: " + reportFormat);
		System.out.println("	creation date: " + reportCreationDate);		
		System.out.println("	content: " + reportContent);
		System.out.println("	header: " + reportHeader);		
		System.out.println("	footer: " + reportFooter);		
		System.out.println("********************** End Report **********************");
	}
	
}
