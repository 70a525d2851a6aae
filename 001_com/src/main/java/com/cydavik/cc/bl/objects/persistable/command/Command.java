/*
 * Represents a command by its CommandPK key and nothing else, so equality, hashing and merging all
 * come down to that key.
 */
package com.cydavik.cc.bl.objects.persistable.command;

import com.cydavik.cc.bl.objects.persistable.CCObject;
import com.cydavik.cc.bl.objects.persistable.CCObjectPK;
import com.cydavik.cc.bl.objects.persistable.command.pk.CommandPK;

/**
 * A command that a user may be permitted to run, known by its key.
 */
public class Command extends CCObject {

	private static final long serialVersionUID = -243735071509621113L;

	private CommandPK primaryKey;

	public Command() {
	}

	public Command(CommandPK primaryKey) {
		this.primaryKey = primaryKey;
	}

	@Override
	public CCObjectPK getPrimaryKey() {
		return this.primaryKey;
	}

	@Override
	public void setPrimaryKey(CCObjectPK primaryKey) {
		this.primaryKey = (CommandPK) primaryKey;
	}

	/**
	 * With copyNulls false and a null source key, the merge changes nothing. A source that is not
	 * a Command is skipped too.
	 */
	@Override
	public void copyValuesFrom(CCObject object, boolean copyNulls) {
		if (!(object instanceof Command)) {
			return;
		}
		Command other = (Command) object;
		if (other.primaryKey != null || copyNulls) {
			this.primaryKey = other.primaryKey;
		}
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof Command)) {
			return false;
		}
		Command other = (Command) obj;
		// Two Command objects built from keys that both hold the name "show" are equal. Keyless
		// commands equal only themselves.
		return this.primaryKey != null && this.primaryKey.equals(other.primaryKey);
	}

	@Override
	public int hashCode() {
		return this.primaryKey == null ? 0 : this.primaryKey.hashCode();
	}
}
