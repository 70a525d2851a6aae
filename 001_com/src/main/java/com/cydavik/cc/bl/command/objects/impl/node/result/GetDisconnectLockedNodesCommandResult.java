/*
 * Wraps one Collection given at construction and hands the same reference back from its getter,
 * with no setter, copy or null check.
 */
package com.cydavik.cc.bl.command.objects.impl.node.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;

import java.util.Collection;

/**
 * 
 * This class holds the return value of {@link GetDisconnectLockedNodesCommand}
 * 
 */
public class GetDisconnectLockedNodesCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = 234313555313134L;

	/**
	 * This is a raw type, so elements come back as Object and callers must cast them themselves.
	 */
	private Collection lockedNodesPKs;
	
	public GetDisconnectLockedNodesCommandResult(Collection lockedNodesPKs) {
		this.lockedNodesPKs = lockedNodesPKs;
	}
	
	public Collection getLockedNodesPKs() {
		return lockedNodesPKs;
	}
}
