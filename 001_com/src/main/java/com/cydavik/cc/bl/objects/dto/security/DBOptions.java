package com.cydavik.cc.bl.objects.dto.security;

import java.util.Map;

/**
 * The options of the local database module, kept as they are stored.
 */
public class DBOptions extends SecurityOptions {

	private static final long serialVersionUID = 188125717192395254L;

	private Map options;

	public DBOptions() {
	}

	public DBOptions(Map options) {
		// The map is held as given, not copied, so the caller's later changes show through
		// getOptions.
		this.options = options;
	}

	@Override
	public void setOptions(Map options) {
		this.options = options;
	}

	@Override
	public Map getOptions() {
		return this.options;
	}
}
