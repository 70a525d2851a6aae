package com.cydavik.cc.bl.event.objects.noc;

/**
 * Raised when the configuration of a CC-NOC failed.
 */
public class FailedNocConfigurationEvent extends NOCEvent {
	private static final long serialVersionUID = -4281024402625097462L;

	/**
	 * Only the address is carried; the reason for the failure is not.
	 */
	public FailedNocConfigurationEvent(String nocIP) {
		super(nocIP);
	}
}
