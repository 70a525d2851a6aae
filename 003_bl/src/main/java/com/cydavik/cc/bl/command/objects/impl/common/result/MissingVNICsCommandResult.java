package com.cydavik.cc.bl.command.objects.impl.common.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;

/**
 * Names the virtual network interfaces the virtual appliance is missing; null when none is.
 */
public class MissingVNICsCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = 2093164722319528506L;

	protected String missingVNICs;

	public MissingVNICsCommandResult(String missingVNICs) {
		this.missingVNICs = missingVNICs;
	}

	/**
	 * This accessor has no get prefix, so JavaBeans introspection finds no property for this
	 * value.
	 */
	public String missingVNICs() {
		return missingVNICs;
	}
}
