/*
 * Announces that an image upgrade began, naming the image type, target version and the user who
 * started it; the values are fixed at construction.
 */
package com.cydavik.cc.bl.event.objects.system;

import com.cydavik.cc.bl.event.objects.CCEvent;

/**
 * Raised when an upgrade of the CommandCenter image started.
 */
public class CCImageUpgradeStartedEvent extends CCEvent {
	private static final long serialVersionUID = -6796539887831036234L;

	/**
	 * Stored as a plain string, so no set of allowed types is enforced here.
	 */
	private String imageType;
	private String version;
	private String userName;

	public CCImageUpgradeStartedEvent(String imageType, String version, String userName) {
		this.imageType = imageType;
		this.version = version;
		this.userName = userName;
	}

	public String getImageType() {
		return imageType;
	}

	public String getVersion() {
		return version;
	}

	public String getUserName() {
		return userName;
	}
}
