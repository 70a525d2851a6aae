package com.cydavik.cc.bl.event.objects.connection;

import com.cydavik.cc.bl.event.objects.CCEvent;

/**
 * Tells the servlets and communication servers whether they may serve requests.
 */
public class CCChangeStateEvent extends CCEvent {
	private static final long serialVersionUID = 5263898819008210225L;

	private boolean canService;

	/**
	 * false tells receivers to stop serving requests; true lets them serve again.
	 */
	public CCChangeStateEvent(boolean canService) {
		this.canService = canService;
	}

	public boolean isCanService() {
		return canService;
	}
}
