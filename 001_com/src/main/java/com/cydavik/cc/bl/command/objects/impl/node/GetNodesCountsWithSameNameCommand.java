package com.cydavik.cc.bl.command.objects.impl.node;

import com.cydavik.cc.bl.command.objects.AbstractCommand;

import java.util.Collection;

/**
 * For each port, counts the nodes named like the port.
 */
public class GetNodesCountsWithSameNameCommand extends AbstractCommand {

	private static final long serialVersionUID = 621434933159946669L;

	/**
	 * Raw collection of port keys, held by reference; changes the caller makes after construction
	 * show here.
	 */
	private Collection portPKs;

	public GetNodesCountsWithSameNameCommand(Collection portPKs) {
		this.portPKs = portPKs;
	}

	public Collection getPortPKs() {
		return portPKs;
	}
}
