/*
 * Command that carries an application, a collection of mappings and a flag for an update request.
 * The constructor stores all three as given, and the getters return them.
 */
package com.cydavik.cc.bl.command.objects.impl.application;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.persistable.application.Application;

import java.util.Collection;

/**
 * Updates an application and, if updateMappings is set, its mappings.
 */
public class UpdateApplicationCommand extends AbstractCommand {

	private static final long serialVersionUID = 1932662269748263539L;

	protected Application application;
	protected Collection mappings;
	/**
	 * A boxed Boolean that may be null; the mappings are stored whatever its value, so the handler
	 * must check this flag before acting on them.
	 */
	protected Boolean updateMappings;

	public UpdateApplicationCommand(Application application, Collection mappings, Boolean updateMappings) {
		super();
		this.application = application;
		this.mappings = mappings;
		this.updateMappings = updateMappings;
	}

	public Application getApplication() {
		return application;
	}

	public Collection getMappings() {
		return mappings;
	}

	public Boolean getUpdateMappings() {
		return updateMappings;
	}
}
