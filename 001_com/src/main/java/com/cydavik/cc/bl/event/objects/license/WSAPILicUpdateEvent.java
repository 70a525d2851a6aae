package com.cydavik.cc.bl.event.objects.license;

import com.cydavik.cc.bl.event.objects.CCEvent;

/**
 * Raised when the web services API license changed.
 */
public class WSAPILicUpdateEvent extends CCEvent {
	/**
	 * No fields; the new license state is not carried here.
	 */
	private static final long serialVersionUID = 8397269840564817030L;
}
