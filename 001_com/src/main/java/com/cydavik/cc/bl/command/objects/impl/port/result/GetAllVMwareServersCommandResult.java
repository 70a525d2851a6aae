/*
 * Returns a raw list of server appliances as passed in; same shape as the virtual servers result
 * but a distinct type.
 */
package com.cydavik.cc.bl.command.objects.impl.port.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;

import java.util.List;

public class GetAllVMwareServersCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = -1722287726351911770L;

	private List lstVirtualServerAppliances;

	public GetAllVMwareServersCommandResult(List lstVirtualServerAppliances) {
		this.lstVirtualServerAppliances = lstVirtualServerAppliances;
	}

	public List getLstVirtualServerAppliances() {
		return lstVirtualServerAppliances;
	}
}
