package com.cydavik.cc.bl.event.objects.noc;

/**
 * Raised when the configuration of a CC-NOC expired before it finished.
 */
public class ExpiredNocConfigurationEvent extends NOCEvent {
	/**
	 * Keep this value fixed; changing it makes earlier serialized instances unreadable.
	 */
	private static final long serialVersionUID = 5321402021701924514L;

	public ExpiredNocConfigurationEvent(String nocIP) {
		super(nocIP);
	}
}
