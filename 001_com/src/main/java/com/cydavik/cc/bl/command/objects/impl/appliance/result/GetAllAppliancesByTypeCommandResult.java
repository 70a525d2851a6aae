/*
 * Wraps a collection of Appliance objects as a command result in one public field, which the
 * constructor sets and callers read directly.
 */
package com.cydavik.cc.bl.command.objects.impl.appliance.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;

import java.util.Collection;

public class GetAllAppliancesByTypeCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = 0L;

	public Collection<Appliance> appliances;
	
	public GetAllAppliancesByTypeCommandResult(Collection appliances) {
		this.appliances = appliances;
	}
	
}
