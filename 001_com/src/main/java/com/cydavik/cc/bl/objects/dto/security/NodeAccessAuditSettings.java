/*
 * Carries a primitive switch, a message string and a two-dimensional array; on a new instance the
 * switch is false and the other two are null.
 */
package com.cydavik.cc.bl.objects.dto.security;

import com.cydavik.cc.bl.objects.dto.DTOObject;

/**
 * Whether node access must be given a reason, the message asked, and the setting per user group.
 */
public class NodeAccessAuditSettings extends DTOObject {

	private static final long serialVersionUID = 175469534974737022L;

	private boolean auditEnabled;
	private String accessAuditMessage;
	private Object[][] groupAuditSettings;

	public boolean isAuditEnabled() {
		return this.auditEnabled;
	}

	public void setAuditEnabled(boolean auditEnabled) {
		this.auditEnabled = auditEnabled;
	}

	public String getAccessAuditMessage() {
		return this.accessAuditMessage;
	}

	public void setAccessAuditMessage(String accessAuditMessage) {
		this.accessAuditMessage = accessAuditMessage;
	}

	public Object[][] getGroupAuditSettings() {
		return this.groupAuditSettings;
	}

	/**
	 * The array is kept by reference and handed back the same way, so edits made to it through
	 * either side show up on the other.
	 */
	public void setGroupAuditSettings(Object[][] groupAuditSettings) {
		this.groupAuditSettings = groupAuditSettings;
	}
}
