package com.cydavik.cc.bl.event.objects.neighborhood;

import com.cydavik.cc.bl.event.objects.CCEvent;

/**
 * Raised when the neighborhood configuration was updated.
 */
public class NeighborhoodUpdatedEvent extends CCEvent {
	/**
	 * Carries no payload, so listeners learn only that the configuration changed.
	 */
	private static final long serialVersionUID = 854422381972398599L;
}
