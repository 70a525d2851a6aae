/*
 * Audit-trail log message that never carries an error code; its constructors can also attach the
 * node the action concerns or change the deletable flag.
 */
package com.cydavik.cc.bl.reports.messagecodes;

import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;

/**
 * Audit trail message: what a user did, with its parameters.
 */
public class AuditTrailMessage extends LogMessage {

	private static final long serialVersionUID = 5408911519346934612L;

	public AuditTrailMessage(MessageCode messageCode, Object[] params) {
		// The node stays null, so getNodeID returns null.
		super(messageCode, null, params);
	}

	public AuditTrailMessage(MessageCode messageCode, Object[] params, NodePK nodePK) {
		super(messageCode, null, params);
		this.nodePK = nodePK;
	}

	public AuditTrailMessage(MessageCode messageCode, Object[] params, Boolean isDeletable) {
		super(messageCode, null, params);
		// Null keeps LogMessage's default of TRUE.
		if (isDeletable != null) {
			this.isDeletable = isDeletable;
		}
	}
}
