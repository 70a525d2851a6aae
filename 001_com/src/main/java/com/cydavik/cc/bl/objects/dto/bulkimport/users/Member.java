/*
 * One imported membership row naming a group and a user, and the pair is the identity. A user
 * listed twice in the same group gives equal records, while the same user in two groups gives two
 * records.
 */
package com.cydavik.cc.bl.objects.dto.bulkimport.users;

import com.cydavik.cc.bl.objects.dto.bulkimport.BulkImportObject;

/**
 * An imported membership of a user in a group.
 */
public class Member extends BulkImportObject {

	private static final long serialVersionUID = -1134208091294411329L;

	private String groupName;
	private String userName;

	public String getGroupName() {
		return this.groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getUserName() {
		return this.userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof Member)) {
			return false;
		}
		Member other = (Member) obj;
		// Group name is checked before user name, and both must match null-safely.
		return (this.groupName == null ? other.groupName == null : this.groupName.equals(other.groupName))
				&& (this.userName == null ? other.userName == null : this.userName.equals(other.userName));
	}

	@Override
	public int hashCode() {
		int result = 17;
		// Both names null give 16337.
		result = 31 * result + (this.groupName == null ? 0 : this.groupName.hashCode());
		result = 31 * result + (this.userName == null ? 0 : this.userName.hashCode());
		return result;
	}
}
