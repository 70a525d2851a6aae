/*
 * Keys a command group by its name string. equals and hashCode read only the name, and two keys
 * with null names are equal.
 */
package com.cydavik.cc.bl.objects.persistable.command.pk;

import com.cydavik.cc.bl.objects.persistable.CCObjectPK;

/**
 * Key of a command group (a privilege), identified by its name.
 */
public class CommandGroupPK extends CCObjectPK {

	private static final long serialVersionUID = 8592078866712057462L;

	private String name;

	public CommandGroupPK() {
	}

	public CommandGroupPK(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean equals(Object obj) {
		if (!(obj instanceof CommandGroupPK)) {
			return false;
		}
		String other = ((CommandGroupPK) obj).name;
		if (name == null) {
			return other == null;
		}
		// String.equals is case sensitive, so "Admin" and "admin" name different groups.
		return name.equals(other);
	}

	public int hashCode() {
		return name == null ? 0 : name.hashCode();
	}

	public String toString() {
		// A null name prints as "CommandGroupPK : null".
		return "CommandGroupPK : " + name;
	}
}
