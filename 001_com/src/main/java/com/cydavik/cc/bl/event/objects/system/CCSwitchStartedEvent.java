package com.cydavik.cc.bl.event.objects.system;

import com.cydavik.cc.bl.event.objects.CCEvent;

/**
 * Raised in the client when it starts switching to another cluster node.
 */
public class CCSwitchStartedEvent extends CCEvent {
	/**
	 * No fields; receiving this event is the whole message.
	 */
	private static final long serialVersionUID = 297785911299829677L;
}
