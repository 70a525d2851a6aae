/*
 * Wraps a raw list of interfaces, returned as given.
 */
package com.cydavik.cc.bl.command.objects.impl.node.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;

import java.util.List;

public class GetInterfacesWithIpCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = -726623113448669535L;

	private List interfaces;

	public GetInterfacesWithIpCommandResult(List interfaces) {
		this.interfaces = interfaces;
	}

	public List getInterfaces() {
		return interfaces;
	}
}
