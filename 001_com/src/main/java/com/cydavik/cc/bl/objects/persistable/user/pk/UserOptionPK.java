/*
 * Composite key of a user option: two keys are equal when both the user name and the option name
 * match, and a null part matches only another null part.
 */
package com.cydavik.cc.bl.objects.persistable.user.pk;

import com.cydavik.cc.bl.objects.persistable.CCObjectPK;

/**
 * Key of a user option: the user name together with the option name.
 */
public class UserOptionPK extends CCObjectPK {

	private static final long serialVersionUID = -3016640815283713465L;

	private String uid;
	private String optionName;

	public UserOptionPK() {
	}

	public UserOptionPK(String uid, String optionName) {
		this.uid = uid;
		this.optionName = optionName;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getOptionName() {
		return optionName;
	}

	public void setOptionName(String optionName) {
		this.optionName = optionName;
	}

	public boolean equals(Object obj) {
		if (!(obj instanceof UserOptionPK)) {
			return false;
		}
		UserOptionPK other = (UserOptionPK) obj;
		return same(uid, other.uid) && same(optionName, other.optionName);
	}

	private static boolean same(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}

	public int hashCode() {
		// Combines the two string hashes as 31*uid+optionName, a null part counting 0; for uid "a"
		// (97) and option "b" (98) this gives 31*97+98 = 3105.
		int hash = uid == null ? 0 : uid.hashCode();
		return 31 * hash + (optionName == null ? 0 : optionName.hashCode());
	}

	public String toString() {
		// A null part prints as the text "null".
		return "UserOptionPK : " + uid + " : " + optionName;
	}
}
