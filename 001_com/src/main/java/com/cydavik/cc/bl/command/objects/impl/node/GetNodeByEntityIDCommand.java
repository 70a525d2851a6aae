/*
 * Carries one entity id string for a node lookup.
 */
package com.cydavik.cc.bl.command.objects.impl.node;

import com.cydavik.cc.bl.command.objects.AbstractCommand;

/**
 * Gets a node by its entity id.
 */
public class GetNodeByEntityIDCommand extends AbstractCommand {

	private static final long serialVersionUID = -1246953540119507642L;

	private String entityID;

	public GetNodeByEntityIDCommand(String entityID) {
		// Stored as given, with no trimming or null check, so the lookup sees the exact string the
		// caller passed.
		this.entityID = entityID;
	}

	public String getEntityID() {
		return entityID;
	}
}
