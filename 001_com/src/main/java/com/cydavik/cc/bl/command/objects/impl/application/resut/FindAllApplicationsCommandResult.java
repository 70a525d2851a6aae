/*
 * Result that carries the collection of applications found; the constructor stores it and
 * getAllApplications returns it.
 */
package com.cydavik.cc.bl.command.objects.impl.application.resut;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;

import java.util.Collection;

/**
 * The applications found.
 */
public class FindAllApplicationsCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = 4166654693165733377L;

	/**
	 * Holds whatever collection the handler builds, so it may be filtered even though the name
	 * says all.
	 */
	protected Collection allApplications;

	public FindAllApplicationsCommandResult(Collection allApplications) {
		super();
		this.allApplications = allApplications;
	}

	public Collection getAllApplications() {
		return allApplications;
	}
}
