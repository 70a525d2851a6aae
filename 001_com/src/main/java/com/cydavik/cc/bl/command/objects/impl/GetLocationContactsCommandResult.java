/*
 * Holds one LocationContactsDetails object for the client to read; it is set once in the
 * constructor and has no setter, so the result cannot change after it is built.
 */
package com.cydavik.cc.bl.command.objects.impl;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;
import com.cydavik.cc.bl.objects.dto.LocationContactsDetails;

public class GetLocationContactsCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = -1813254812517224249L;

	private LocationContactsDetails locationContactsDetails;

	public GetLocationContactsCommandResult(LocationContactsDetails locationContactsDetails) {
		this.locationContactsDetails = locationContactsDetails;
	}

	public LocationContactsDetails getLocationContactsDetails() {
		return locationContactsDetails;
	}
}
