/*
 * Command that pairs an application key with a port type name and a default flag. The constructor
 * sets the three fields once, and the getters return them.
 */
package com.cydavik.cc.bl.command.objects.impl.application;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.persistable.application.pk.ApplicationPK;

/**
 * Makes an application the default (or not) for a port type name.
 */
public class UpdateDefaultApplicationCommand extends AbstractCommand {

	private static final long serialVersionUID = 1774484960365246934L;

	/**
	 * Named appPK here, so the getter is getAppPK, not getApplicationPK as in the similar command.
	 */
	protected ApplicationPK appPK;
	protected String portTypeName;
	/**
	 * A boxed Boolean, so null is possible; unboxing it would throw.
	 */
	protected Boolean isDefault;

	public UpdateDefaultApplicationCommand(ApplicationPK appPK, String portTypeName, Boolean isDefault) {
		super();
		this.appPK = appPK;
		this.portTypeName = portTypeName;
		this.isDefault = isDefault;
	}

	public ApplicationPK getAppPK() {
		return appPK;
	}

	public String getPortTypeName() {
		return portTypeName;
	}

	public Boolean getIsDefault() {
		return isDefault;
	}
}
