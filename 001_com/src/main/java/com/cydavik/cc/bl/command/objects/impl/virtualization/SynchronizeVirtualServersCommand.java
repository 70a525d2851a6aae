/*
 * Holds either a collection of server keys or an all-servers flag, depending on which constructor
 * is used. Each constructor leaves the other field at its default value, so the receiver has to
 * look at both fields.
 */
package com.cydavik.cc.bl.command.objects.impl.virtualization;

import com.cydavik.cc.bl.command.objects.AbstractCommand;

import java.util.Collection;

/**
 * Synchronizes the given virtual servers, or all of them.
 */
public class SynchronizeVirtualServersCommand extends AbstractCommand {

	private static final long serialVersionUID = 544208077063315004L;

	protected Collection virtualServersPKs;
	protected boolean allVirtualServers;

	public SynchronizeVirtualServersCommand(Collection virtualServersPKs) {
		super();
		this.virtualServersPKs = virtualServersPKs;
	}

	/**
	 * Example: new SynchronizeVirtualServersCommand(true) gives isAllVirtualServers() true and
	 * getVirtualServersPKs() null.
	 */
	public SynchronizeVirtualServersCommand(boolean allVirtualServers) {
		super();
		this.allVirtualServers = allVirtualServers;
	}

	public Collection getVirtualServersPKs() {
		return virtualServersPKs;
	}

	public boolean isAllVirtualServers() {
		return allVirtualServers;
	}
}
