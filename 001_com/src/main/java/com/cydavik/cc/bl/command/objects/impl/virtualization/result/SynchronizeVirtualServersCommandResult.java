/*
 * Carries back the raw collection of server keys that are reported as not synchronized. The
 * reference is stored as given. An empty or null collection is passed through unchanged.
 */
package com.cydavik.cc.bl.command.objects.impl.virtualization.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;

import java.util.Collection;

/**
 * The keys of the virtual servers that could not be synchronized.
 */
public class SynchronizeVirtualServersCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = 747793810324169429L;

	protected Collection unsynchronizedVirtualServersPKs;

	public SynchronizeVirtualServersCommandResult(Collection unsynchronizedVirtualServersPKs) {
		super();
		this.unsynchronizedVirtualServersPKs = unsynchronizedVirtualServersPKs;
	}

	public Collection getUnsynchronizedVirtualServersPKs() {
		return unsynchronizedVirtualServersPKs;
	}
}
