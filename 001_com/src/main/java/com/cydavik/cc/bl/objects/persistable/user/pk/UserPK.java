/*
 * Key of a user by user name alone, compared by exact, case-sensitive string equality; a null name
 * equals only another null name.
 */
package com.cydavik.cc.bl.objects.persistable.user.pk;

import com.cydavik.cc.bl.objects.persistable.CCObjectPK;

/**
 * Key of a user: the user name.
 */
public class UserPK extends CCObjectPK {

	private static final long serialVersionUID = 5285856584708824783L;

	private String uid;

	public UserPK() {
	}

	public UserPK(String uid) {
		this.uid = uid;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public boolean equals(Object obj) {
		if (!(obj instanceof UserPK)) {
			return false;
		}
		String other = ((UserPK) obj).uid;
		if (uid == null) {
			return other == null;
		}
		return uid.equals(other);
	}

	public int hashCode() {
		// A null name hashes to 0, matching equals, which treats all null-named keys alike.
		return uid == null ? 0 : uid.hashCode();
	}

	public String toString() {
		return "UserPK : " + uid;
	}
}
