/*
 * Command disabling a single port by its PortPK; for several ports, or the ports of given
 * appliances, DeletePortsCommand carries collections instead.
 */
package com.cydavik.cc.bl.command.objects.impl.port;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.persistable.port.PortPK;

/**
 * Deletes (disables) a port.
 */
public class DeletePortCommand extends AbstractCommand {

	private static final long serialVersionUID = 1080869779153795072L;

	private PortPK portPK;

	public DeletePortCommand(PortPK portPK) {
		this.portPK = portPK;
	}

	public PortPK getPortPK() {
		return portPK;
	}
}
