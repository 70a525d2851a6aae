/*
 * Serializable holder of filter criteria for stored reports. Each field has a plain setter and
 * getter, and the class does no matching itself.
 */
package com.cydavik.cc.bl.objects.dto.report;

import com.cydavik.cc.bl.objects.dto.DTOObject;
import java.util.Collection;
import java.util.Date;

/**
 * Filter of the stored reports: creation period, names, owners and task names.
 */
public class ReportFilter extends DTOObject {

	private static final long serialVersionUID = -728317594686280967L;

	/**
	 * The two ends of the creation period are separate Dates, and either may be null. Nothing
	 * checks that the start comes before the end.
	 */
	private Date reportsCreationFromDate;
	private Date reportsCreationToDate;
	/**
	 * Raw Collections: the element type is not fixed here. Each setter keeps the caller's
	 * collection rather than a copy, so later changes by the caller show through.
	 */
	private Collection reportsNames;
	private Collection reportsOwners;
	private Collection reportsTasksNames;

	public Date getReportsCreationFromDate() {
		return this.reportsCreationFromDate;
	}

	public void setReportsCreationFromDate(Date reportsCreationFromDate) {
		this.reportsCreationFromDate = reportsCreationFromDate;
	}

	public Date getReportsCreationToDate() {
		return this.reportsCreationToDate;
	}

	public void setReportsCreationToDate(Date reportsCreationToDate) {
		this.reportsCreationToDate = reportsCreationToDate;
	}

	public Collection getReportsNames() {
		return this.reportsNames;
	}

	public void setReportsNames(Collection reportsNames) {
		this.reportsNames = reportsNames;
	}

	public Collection getReportsOwners() {
		return this.reportsOwners;
	}

	public void setReportsOwners(Collection reportsOwners) {
		this.reportsOwners = reportsOwners;
	}

	public Collection getReportsTasksNames() {
		return this.reportsTasksNames;
	}

	public void setReportsTasksNames(Collection reportsTasksNames) {
		this.reportsTasksNames = reportsTasksNames;
	}
}
