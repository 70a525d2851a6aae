/*
 * Command asking the bookmark URL of a port, where inBand set to true selects the in-band variant;
 * both values are fixed at construction and have no setters.
 */
package com.cydavik.cc.bl.command.objects.impl.port;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.persistable.port.PortPK;

/**
 * Gets the bookmark URL of a port.
 */
public class GetPortBookmarkURLCommand extends AbstractCommand {

	private static final long serialVersionUID = 971946342882347855L;

	private PortPK portPK;
	private boolean inBand;

	public GetPortBookmarkURLCommand(PortPK portPK, boolean inBand) {
		this.portPK = portPK;
		this.inBand = inBand;
	}

	public PortPK getPortPK() {
		return portPK;
	}

	public boolean isInBand() {
		return inBand;
	}
}
