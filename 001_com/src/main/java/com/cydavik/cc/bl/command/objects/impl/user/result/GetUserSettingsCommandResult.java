/*
 * Wraps a raw map of setting names to values. The constructor keeps the map passed in, and
 * getSettings returns that same map, so any change to it is shared.
 */
package com.cydavik.cc.bl.command.objects.impl.user.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;

import java.util.Map;

/**
 * User settings, each name mapped to its value.
 */
public class GetUserSettingsCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = -3344216484151621661L;

	private Map settings;

	public GetUserSettingsCommandResult(Map settings) {
		this.settings = settings;
	}

	public Map getSettings() {
		return settings;
	}
}
