/*
 * Returns a raw list of virtual server appliances as passed in; same shape as the other servers
 * result but a distinct type.
 */
package com.cydavik.cc.bl.command.objects.impl.port.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;

import java.util.List;

public class GetAllVirtualServersCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = -235140253342612779L;

	private List lstVirtualServerAppliances;

	public GetAllVirtualServersCommandResult(List lstVirtualServerAppliances) {
		this.lstVirtualServerAppliances = lstVirtualServerAppliances;
	}

	public List getLstVirtualServerAppliances() {
		return lstVirtualServerAppliances;
	}
}
