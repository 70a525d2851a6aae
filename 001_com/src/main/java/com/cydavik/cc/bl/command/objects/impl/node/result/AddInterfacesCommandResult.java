/*
 * Returns the added interfaces to the caller in one collection.
 */
package com.cydavik.cc.bl.command.objects.impl.node.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;

import java.util.Collection;

/**
 * The interfaces added, with their keys.
 */
public class AddInterfacesCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = -3999836441278056L;

	/**
	 * Raw Collection, stored and returned by reference.
	 */
	private Collection interfaces;

	public AddInterfacesCommandResult(Collection interfaces) {
		this.interfaces = interfaces;
	}

	public Collection getInterfaces() {
		return interfaces;
	}
}
