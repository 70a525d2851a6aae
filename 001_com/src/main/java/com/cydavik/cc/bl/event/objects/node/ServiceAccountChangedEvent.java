package com.cydavik.cc.bl.event.objects.node;

import com.cydavik.cc.bl.event.objects.CCEvent;

/**
 * Raised when the service accounts changed.
 */
public class ServiceAccountChangedEvent extends CCEvent {
	/**
	 * No payload, so listeners are not told which service account changed.
	 */
	private static final long serialVersionUID = -3512193386892003158L;
}
