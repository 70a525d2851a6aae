/*
 * One imported user group with a description and a session limit setting. Two objects are equal
 * when their group names match, regardless of the other fields.
 */
package com.cydavik.cc.bl.objects.dto.bulkimport.users;

import com.cydavik.cc.bl.objects.dto.bulkimport.BulkImportObject;

/**
 * An imported user group with its session limit.
 */
public class UserGroup extends BulkImportObject {

	private static final long serialVersionUID = -22424689571552763L;

	private String groupName;
	private String description;
	/**
	 * The flag and the count are independent fields and nothing here ties them. A limit can be set
	 * while the flag is FALSE or null, and both start null.
	 */
	private Boolean isSessionLimited;
	private Integer sessionLimit;

	public String getGroupName() {
		return this.groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getDescription() {
		return this.description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Boolean getIsSessionLimited() {
		return this.isSessionLimited;
	}

	public void setIsSessionLimited(Boolean isSessionLimited) {
		this.isSessionLimited = isSessionLimited;
	}

	public Integer getSessionLimit() {
		return this.sessionLimit;
	}

	public void setSessionLimit(Integer sessionLimit) {
		this.sessionLimit = sessionLimit;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof UserGroup)) {
			return false;
		}
		UserGroup other = (UserGroup) obj;
		return (this.groupName == null ? other.groupName == null : this.groupName.equals(other.groupName));
	}

	@Override
	public int hashCode() {
		int result = 17;
		// A null group name hashes to 527.
		result = 31 * result + (this.groupName == null ? 0 : this.groupName.hashCode());
		return result;
	}
}
