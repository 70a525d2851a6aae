/*
 * All four values are set together in the constructor and kept by reference; nothing here ties the
 * key collections or the type map to the appliances collection, so their consistency rests on
 * whoever builds the result.
 */
package com.cydavik.cc.bl.command.objects.impl.appliance.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;

import java.util.Collection;
import java.util.Map;

/**
 * The appliances the user may view or control, their keys by access, and the type of each appliance.
 */
public class GetAllAppliancePKCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = 670005979471910799L;

	protected Collection appliances;
	protected Collection appliancePKWithView;
	protected Collection appliancePKWithControl;
	/**
	 * Raw map, so its key and value types are not checked at compile time and readers must cast
	 * them.
	 */
	protected Map applianceTypes;

	public GetAllAppliancePKCommandResult(Collection appliances, Collection appliancePKWithView, Collection appliancePKWithControl, Map applianceTypes) {
		super();
		this.appliances = appliances;
		this.appliancePKWithView = appliancePKWithView;
		this.appliancePKWithControl = appliancePKWithControl;
		this.applianceTypes = applianceTypes;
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

	public Map getApplianceTypes() {
		return applianceTypes;
	}
}
