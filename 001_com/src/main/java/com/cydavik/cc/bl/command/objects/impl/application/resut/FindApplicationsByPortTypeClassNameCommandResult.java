/*
 * Result that carries the applications found for a port type class name; the reference is stored
 * and returned unchanged.
 */
package com.cydavik.cc.bl.command.objects.impl.application.resut;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;

import java.util.Collection;

/**
 * The applications found for the port type class name.
 */
public class FindApplicationsByPortTypeClassNameCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = 1003496698154397200L;

	/**
	 * A raw Collection; element types are not checked, and an empty result stays empty.
	 */
	protected Collection applications;

	public FindApplicationsByPortTypeClassNameCommandResult(Collection applications) {
		super();
		this.applications = applications;
	}

	public Collection getApplications() {
		return applications;
	}
}
