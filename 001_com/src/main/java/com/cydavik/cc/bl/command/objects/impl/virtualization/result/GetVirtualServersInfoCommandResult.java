/*
 * Wraps one raw List for the caller. The list is stored as passed and may be null. Its element
 * type is not declared, so readers cast each element.
 */
package com.cydavik.cc.bl.command.objects.impl.virtualization.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;

import java.util.List;

/**
 * Summary information about the virtual servers.
 */
public class GetVirtualServersInfoCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = 3243537386345463176L;

	protected List lstVirtualServerInfo;

	public GetVirtualServersInfoCommandResult(List lstVirtualServerInfo) {
		super();
		this.lstVirtualServerInfo = lstVirtualServerInfo;
	}

	public List getLstVirtualServerInfo() {
		return lstVirtualServerInfo;
	}
}
