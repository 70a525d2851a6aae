/*
 * Its only payload is a raw Map of configuration names to values; the map is held by reference, so
 * changes made to it after construction reach the command.
 */
package com.cydavik.cc.bl.command.objects.impl.config;

import com.cydavik.cc.bl.command.objects.AbstractCommand;

import java.util.Map;

/**
 * Stores the configuration properties given, name to value.
 */
public class UpdateConfigurationCommand extends AbstractCommand {

	private static final long serialVersionUID = 3651874227144888095L;

	private Map parameters;

	public UpdateConfigurationCommand(Map parameters) {
		this.parameters = parameters;
	}

	public Map getParameters() {
		return parameters;
	}
}
