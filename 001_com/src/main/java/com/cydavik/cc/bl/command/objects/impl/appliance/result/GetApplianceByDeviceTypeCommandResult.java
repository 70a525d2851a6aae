/*
 * Mirrors the first three parts of GetAllAppliancePKCommandResult for one device type: the
 * appliances plus two key collections split by view and control access, with no type map.
 */
package com.cydavik.cc.bl.command.objects.impl.appliance.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;

import java.util.Collection;

/**
 * The appliances of the device type and their keys by the access the user has.
 */
public class GetApplianceByDeviceTypeCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = 905767689229704104L;

	protected Collection appliances;
	/**
	 * The two key collections are independent; nothing here keeps the control keys a subset of the
	 * view keys or of the appliances.
	 */
	protected Collection appliancePKWithView;
	protected Collection appliancePKWithControl;

	public GetApplianceByDeviceTypeCommandResult(Collection appliances, Collection appliancePKWithView, Collection appliancePKWithControl) {
		super();
		this.appliances = appliances;
		this.appliancePKWithView = appliancePKWithView;
		this.appliancePKWithControl = appliancePKWithControl;
	}

	public Collection getAppliances() {
		return appliances;
	}

	public Collection getAppliancePKWithView() {
		return appliancePKWithView;
	}

	public Collection getAppliancePKWithControl() {
		return appliancePKWithControl;
	}
}
