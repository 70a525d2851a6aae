package com.cydavik.cc.bl.command.objects.impl.node;

import com.cydavik.cc.bl.command.objects.AbstractCommand;

import java.util.Collection;

/**
 * Gets the nodes (and their interfaces) for the given keys.
 */
public class GetNodesByPKsCommand extends AbstractCommand {

	private static final long serialVersionUID = -2289872529926373839L;

	/**
	 * Raw collection: element types are not checked, and the caller's collection is kept, not
	 * copied.
	 */
	private Collection nodePKs;

	public GetNodesByPKsCommand(Collection nodePKs) {
		this.nodePKs = nodePKs;
	}

	public Collection getNodePKs() {
		return nodePKs;
	}
}
