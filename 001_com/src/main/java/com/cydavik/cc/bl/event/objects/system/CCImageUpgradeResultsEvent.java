/*
 * Reports the outcome of an image upgrade: which component and version, whether it succeeded, and
 * which user ran it; all four values are set by the constructor and only read afterwards.
 */
package com.cydavik.cc.bl.event.objects.system;

import com.cydavik.cc.bl.event.objects.CCEvent;

/**
 * Raised after an upgrade of the CommandCenter image, telling whether it succeeded.
 */
public class CCImageUpgradeResultsEvent extends CCEvent {
	private static final long serialVersionUID = -5370175011047929098L;

	private String componentType;
	private String version;
	/**
	 * Primitive, so an outcome is always present, while the three string fields may be null.
	 */
	private boolean successful;
	private String userName;

	public CCImageUpgradeResultsEvent(String componentType, String version, boolean successful, String userName) {
		this.componentType = componentType;
		this.version = version;
		this.successful = successful;
		this.userName = userName;
	}

	public String getComponentType() {
		return componentType;
	}

	public String getVersion() {
		return version;
	}

	public boolean isSuccessful() {
		return successful;
	}

	public String getUserName() {
		return userName;
	}
}
