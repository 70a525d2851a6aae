/*
 * Returns the keys of busy ports in one raw collection, set by the constructor and handed back by
 * its getter as the same reference.
 */
package com.cydavik.cc.bl.command.objects.impl.report.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;

import java.util.Collection;

public class GetBusyPortsPKCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = 2681601285776867371L;

	private Collection busyPortsPK;

	public GetBusyPortsPKCommandResult(Collection busyPortsPK) {
		this.busyPortsPK = busyPortsPK;
	}

	public Collection getBusyPortsPK() {
		return busyPortsPK;
	}
}
