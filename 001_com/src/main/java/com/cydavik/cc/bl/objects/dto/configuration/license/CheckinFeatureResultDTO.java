/*
 * Result codes for checking a license feature back in. getVal maps each code to an int, and
 * valueof maps an int back to a code.
 */
package com.cydavik.cc.bl.objects.dto.configuration.license;

public enum CheckinFeatureResultDTO {
	INFO_SUCCESS(0), // success
	ERR_FEATURE_NOT_CHECKED_OUT,
	ERR_CHECKIN_PUTS_BELOW_CAPACITY,
	ERR_FEATURE_INVALID,
	ERR_WSAPICONFIGS_EXISTING,
	ERR_DLXDEVICES_EXISTING,
	ERR_CANNOT_CHECKIN_STANDALONE_LICENSE_WHEN_RUNNING_AS_CLUSTER,
	ERR_INTERNAL_ERROR,
	ERR_SERVER_UNREACHABLE; 

	private final int val;

	CheckinFeatureResultDTO(int val) {
		this.val = val;
	}

	/**
	 * Constants declared without an argument use this constructor and get 0.
	 */
	CheckinFeatureResultDTO() {
		this.val = 0;
	}

	public int getVal() {
		return this.val;
	}

	public static CheckinFeatureResultDTO valueof(int val) {
		// Returns the first constant in declaration order whose val matches, or null if none does.
		for (CheckinFeatureResultDTO e : CheckinFeatureResultDTO.values()) {
			if (e.val == val)
				return e;
		}
		return null;
	} 
  
}
