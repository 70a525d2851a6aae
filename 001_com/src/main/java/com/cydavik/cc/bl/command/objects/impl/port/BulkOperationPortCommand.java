/*
 * Command copying the settings of one source port, named by portPK, onto the ports in portsPKs,
 * with copyName choosing whether the name is copied too.
 */
package com.cydavik.cc.bl.command.objects.impl.port;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.persistable.port.PortPK;

import java.util.Collection;

/**
 * Copies settings of a port to other ports.
 */
public class BulkOperationPortCommand extends AbstractCommand {

	private static final long serialVersionUID = 1845697523327521327L;

	private PortPK portPK;
	/**
	 * Raw collection of target keys; its elements are not type-checked.
	 */
	private Collection portsPKs;
	private boolean copyName;

	public BulkOperationPortCommand(PortPK portPK, Collection portsPKs, boolean copyName) {
		this.portPK = portPK;
		this.portsPKs = portsPKs;
		this.copyName = copyName;
	}

	public PortPK getPortPK() {
		return portPK;
	}

	public Collection getPortsPKs() {
		return portsPKs;
	}

	public boolean isCopyName() {
		return copyName;
	}
}
