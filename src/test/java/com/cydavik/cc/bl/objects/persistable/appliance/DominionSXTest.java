package com.cydavik.cc.bl.objects.persistable.appliance;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Merging another appliance into a stored DominionSX (copyValuesFrom, as the appliance plug-ins do
 * when an edited device is saved).
 */
public class DominionSXTest {

	/** Another kind of appliance gives its common fields and leaves the SX's own ones as they were. */
	@Test
	public void copyFromAnotherApplianceKindKeepsTheSXFields() {
		DominionSX sx = new DominionSX();
		sx.setName("sx-1");
		sx.setIpAddress("192.0.2.10");
		DominionPX px = new DominionPX();
		px.setName("px-1");

		sx.copyValuesFrom(px, false);

		assertEquals("px-1", sx.getName());
		assertEquals("192.0.2.10", sx.getIpAddress());
	}
}
