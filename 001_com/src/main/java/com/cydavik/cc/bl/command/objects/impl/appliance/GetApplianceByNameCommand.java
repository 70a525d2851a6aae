/*
 * Looks an appliance up by its name string rather than by key; the name is stored as given and has
 * no setter.
 */
package com.cydavik.cc.bl.command.objects.impl.appliance;

import com.cydavik.cc.bl.command.objects.AbstractCommand;

/**
 * Gets the appliance with the given name.
 */
public class GetApplianceByNameCommand extends AbstractCommand {

	private static final long serialVersionUID = 302824357135298463L;

	protected String name;

	public GetApplianceByNameCommand(String name) {
		super();
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
