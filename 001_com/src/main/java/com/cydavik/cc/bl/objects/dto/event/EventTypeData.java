/*
 * Holds an event type's id and name, with identity resting on the id alone.
 */
package com.cydavik.cc.bl.objects.dto.event;

import com.cydavik.cc.bl.objects.dto.DTOObject;

/**
 * An event type: its id and name.
 */
public class EventTypeData extends DTOObject {

	private static final long serialVersionUID = -118028618948792781L;

	private Integer eventTypeID;
	private String eventName;

	public Integer getEventTypeID() {
		return this.eventTypeID;
	}

	public void setEventTypeID(Integer eventTypeID) {
		this.eventTypeID = eventTypeID;
	}

	public String getEventName() {
		return this.eventName;
	}

	public void setEventName(String eventName) {
		this.eventName = eventName;
	}

	/**
	 * Two instances with the same id are equal even when their names differ, and two instances
	 * with null ids equal each other.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof EventTypeData)) {
			return false;
		}
		EventTypeData other = (EventTypeData) obj;
		return (this.eventTypeID == null ? other.eventTypeID == null : this.eventTypeID.equals(other.eventTypeID));
	}

	@Override
	public int hashCode() {
		// Hashes only the id, to match equals; a null id gives 31*17 = 527.
		int result = 17;
		result = 31 * result + (this.eventTypeID == null ? 0 : this.eventTypeID.hashCode());
		return result;
	}
}
