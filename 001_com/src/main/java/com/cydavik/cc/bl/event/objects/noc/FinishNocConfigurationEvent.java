package com.cydavik.cc.bl.event.objects.noc;

/**
 * Raised when the configuration of a CC-NOC finished.
 */
public class FinishNocConfigurationEvent extends NOCEvent {
	private static final long serialVersionUID = 7666507076285128677L;

	/**
	 * Only the address is carried; the configuration result itself is not.
	 */
	public FinishNocConfigurationEvent(String nocIP) {
		super(nocIP);
	}
}
