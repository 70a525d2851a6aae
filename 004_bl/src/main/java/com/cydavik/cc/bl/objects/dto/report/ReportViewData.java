/*
 * Serializable listing entry for one stored report. Every field has a plain setter and getter, and
 * no field is derived from another.
 */
package com.cydavik.cc.bl.objects.dto.report;

import com.cydavik.cc.bl.objects.dto.DTOObject;
import com.cydavik.cc.bl.objects.persistable.report.ReportPK;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserPK;
import java.util.Date;

/**
 * A stored report as listed: key, name, owner, creation time and the task that made it.
 */
public class ReportViewData extends DTOObject {

	private static final long serialVersionUID = -718362985543080359L;

	/**
	 * The report and its owner are identified by the key types ReportPK and UserPK, not by the
	 * persistable objects themselves.
	 */
	private ReportPK reportPK;
	private String reportName;
	private UserPK reportOwner;
	private Date reportCreateDate;
	/**
	 * The task id is a boxed Long and may be null. The task's name is stored separately, and the
	 * class does not keep the two in step; callers must set both.
	 */
	private Long taskID;
	private String reportTaskName;

	public ReportPK getReportPK() {
		return this.reportPK;
	}

	public void setReportPK(ReportPK reportPK) {
		this.reportPK = reportPK;
	}

	public String getReportName() {
		return this.reportName;
	}

	public void setReportName(String reportName) {
		this.reportName = reportName;
	}

	public UserPK getReportOwner() {
		return this.reportOwner;
	}

	public void setReportOwner(UserPK reportOwner) {
		this.reportOwner = reportOwner;
	}

	public Date getReportCreateDate() {
		return this.reportCreateDate;
	}

	public void setReportCreateDate(Date reportCreateDate) {
		this.reportCreateDate = reportCreateDate;
	}

	public Long getTaskID() {
		return this.taskID;
	}

	public void setTaskID(Long taskID) {
		this.taskID = taskID;
	}

	public String getReportTaskName() {
		return this.reportTaskName;
	}

	public void setReportTaskName(String reportTaskName) {
		this.reportTaskName = reportTaskName;
	}
}
