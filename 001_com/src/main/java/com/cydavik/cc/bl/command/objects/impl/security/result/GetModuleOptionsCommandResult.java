/*
 * Result that returns one SecurityOptions object, set in the constructor and read back through
 * getOptions.
 */
package com.cydavik.cc.bl.command.objects.impl.security.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;
import com.cydavik.cc.bl.objects.dto.security.SecurityOptions;

/**
 * Options of a module.
 */
public class GetModuleOptionsCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = 7115259225256775018L;

	private SecurityOptions options;

	public GetModuleOptionsCommandResult(SecurityOptions options) {
		// Kept by reference with no null check.
		this.options = options;
	}

	public SecurityOptions getOptions() {
		return options;
	}
}
