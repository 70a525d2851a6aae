/*
 * Result that carries a collection of default applications; the reference is stored and returned
 * unchanged.
 */
package com.cydavik.cc.bl.command.objects.impl.application.resut;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;

import java.util.Collection;

/**
 * The default applications found.
 */
public class FindAllDefaultApplicationsCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = 4332444382976772326L;

	/**
	 * Raw and unchecked; callers must cast each element, and null passes through if the handler
	 * gives null.
	 */
	protected Collection defaultApplications;

	public FindAllDefaultApplicationsCommandResult(Collection defaultApplications) {
		super();
		this.defaultApplications = defaultApplications;
	}

	public Collection getDefaultApplications() {
		return defaultApplications;
	}
}
