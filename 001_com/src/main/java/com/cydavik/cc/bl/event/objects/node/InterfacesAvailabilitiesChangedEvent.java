package com.cydavik.cc.bl.event.objects.node;

import com.cydavik.cc.bl.event.objects.CCEvent;
import java.util.Map;

/**
 * Raised when the availability of several interfaces changed; maps each interface key to its new availability.
 */
public class InterfacesAvailabilitiesChangedEvent extends CCEvent {
	private static final long serialVersionUID = 3924442033282347040L;

	/**
	 * Raw map kept by reference, so changes the caller makes after construction show in the event.
	 */
	private Map interfacePkToNewAvailability;

	public InterfacesAvailabilitiesChangedEvent(Map interfacePkToNewAvailability) {
		this.interfacePkToNewAvailability = interfacePkToNewAvailability;
	}

	public Map getInterfacePkToNewAvailability() {
		return interfacePkToNewAvailability;
	}
}
