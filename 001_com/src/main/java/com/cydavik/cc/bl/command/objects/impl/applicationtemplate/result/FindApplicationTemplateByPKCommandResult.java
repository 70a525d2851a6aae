/*
 * Result that carries the single application template found for a key; the constructor stores it
 * and the getter returns it.
 */
package com.cydavik.cc.bl.command.objects.impl.applicationtemplate.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;
import com.cydavik.cc.bl.objects.persistable.application.ApplicationTemplate;

/**
 * The application template found by its key.
 */
public class FindApplicationTemplateByPKCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = 72631056185667345L;

	/**
	 * Named appTemplate, so the getter is getAppTemplate; it may be null if the handler passes
	 * null.
	 */
	protected ApplicationTemplate appTemplate;

	public FindApplicationTemplateByPKCommandResult(ApplicationTemplate appTemplate) {
		super();
		this.appTemplate = appTemplate;
	}

	public ApplicationTemplate getAppTemplate() {
		return appTemplate;
	}
}
