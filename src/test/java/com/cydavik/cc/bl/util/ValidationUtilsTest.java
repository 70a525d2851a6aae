package com.cydavik.cc.bl.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The range check that the access control list pane (AccessControlListPane) makes of each entry:
 * a starting address not above the ending one is a valid range; and the device forms' name check.
 */
public class ValidationUtilsTest {

	@Test
	public void ipv6RangeFollowsTheAddressOrder() {
		assertTrue(ValidationUtils.checkIPRange("2001:db8::1", "fe80::1"));
		assertFalse(ValidationUtils.checkIPRange("fe80::1", "2001:db8::1"));
	}

	@Test
	public void emptyDeviceNameIsNotValid() {
		// the device forms' name check, here and in the client's copy (EditBladesPane)
		assertFalse(ValidationUtils.validateDeviceName(""));
		assertFalse(com.cydavik.cc.ui.utils.ValidationUtils.validateDeviceName(""));
		assertTrue(ValidationUtils.validateDeviceName("kx2"));
	}
}
