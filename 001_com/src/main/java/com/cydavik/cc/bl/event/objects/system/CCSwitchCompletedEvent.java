package com.cydavik.cc.bl.event.objects.system;

import com.cydavik.cc.bl.event.objects.CCEvent;

/**
 * Raised in the client when the switch to another cluster node completed.
 */
public class CCSwitchCompletedEvent extends CCEvent {
	/**
	 * Carries no data; the event type alone signals completion.
	 */
	private static final long serialVersionUID = 6062050231802219733L;
}
