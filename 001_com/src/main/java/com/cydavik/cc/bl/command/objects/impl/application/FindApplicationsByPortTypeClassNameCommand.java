/*
 * Command that carries a single port type class name as a lookup key; the constructor stores it
 * and the getter returns it.
 */
package com.cydavik.cc.bl.command.objects.impl.application;

import com.cydavik.cc.bl.command.objects.AbstractCommand;

/**
 * Finds the applications for a port type class name.
 */
public class FindApplicationsByPortTypeClassNameCommand extends AbstractCommand {

	private static final long serialVersionUID = 1972905960620359420L;

	/**
	 * Stored as given, so null or an empty string passes through unchanged.
	 */
	protected String portTypeClassName;

	public FindApplicationsByPortTypeClassNameCommand(String portTypeClassName) {
		super();
		this.portTypeClassName = portTypeClassName;
	}

	public String getPortTypeClassName() {
		return portTypeClassName;
	}
}
