package com.cydavik.cc.bl.command.objects.impl.port;

import com.cydavik.cc.bl.command.objects.AbstractCommand;

import java.util.List;

/**
 * Gets for each port whether virtual media is enabled.
 */
public class GetVMStatusForPortsCommand extends AbstractCommand {

	private static final long serialVersionUID = -1063549763319726883L;

	/**
	 * This is a raw list of port keys. The reference is kept and not copied, so later changes by
	 * the caller show through.
	 */
	private List portPKs;

	public GetVMStatusForPortsCommand(List portPKs) {
		this.portPKs = portPKs;
	}

	public List getPortPKs() {
		return portPKs;
	}
}
