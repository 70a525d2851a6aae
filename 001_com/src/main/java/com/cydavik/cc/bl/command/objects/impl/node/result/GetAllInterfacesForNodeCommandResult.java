/*
 * Wraps the interfaces returned for a node in one raw collection, passed back unchanged.
 */
package com.cydavik.cc.bl.command.objects.impl.node.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;

import java.util.Collection;

public class GetAllInterfacesForNodeCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = -158260281480479561L;

	private Collection interfaces;

	public GetAllInterfacesForNodeCommandResult(Collection interfaces) {
		this.interfaces = interfaces;
	}

	public Collection getInterfaces() {
		return interfaces;
	}
}
