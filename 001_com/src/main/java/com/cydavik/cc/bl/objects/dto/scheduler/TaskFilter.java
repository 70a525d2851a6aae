/*
 * Holds criteria for selecting scheduled tasks: a name, raw collections of owners, states and
 * command types, and a creation date range. It does no filtering itself; every field starts null,
 * and the setters store references as given.
 */
package com.cydavik.cc.bl.objects.dto.scheduler;

import com.cydavik.cc.bl.objects.dto.DTOObject;
import java.util.Collection;
import java.util.Date;

/**
 * Filter of the scheduled tasks: name, owners, states, command types and creation period.
 */
public class TaskFilter extends DTOObject {

	private static final long serialVersionUID = -454424394298756723L;

	private String taskName;
	/**
	 * Raw collections, so element types are not checked here.
	 */
	private Collection taskOwners;
	private Collection taskStates;
	private Collection taskCommandTypes;
	/**
	 * Nothing here checks that the from date lies before the to date. Date objects are stored by
	 * reference, so mutating a passed Date later changes the filter.
	 */
	private Date taskCreationFromDate;
	private Date taskCreationToDate;

	public String getTaskName() {
		return this.taskName;
	}

	public void setTaskName(String taskName) {
		this.taskName = taskName;
	}

	public Collection getTaskOwners() {
		return this.taskOwners;
	}

	public void setTaskOwners(Collection taskOwners) {
		this.taskOwners = taskOwners;
	}

	public Collection getTaskStates() {
		return this.taskStates;
	}

	public void setTaskStates(Collection taskStates) {
		this.taskStates = taskStates;
	}

	public Collection getTaskCommandTypes() {
		return this.taskCommandTypes;
	}

	public void setTaskCommandTypes(Collection taskCommandTypes) {
		this.taskCommandTypes = taskCommandTypes;
	}

	public Date getTaskCreationFromDate() {
		return this.taskCreationFromDate;
	}

	public void setTaskCreationFromDate(Date taskCreationFromDate) {
		this.taskCreationFromDate = taskCreationFromDate;
	}

	public Date getTaskCreationToDate() {
		return this.taskCreationToDate;
	}

	public void setTaskCreationToDate(Date taskCreationToDate) {
		this.taskCreationToDate = taskCreationToDate;
	}
}
