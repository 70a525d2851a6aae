/*
 * Command result carrying the country codes back to the caller; the raw Collection is stored and
 * returned as given, with no copy and no check on element types.
 */
package com.cydavik.cc.bl.command.objects.impl.common.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;

import java.util.Collection;

public class GetAllCountryCodesCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = -1030497012883637754L;

	protected Collection countryCodes;

	public GetAllCountryCodesCommandResult(Collection countryCodes) {
		this.countryCodes = countryCodes;
	}

	public Collection getCountryCodes() {
		return countryCodes;
	}
}
