package com.cydavik.cc.bl.license;

/**
 * Why the product runs in limited mode.
 */
public enum LimitedModeReason {
	/** No valid licence is installed. */
	NO_VALID_LICENSE,
	/** The remote licence server cannot be reached and its grace time is over. */
	REMOTE_LICENSE_SERVER_UNAVAILABLE_GRACE_TIME_EXPIRED
}
