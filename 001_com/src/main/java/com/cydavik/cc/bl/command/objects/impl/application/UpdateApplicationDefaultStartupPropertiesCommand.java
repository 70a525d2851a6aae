/*
 * Command that pairs an application key with a collection of startup parameters to store as
 * defaults. Both references are kept as given and returned by the getters.
 */
package com.cydavik.cc.bl.command.objects.impl.application;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.persistable.application.pk.ApplicationPK;

import java.util.Collection;

/**
 * Updates the default startup properties of an application.
 */
public class UpdateApplicationDefaultStartupPropertiesCommand extends AbstractCommand {

	private static final long serialVersionUID = 166795707692279144L;

	protected ApplicationPK applicationPK;
	/**
	 * A raw Collection; the element type is not checked here, and an empty or null collection is
	 * stored as is.
	 */
	protected Collection parameters;

	public UpdateApplicationDefaultStartupPropertiesCommand(ApplicationPK applicationPK, Collection parameters) {
		super();
		this.applicationPK = applicationPK;
		this.parameters = parameters;
	}

	public ApplicationPK getApplicationPK() {
		return applicationPK;
	}

	public Collection getParameters() {
		return parameters;
	}
}
