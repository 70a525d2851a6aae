package com.cydavik.cc.bl.event.objects.cluster;

import com.cydavik.cc.bl.event.objects.CCEvent;

/**
 * Raised when a scheduled cluster rebuild starts.
 */
public class StartClusterRebuildEvent extends CCEvent {
	/**
	 * No fields; unlike the countdown event, no interval or message is carried.
	 */
	private static final long serialVersionUID = 5815661656734416542L;
}
