package com.cydavik.cc.bl.net.server.monitor.availability;

import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.List;

import com.cydavik.cc.bl.net.server.monitor.availability.watchers.SXAppliancesMonitor;

import org.junit.Test;

/**
 * Initialising the appliance availability manager where the monitors cannot read the appliances
 * (no appliance manager bean here): each monitor is still created and kept for start, stop and
 * reload.
 */
public class ApplianceAvailabilityManagerTest {

	@Test
	public void aFailedMonitorInitLeavesTheNextMonitorsCreated() throws Exception {
		ApplianceAvailabilityManager manager = new ApplianceAvailabilityManager();
		manager.init();

		Field field = ApplianceAvailabilityManager.class.getDeclaredField("watchers");
		field.setAccessible(true);
		boolean sxMonitorKept = false;
		for (Object monitor : (List<?>) field.get(manager)) {
			sxMonitorKept |= monitor instanceof SXAppliancesMonitor;
		}
		assertTrue(sxMonitorKept);
	}
}
