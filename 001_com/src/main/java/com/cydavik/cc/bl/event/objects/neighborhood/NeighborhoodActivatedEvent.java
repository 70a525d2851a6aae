package com.cydavik.cc.bl.event.objects.neighborhood;

import com.cydavik.cc.bl.event.objects.CCEvent;

/**
 * Raised when a neighborhood was activated.
 */
public class NeighborhoodActivatedEvent extends CCEvent {
	/**
	 * No fields; which neighborhood was activated is not carried.
	 */
	private static final long serialVersionUID = 8204168415573060798L;
}
