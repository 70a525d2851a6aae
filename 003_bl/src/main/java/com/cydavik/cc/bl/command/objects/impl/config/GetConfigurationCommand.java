package com.cydavik.cc.bl.command.objects.impl.config;

import com.cydavik.cc.bl.command.objects.AbstractCommand;

import java.util.Collection;

/**
 * Reads configuration properties by name; with no names (null) it reads them all.
 */
public class GetConfigurationCommand extends AbstractCommand {

	private static final long serialVersionUID = 1830513001489101608L;

	/**
	 * Untyped collection kept by reference, so nothing checks that its elements are property
	 * names.
	 */
	private Collection keys;

	public GetConfigurationCommand(Collection keys) {
		this.keys = keys;
	}

	public Collection getKeys() {
		return keys;
	}
}
