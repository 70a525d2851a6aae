/*
 * Keys a command by its name. Equality and hash use only the name, with null matching null, and
 * instanceof lets subclass keys compare equal to this type.
 */
package com.cydavik.cc.bl.objects.persistable.command.pk;

import com.cydavik.cc.bl.objects.persistable.CCObjectPK;

/**
 * Key of a command, identified by its name.
 */
public class CommandPK extends CCObjectPK {

	private static final long serialVersionUID = -1443586103321697778L;

	private String name;

	public CommandPK() {
	}

	public CommandPK(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean equals(Object obj) {
		if (!(obj instanceof CommandPK)) {
			return false;
		}
		String other = ((CommandPK) obj).name;
		if (name == null) {
			return other == null;
		}
		// The comparison is case sensitive, so names that differ only in case are different
		// commands.
		return name.equals(other);
	}

	public int hashCode() {
		return name == null ? 0 : name.hashCode();
	}

	public String toString() {
		return "CommandPK : " + name;
	}
}
