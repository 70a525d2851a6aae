package com.cydavik.cc.bl.command.objects.impl.appliancegroup.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;

import java.util.Collection;

/**
 * This class holds the primary keys of all appliance groups.
 *
 */

public class GetAllApplianceGroupPKCommandResult extends AbstractCommandResult {

	/**
	 * Raw Collection, stored without copying and may be null.
	 */
	private Collection applianceGroupsPK;

	/**
	 * Fixed so serialized results stay compatible with peers that hold the same class.
	 */
	private static final long serialVersionUID = 2325275567763955258L;

	/**
	 * Constructor for GetAllApplianceGroupPKCommandResult
	 * 
	 * @param applianceGroupsPK
	 */
	public GetAllApplianceGroupPKCommandResult(Collection applianceGroupsPK) {
		super();
		this.applianceGroupsPK = applianceGroupsPK;
	}

	/**
	 * @return the applianceGroupsPK
	 */
	public Collection getApplianceGroupsPK() {
		return applianceGroupsPK;
	}
}
