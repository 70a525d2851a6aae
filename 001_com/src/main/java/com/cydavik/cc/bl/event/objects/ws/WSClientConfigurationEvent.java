package com.cydavik.cc.bl.event.objects.ws;

import com.cydavik.cc.bl.event.objects.CCEvent;

/**
 * Raised when the web services client configurations changed.
 */
public class WSClientConfigurationEvent extends CCEvent {
	/**
	 * No fields; the event says only that a change happened.
	 */
	private static final long serialVersionUID = 4341469343280451983L;
}
