package com.cydavik.cc.bl.objects.dto.security;

import com.cydavik.cc.bl.objects.dto.DTOObject;
import com.cydavik.cc.bl.objects.persistable.CCObjectPK;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserGroupPK;

/**
 * An access control list entry: an address range, the user group it applies to and the action (ALLOW or DENY).
 */
public class ACLEntry extends DTOObject {

	/**
	 * Kept for serialization; changing it makes copies serialized with the old value fail to read
	 * back.
	 */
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

	/**
	 * Entries are equal when they cover the same range for the same group with the same action
	 * and OS level; the display names do not count. A group key without an id counts as no group.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof ACLEntry)) {
			return false;
		}
		ACLEntry other = (ACLEntry) obj;
		// The action is compared ignoring case, so "allow" and "ALLOW" match. Group and OS level
		// count, but the display names do not.
		return same(this.startingIp, other.startingIp)
				&& same(this.endingIp, other.endingIp)
				&& (this.aclAction == null ? other.aclAction == null : this.aclAction.equalsIgnoreCase(other.aclAction))
				&& same(this.isOSLevelACL, other.isOSLevelACL)
				&& same(groupKey(this.groupId), groupKey(other.groupId));
	}

	@Override
	public int hashCode() {
		// Only the range and action are hashed. Entries equal by equals still hash alike, since
		// the left-out fields only add collisions.
		int result = 17;
		result = 31 * result + (this.startingIp == null ? 0 : this.startingIp.hashCode());
		result = 31 * result + (this.endingIp == null ? 0 : this.endingIp.hashCode());
		// Upper-cased so actions that differ only in case hash alike, as the case-blind equals
		// needs.
		result = 31 * result + (this.aclAction == null ? 0 : this.aclAction.toUpperCase().hashCode());
		return result;
	}

	/**
	 * Null-safe: two nulls are the same, and null never equals a value.
	 */
	private static boolean same(Object a, Object b) {
		return a == null ? b == null : a.equals(b);
	}

	private static Object groupKey(CCObjectPK groupId) {
		// A UserGroupPK with no id counts as no group, so it equals a null groupId. Other key
		// types compare as they are.
		if (groupId instanceof UserGroupPK && ((UserGroupPK) groupId).getId() == null) {
			return null;
		}
		return groupId;
	}
}
