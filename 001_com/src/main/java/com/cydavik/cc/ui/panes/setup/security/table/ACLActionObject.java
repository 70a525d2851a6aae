package com.cydavik.cc.ui.panes.setup.security.table;

/**
 * An entry of the ACL action combo: the stored key ("ALLOW" or "DENY") and its localized label,
 * which is what the combo shows.
 */
public class ACLActionObject {
	private final Object key;
	private final Object value;

	public ACLActionObject(Object key, Object value) {
		this.key = key;
		this.value = value;
	}

	public Object getKey() {
		return key;
	}

	public Object getValue() {
		return value;
	}

	@Override
	public String toString() {
		// This is the text the combo displays.
		return value == null ? "" : value.toString();
	}

	@Override
	public boolean equals(Object obj) {
		// Equality and hashCode use only the key, so an entry matches a stored key whatever its
		// localized label.
		if (!(obj instanceof ACLActionObject)) {
			return false;
		}
		Object otherKey = ((ACLActionObject) obj).key;
		return key == null ? otherKey == null : key.equals(otherKey);
	}

	@Override
	public int hashCode() {
		return key == null ? 0 : key.hashCode();
	}
}
