package com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.actions.applet;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import com.cydavik.cc.bl.objects.dto.port.PowerStripStatus;

import org.junit.Test;

/**
 * Reading a power strip's status through a serial console: the status screen the strip prints lists
 * its outlets, one ")..." entry each, and gives one state per outlet.
 */
public class GetPowerStripStatusActionTest {

	/** An outlet name holding a dot is one outlet, not two. */
	@Test
	public void outletNamedWithADotIsOneOutlet() {
		final Object[] result = new Object[1];
		// Overriding setActionResult captures the parsed status in result[0].
		GetPowerStripStatusAction action = new GetPowerStripStatusAction("192.0.2.30", 1, "admin", "pw") {
			public void setActionResult(Object status) {
				result[0] = status;
			}
		};
		// The whole screen arrives in one chunk ending at the prompt. Outlet 1's name
		// "web.example" contains the dot under test.
		byte[] screen = "Unit ID: 1\r\n1)...web.example: On\r\n2)...db: Off\r\nPCR8>".getBytes();
		// The second argument is the count of valid bytes in the array.
		action.bytesArrived(screen, screen.length);

		// Copied into a map, so the order of the outlets does not matter. Keys are outlet numbers,
		// values are On as TRUE and Off as FALSE.
		Map<Object, Object> outlets = new HashMap<Object, Object>();
		for (Iterator<?> it = ((PowerStripStatus) result[0]).getColOutletStatus().iterator(); it.hasNext();) {
			Map.Entry<?, ?> e = (Map.Entry<?, ?>) it.next();
			outlets.put(e.getKey(), e.getValue());
		}
		assertEquals(2, outlets.size());
		assertEquals(Boolean.TRUE, outlets.get(Integer.valueOf(1)));
		assertEquals(Boolean.FALSE, outlets.get(Integer.valueOf(2)));
	}
}
