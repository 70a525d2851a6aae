package com.cydavik.cc.bl.event.objects.maintenance;

import com.cydavik.cc.bl.event.objects.CCEvent;

/**
 * Raised when the system left maintenance mode.
 */
public class ExitMaintenanceModeEvent extends CCEvent {
	/**
	 * No fields; unlike entering, no session or message is carried.
	 */
	private static final long serialVersionUID = 1467200715990471506L;
}
