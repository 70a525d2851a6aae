package com.cydavik.cc.bl.event.objects.node;

import com.cydavik.cc.bl.event.objects.CCEvent;
import java.util.Map;

/**
 * Raised when the status of several interfaces changed; maps each interface key to its new status.
 */
public class InterfacesStatusesChangedEvent extends CCEvent {
	private static final long serialVersionUID = -696229661289656856L;

	/**
	 * Raw map kept by reference, not copied; old statuses are not carried.
	 */
	private Map interfacePkToNewStatus;

	public InterfacesStatusesChangedEvent(Map interfacePkToNewStatus) {
		this.interfacePkToNewStatus = interfacePkToNewStatus;
	}

	public Map getInterfacePkToNewStatus() {
		return interfacePkToNewStatus;
	}
}
