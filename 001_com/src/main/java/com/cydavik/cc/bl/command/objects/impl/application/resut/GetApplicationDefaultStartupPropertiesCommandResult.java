/*
 * Result that carries an application's default startup properties as one collection; the
 * constructor stores it and the getter returns it.
 */
package com.cydavik.cc.bl.command.objects.impl.application.resut;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;

import java.util.Collection;

/**
 * The default startup properties of the application.
 */
public class GetApplicationDefaultStartupPropertiesCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = 963648521205865256L;

	/**
	 * A raw Collection; callers must cast each element to the property type they expect.
	 */
	protected Collection properties;

	public GetApplicationDefaultStartupPropertiesCommandResult(Collection properties) {
		super();
		this.properties = properties;
	}

	public Collection getProperties() {
		return properties;
	}
}
