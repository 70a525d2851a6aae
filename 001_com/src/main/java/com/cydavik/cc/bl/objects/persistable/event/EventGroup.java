/*
 * Represents an event group by its EventGroupPK key plus a nullable isPublic flag. Equality and
 * hashing use only the key, and copyValuesFrom merges both fields by the copyNulls rule.
 */
package com.cydavik.cc.bl.objects.persistable.event;

import com.cydavik.cc.bl.objects.persistable.CCObject;
import com.cydavik.cc.bl.objects.persistable.CCObjectPK;
import com.cydavik.cc.bl.objects.persistable.event.pk.EventGroupPK;

/**
 * A group of events that can be granted to a user group; known by its key.
 */
public class EventGroup extends CCObject {

	private static final long serialVersionUID = 615508562207985434L;

	private EventGroupPK primaryKey;
	/**
	 * Declared as Boolean rather than boolean, so a group can carry null here, which is distinct
	 * from false.
	 */
	private Boolean isPublic;

	public EventGroup() {
	}

	public EventGroup(EventGroupPK primaryKey) {
		this.primaryKey = primaryKey;
	}

	@Override
	public CCObjectPK getPrimaryKey() {
		return this.primaryKey;
	}

	@Override
	public void setPrimaryKey(CCObjectPK primaryKey) {
		this.primaryKey = (EventGroupPK) primaryKey;
	}

	public Boolean getIsPublic() {
		return this.isPublic;
	}

	public void setIsPublic(Boolean isPublic) {
		this.isPublic = isPublic;
	}

	@Override
	public void copyValuesFrom(CCObject object, boolean copyNulls) {
		if (!(object instanceof EventGroup)) {
			return;
		}
		EventGroup other = (EventGroup) object;
		if (other.primaryKey != null || copyNulls) {
			this.primaryKey = other.primaryKey;
		}
		// With copyNulls false, a source whose isPublic is null keeps this group's current value;
		// for example, true stays true.
		if (other.isPublic != null || copyNulls) {
			this.isPublic = other.isPublic;
		}
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof EventGroup)) {
			return false;
		}
		EventGroup other = (EventGroup) obj;
		// Keyless groups equal only themselves.
		return this.primaryKey != null && this.primaryKey.equals(other.primaryKey);
	}

	@Override
	public int hashCode() {
		return this.primaryKey == null ? 0 : this.primaryKey.hashCode();
	}
}
