/*
 * Command object that carries NodeAccessAuditSettings; they are fixed at construction, since no
 * setter exists, and returned unchanged by getAuditSettings.
 */
package com.cydavik.cc.bl.command.objects.impl.security;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.dto.security.NodeAccessAuditSettings;

/**
 * Stores the node access audit settings.
 */
public class UpdateNodeAccessAuditSettingsCommand extends AbstractCommand {

	private static final long serialVersionUID = -409831460880841063L;

	private NodeAccessAuditSettings auditSettings;

	public UpdateNodeAccessAuditSettingsCommand(NodeAccessAuditSettings auditSettings) {
		// Stored by reference, so later edits to the caller's object show through the getter.
		this.auditSettings = auditSettings;
	}

	public NodeAccessAuditSettings getAuditSettings() {
		return auditSettings;
	}
}
