/*
 * Result that carries the collection of application templates; the reference is stored once and
 * returned by the getter.
 */
package com.cydavik.cc.bl.command.objects.impl.applicationtemplate.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;

import java.util.Collection;

/**
 * All application templates.
 */
public class FindAllApplicationTemplatesCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = 560763100267307971L;

	/**
	 * A raw Collection; callers must cast each element, and an empty collection is returned as
	 * empty.
	 */
	protected Collection applicationTemplates;

	public FindAllApplicationTemplatesCommandResult(Collection applicationTemplates) {
		super();
		this.applicationTemplates = applicationTemplates;
	}

	public Collection getApplicationTemplates() {
		return applicationTemplates;
	}
}
