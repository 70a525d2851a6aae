/*
 * Keys an event group by its name. equals and hashCode read only the name, two null names are
 * equal, and a subclass key with the same name also matches.
 */
package com.cydavik.cc.bl.objects.persistable.event.pk;

import com.cydavik.cc.bl.objects.persistable.CCObjectPK;

/**
 * Key of an event group, identified by its name.
 */
public class EventGroupPK extends CCObjectPK {

	private static final long serialVersionUID = -881482492744092103L;

	private String name;

	public EventGroupPK() {
	}

	public EventGroupPK(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean equals(Object obj) {
		if (!(obj instanceof EventGroupPK)) {
			return false;
		}
		String other = ((EventGroupPK) obj).name;
		if (name == null) {
			return other == null;
		}
		// Names are compared case sensitively with String.equals.
		return name.equals(other);
	}

	public int hashCode() {
		return name == null ? 0 : name.hashCode();
	}

	public String toString() {
		return "EventGroupPK : " + name;
	}
}
