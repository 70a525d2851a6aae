/*
 * Command that carries one application template key for a lookup; the constructor stores it and
 * getPk returns it.
 */
package com.cydavik.cc.bl.command.objects.impl.applicationtemplate;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.persistable.application.pk.ApplicationTemplatePK;

/**
 * Finds the application template with the given key.
 */
public class FindApplicationTemplateByPKCommand extends AbstractCommand {

	private static final long serialVersionUID = 1556083015935564441L;

	/**
	 * Stored as given, so a null key reaches the handler unchanged.
	 */
	protected ApplicationTemplatePK pk;

	public FindApplicationTemplateByPKCommand(ApplicationTemplatePK pk) {
		super();
		this.pk = pk;
	}

	public ApplicationTemplatePK getPk() {
		return pk;
	}
}
