/*
 * Holds a user group's name, description, associations text, system and session-limit settings and
 * two further strings, all keyed by a UserGroupPK. Equality and hashing depend on the key only,
 * toString shows the name, and copyValuesFrom merges another group's values into this one.
 */
package com.cydavik.cc.bl.objects.persistable.user;

import com.cydavik.cc.bl.objects.persistable.CCObject;
import com.cydavik.cc.bl.objects.persistable.CCObjectPK;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserGroupPK;

/**
 * A user group: name, description, session limit and the associations its policies use.
 */
public class UserGroup extends CCObject {

	private static final long serialVersionUID = -835343168126837703L;

	/**
	 * Typed key; setPrimaryKey casts to UserGroupPK, so any other key class throws
	 * ClassCastException.
	 */
	private UserGroupPK primaryKey;
	/**
	 * The name is a plain field that is not part of the key, so two groups with the same name but
	 * different keys are unequal.
	 */
	private String name;
	private String description;
	private String associations;
	private Boolean isSystem;
	/**
	 * A nullable flag stored apart from sessionLimit; this class does not tie the two together or
	 * check the limit's range.
	 */
	private Boolean isSessionLimited;
	private Integer sessionLimit;
	/**
	 * A plain string that this class neither parses nor checks.
	 */
	private String adRefId;
	private String commandsName;

	public UserGroup() {
	}

	public UserGroup(UserGroupPK primaryKey) {
		this.primaryKey = primaryKey;
	}

	@Override
	public CCObjectPK getPrimaryKey() {
		return this.primaryKey;
	}

	@Override
	public void setPrimaryKey(CCObjectPK primaryKey) {
		this.primaryKey = (UserGroupPK) primaryKey;
	}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return this.description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getAssociations() {
		return this.associations;
	}

	public void setAssociations(String associations) {
		this.associations = associations;
	}

	public Boolean getIsSystem() {
		return this.isSystem;
	}

	public void setIsSystem(Boolean isSystem) {
		this.isSystem = isSystem;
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

	public String getAdRefId() {
		return this.adRefId;
	}

	public void setAdRefId(String adRefId) {
		this.adRefId = adRefId;
	}

	public String getCommandsName() {
		return this.commandsName;
	}

	public void setCommandsName(String commandsName) {
		this.commandsName = commandsName;
	}

	@Override
	public void copyValuesFrom(CCObject object, boolean copyNulls) {
		if (!(object instanceof UserGroup)) {
			return;
		}
		UserGroup other = (UserGroup) object;
		if (other.primaryKey != null || copyNulls) {
			this.primaryKey = other.primaryKey;
		}
		if (other.name != null || copyNulls) {
			this.name = other.name;
		}
		if (other.description != null || copyNulls) {
			this.description = other.description;
		}
		if (other.associations != null || copyNulls) {
			this.associations = other.associations;
		}
		if (other.isSystem != null || copyNulls) {
			this.isSystem = other.isSystem;
		}
		if (other.isSessionLimited != null || copyNulls) {
			this.isSessionLimited = other.isSessionLimited;
		}
		if (other.sessionLimit != null || copyNulls) {
			this.sessionLimit = other.sessionLimit;
		}
		if (other.adRefId != null || copyNulls) {
			this.adRefId = other.adRefId;
		}
		if (other.commandsName != null || copyNulls) {
			this.commandsName = other.commandsName;
		}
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
		// A group with a null key equals only itself; otherwise the key's equals decides, and name
		// and description play no part.
		return this.primaryKey != null && this.primaryKey.equals(other.primaryKey);
	}

	@Override
	public int hashCode() {
		// Returns 0 for every keyless group, consistent with equals relying solely on the key.
		return this.primaryKey == null ? 0 : this.primaryKey.hashCode();
	}

	@Override
	public String toString() {
		// String.valueOf turns a missing name into the text "null" rather than throwing.
		return String.valueOf(this.name);
	}
}
