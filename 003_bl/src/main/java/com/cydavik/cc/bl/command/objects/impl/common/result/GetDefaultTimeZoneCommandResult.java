/*
 * Command result that hands back a java.util.TimeZone set once in the constructor; the getter
 * returns that same object, not a copy, so all holders share it.
 */
package com.cydavik.cc.bl.command.objects.impl.common.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;

import java.util.TimeZone;

public class GetDefaultTimeZoneCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = 6633186290154419720L;

	protected TimeZone defaultTimeZone;

	public GetDefaultTimeZoneCommandResult(TimeZone defaultTimeZone) {
		this.defaultTimeZone = defaultTimeZone;
	}

	public TimeZone getDefaultTimeZone() {
		return defaultTimeZone;
	}
}
