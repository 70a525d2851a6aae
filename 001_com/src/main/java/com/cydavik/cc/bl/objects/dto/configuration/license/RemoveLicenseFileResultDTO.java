/*
 * Outcomes of removing a license file, each with an integer code.
 */
package com.cydavik.cc.bl.objects.dto.configuration.license;

public enum RemoveLicenseFileResultDTO {

	INFO_SUCCESS(0),
	ERR_FEATURES_CHECKED_OUT,
	ERR_NOSUCH_FILE,
	ERR_DELETE_FROM_BACKUP,
	ERR_CANNOT_REMOVE_STANDALONE_LICENSE_WHEN_RUNNING_AS_CLUSTER, 
	ERR_INTERNAL_ERROR, 
	ERR_SERVER_UNREACHABLE;
	
	private final int val;
	
	private RemoveLicenseFileResultDTO(final int val) {
		this.val = val;
	}
	
	/**
	 * Every constant after INFO_SUCCESS uses this constructor, so all seven carry code 0.
	 */
	private RemoveLicenseFileResultDTO() {
		this.val = 0;
	}

	public int getVal() {
		return val;
	}
	
	/**
	 * Returns the first constant in declaration order whose code matches, so 0 yields
	 * INFO_SUCCESS; any other code yields null.
	 */
	public static RemoveLicenseFileResultDTO valueof(int val) {
		for (RemoveLicenseFileResultDTO e : RemoveLicenseFileResultDTO.values()) {
			if (e.val == val)
				return e;
		}
		return null;
	}
	
	
}
