/*
 * Command that pairs an application key with a port type name and a default flag. The constructor
 * sets all three fields, and the getters return them as stored.
 */
package com.cydavik.cc.bl.command.objects.impl.application;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.persistable.application.pk.ApplicationPK;

/**
 * Makes an application the default (or not) for a port type.
 */
public class AddDefaultApplicationCommand extends AbstractCommand {

	private static final long serialVersionUID = 2083487041590271678L;

	protected ApplicationPK applicationPK;
	protected String portType;
	/**
	 * A boxed Boolean, so it may be null as well as true or false; code that unboxes it throws on
	 * null.
	 */
	protected Boolean isDefault;

	public AddDefaultApplicationCommand(ApplicationPK applicationPK, String portType, Boolean isDefault) {
		super();
		this.applicationPK = applicationPK;
		this.portType = portType;
		this.isDefault = isDefault;
	}

	public ApplicationPK getApplicationPK() {
		return applicationPK;
	}

	public String getPortType() {
		return portType;
	}

	public Boolean getIsDefault() {
		return isDefault;
	}
}
