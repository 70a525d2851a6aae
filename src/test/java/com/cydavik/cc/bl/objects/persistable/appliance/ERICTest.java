package com.cydavik.cc.bl.objects.persistable.appliance;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Merging another appliance into a stored ERIC (copyValuesFrom, as when an edited device is saved). */
public class ERICTest {

	/** Another kind of appliance gives its common fields and leaves the ERIC's RFB port as it was. */
	@Test
	public void copyFromAnotherApplianceKindKeepsTheRfbPort() {
		ERIC eric = new ERIC();
		eric.setRfbTcpPort(Integer.valueOf(5900));
		DominionPX px = new DominionPX();
		px.setName("px-1");

		eric.copyValuesFrom(px, false);

		assertEquals("px-1", eric.getName());
		assertEquals(Integer.valueOf(5900), eric.getRfbTcpPort());
	}
}
