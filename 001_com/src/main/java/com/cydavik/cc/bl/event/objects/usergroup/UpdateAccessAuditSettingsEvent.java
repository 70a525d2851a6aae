package com.cydavik.cc.bl.event.objects.usergroup;

import com.cydavik.cc.bl.event.objects.CCEvent;
import java.util.Map;

/**
 * Raised when the node access audit settings changed: whether auditing is enabled at all, the
 * audit message, and for each user group (by id and by name) whether it is audited.
 */
public class UpdateAccessAuditSettingsEvent extends CCEvent {
	private static final long serialVersionUID = -2185349135183303003L;

	/**
	 * Exposed through getIsGeneralEnabledAuditing, so bean tools see a property named
	 * isGeneralEnabledAuditing.
	 */
	private boolean isGeneralEnabledAuditing;
	private String auditMsg;
	/**
	 * The id map and the name map describe the same groups. Nothing here keeps them in step, so
	 * senders must fill both alike.
	 */
	private Map mapUserGroupIDToBooleanIsEnabledForAuditing;
	private Map mapUserGroupNameToBooleanIsEnabledForAuditing;

	public UpdateAccessAuditSettingsEvent(boolean isGeneralEnabledAuditing, String auditMsg, Map mapUserGroupIDToBooleanIsEnabledForAuditing, Map mapUserGroupNameToBooleanIsEnabledForAuditing) {
		this.isGeneralEnabledAuditing = isGeneralEnabledAuditing;
		this.auditMsg = auditMsg;
		this.mapUserGroupIDToBooleanIsEnabledForAuditing = mapUserGroupIDToBooleanIsEnabledForAuditing;
		this.mapUserGroupNameToBooleanIsEnabledForAuditing = mapUserGroupNameToBooleanIsEnabledForAuditing;
	}

	public boolean getIsGeneralEnabledAuditing() {
		return isGeneralEnabledAuditing;
	}

	public String getAuditMsg() {
		return auditMsg;
	}

	public Map getMapUserGroupIDToBooleanIsEnabledForAuditing() {
		return mapUserGroupIDToBooleanIsEnabledForAuditing;
	}

	public Map getMapUserGroupNameToBooleanIsEnabledForAuditing() {
		return mapUserGroupNameToBooleanIsEnabledForAuditing;
	}
}
