/*
 * Returns two collections of port keys split by permission, one for view and one for control, both
 * fixed at construction.
 */
package com.cydavik.cc.bl.command.objects.impl.port.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;

import java.util.Collection;

public class GetAllPortPKCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = -643957321046999837L;

	private Collection portPKWithViewPermission;
	private Collection portPKWithControlPermission;

	/**
	 * Both parameters have the same type, so the view-then-control order is not checked by the
	 * compiler; swapping them silently reverses their meaning.
	 */
	public GetAllPortPKCommandResult(Collection portPKWithViewPermission, Collection portPKWithControlPermission) {
		this.portPKWithViewPermission = portPKWithViewPermission;
		this.portPKWithControlPermission = portPKWithControlPermission;
	}

	public Collection getPortPKWithViewPermission() {
		return portPKWithViewPermission;
	}

	public Collection getPortPKWithControlPermission() {
		return portPKWithControlPermission;
	}
}
