/*
 * Returns the keys of inactive ports as one raw collection, fixed at construction and returned by
 * reference; nothing checks the element type.
 */
package com.cydavik.cc.bl.command.objects.impl.report.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;

import java.util.Collection;

public class GetInactivePortsPKCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = 3979799985472005024L;

	private Collection inactivePortsPK;

	public GetInactivePortsPKCommandResult(Collection inactivePortsPK) {
		this.inactivePortsPK = inactivePortsPK;
	}

	public Collection getInactivePortsPK() {
		return inactivePortsPK;
	}
}
