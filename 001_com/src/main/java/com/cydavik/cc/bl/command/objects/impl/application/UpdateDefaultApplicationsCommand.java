/*
 * Command that carries one collection of mappings used to update default applications; the
 * reference is stored and returned unchanged.
 */
package com.cydavik.cc.bl.command.objects.impl.application;

import com.cydavik.cc.bl.command.objects.AbstractCommand;

import java.util.Collection;

/**
 * Updates the default applications from the given mappings.
 */
public class UpdateDefaultApplicationsCommand extends AbstractCommand {

	private static final long serialVersionUID = 3991307288337102866L;

	/**
	 * Raw and unchecked; callers must cast each element.
	 */
	protected Collection mappings;

	public UpdateDefaultApplicationsCommand(Collection mappings) {
		super();
		this.mappings = mappings;
	}

	public Collection getMappings() {
		return mappings;
	}
}
