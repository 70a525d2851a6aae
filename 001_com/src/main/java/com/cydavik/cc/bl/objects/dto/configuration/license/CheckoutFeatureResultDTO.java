/*
 * Result codes for checking a license feature out. Constants without an argument get 0, and
 * valueof returns the first constant in declaration order whose val matches, or null.
 */
package com.cydavik.cc.bl.objects.dto.configuration.license;

public enum CheckoutFeatureResultDTO {
	INFO_SUCCESS(0),
	ERR_FEATURE_BUSY,
	ERR_FEATURE_INVALID,
	ERR_ONLY_ONE_COUNT_OF_FEATURE_CAN_BE_CHECKED_OUT,
	ERR_INTERNAL_ERROR,
	ERR_SERVER_UNREACHABLE; 

	private final int val;

	CheckoutFeatureResultDTO(int val) {
		this.val = val;
	}

	CheckoutFeatureResultDTO() {
		this.val = 0;
	}

	public int getVal() {
		return this.val;
	}

	public static CheckoutFeatureResultDTO valueof(int val) {
		for (CheckoutFeatureResultDTO e : CheckoutFeatureResultDTO.values()) {
			if (e.val == val)
				return e;
		}
		return null;
	} 
  
}
