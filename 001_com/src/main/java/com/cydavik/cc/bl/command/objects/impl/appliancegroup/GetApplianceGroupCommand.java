/*
 * Looks a group up by key instead of by name. The key is set once in the constructor and can only
 * be read afterwards, and null is not rejected.
 */
package com.cydavik.cc.bl.command.objects.impl.appliancegroup;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.ApplianceGroupPK;

/**
 * Gets an appliance group by its key.
 */
public class GetApplianceGroupCommand extends AbstractCommand {

	private static final long serialVersionUID = 2926117542678910254L;

	protected ApplianceGroupPK applianceGroupPK;

	public GetApplianceGroupCommand(ApplianceGroupPK applianceGroupPK) {
		super();
		this.applianceGroupPK = applianceGroupPK;
	}

	public ApplianceGroupPK getApplianceGroupPK() {
		return applianceGroupPK;
	}
}
