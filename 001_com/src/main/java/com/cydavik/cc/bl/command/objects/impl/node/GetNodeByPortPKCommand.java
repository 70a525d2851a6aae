/*
 * Carries a port key from which the node is looked up.
 */
package com.cydavik.cc.bl.command.objects.impl.node;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.persistable.port.PortPK;

/**
 * Gets the node of a port.
 */
public class GetNodeByPortPKCommand extends AbstractCommand {

	private static final long serialVersionUID = -319160959666773575L;

	/**
	 * The only input; no setter exists, so one instance always asks about the same port.
	 */
	private PortPK pk;

	public GetNodeByPortPKCommand(PortPK pk) {
		this.pk = pk;
	}

	public PortPK getPk() {
		return pk;
	}
}
