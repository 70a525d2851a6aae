package com.cydavik.cc.bl.objects.dto.security;

import com.cydavik.cc.bl.objects.dto.DTOObject;
import com.cydavik.cc.bl.objects.persistable.CCObjectPK;

/**
 * An access control list entry: an address range, the user group it applies to and the action (ALLOW or DENY).
 */
public class ACLEntry extends DTOObject {

	private static final long serialVersionUID = 512442422942383580L;

	private String startingIp;
	private String endingIp;
	private CCObjectPK groupId;
	private String groupName;
	private String aclAction;
	private String actionName;
	private Boolean isOSLevelACL;

	public String getStartingIp() {
		return this.startingIp;
	}

	public void setStartingIp(String startingIp) {
		this.startingIp = startingIp;
	}

	public String getEndingIp() {
		return this.endingIp;
	}

	public void setEndingIp(String endingIp) {
		this.endingIp = endingIp;
	}

	public CCObjectPK getGroupId() {
		return this.groupId;
	}

	public void setGroupId(CCObjectPK groupId) {
		this.groupId = groupId;
	}

	public String getGroupName() {
		return this.groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getAclAction() {
		return this.aclAction;
	}

	public void setAclAction(String aclAction) {
		this.aclAction = aclAction;
	}

	public String getActionName() {
		return this.actionName;
	}

	public void setActionName(String actionName) {
		this.actionName = actionName;
	}

	public Boolean getIsOSLevelACL() {
		return this.isOSLevelACL;
	}

	public void setIsOSLevelACL(Boolean isOSLevelACL) {
		this.isOSLevelACL = isOSLevelACL;
	}
}
