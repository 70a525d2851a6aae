/*
 * Result that returns one NodeAccessAuditSettings object, set once in the constructor and read
 * back unchanged through getSettings.
 */
package com.cydavik.cc.bl.command.objects.impl.security.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;
import com.cydavik.cc.bl.objects.dto.security.NodeAccessAuditSettings;

/**
 * The node access audit settings.
 */
public class GetNodeAccessAuditSettingsCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = 8743112477972627051L;

	private NodeAccessAuditSettings settings;

	public GetNodeAccessAuditSettingsCommandResult(NodeAccessAuditSettings settings) {
		// Stored by reference with no null check.
		this.settings = settings;
	}

	public NodeAccessAuditSettings getSettings() {
		return settings;
	}
}
