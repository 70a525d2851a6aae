/*
 * Common parent for node group failures such as a missing or duplicate group, so callers can catch
 * them together; each constructor passes its arguments unchanged to NodeException.
 */
package com.cydavik.cc.bl.node.security.group.exceptions;

import com.cydavik.cc.bl.node.exceptions.NodeException;

/**
 * Base exception for node group errors.
 */
public class NodeGroupException extends NodeException {

	private static final long serialVersionUID = -525268379602911219L;

	public NodeGroupException(String message) {
		super(message);
	}

	public NodeGroupException(String message, Throwable cause) {
		super(message, cause);
	}

	public NodeGroupException(Throwable cause) {
		super(cause);
	}

}
