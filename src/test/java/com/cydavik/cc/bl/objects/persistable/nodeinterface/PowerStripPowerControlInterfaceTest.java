package com.cydavik.cc.bl.objects.persistable.nodeinterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.PowerStripPowerControlInterfacePK;
import com.cydavik.cc.bl.objects.persistable.port.PortPK;

import org.junit.Test;

/**
 * Merging one power strip interface into another (copyValuesFrom): its key, the managing port and
 * the outlet port come along with the common interface fields.
 */
public class PowerStripPowerControlInterfaceTest {

	@Test
	public void copyTakesTheKeyAndBothPorts() {
		PowerStripPowerControlInterface source = new PowerStripPowerControlInterface();
		PowerStripPowerControlInterfacePK key = new PowerStripPowerControlInterfacePK(Integer.valueOf(7));
		PortPK managing = new PortPK(Integer.valueOf(1));
		PortPK outlet = new PortPK(Integer.valueOf(2));
		source.setPrimaryKey(key);
		source.setManagingPortPk(managing);
		source.setPortPK(outlet);
		source.setInterfaceName("outlet 3");

		PowerStripPowerControlInterface target = new PowerStripPowerControlInterface();
		target.copyValuesFrom(source, false);

		assertEquals("outlet 3", target.getInterfaceName());
		assertEquals(key, target.getPrimaryKey());
		assertEquals(managing, target.getManagingPortPk());
		assertEquals(outlet, target.getPortPK());
	}

	/** With copyNulls the source's missing ports replace the target's. */
	@Test
	public void copyNullsClearsThePorts() {
		PowerStripPowerControlInterface target = new PowerStripPowerControlInterface();
		target.setManagingPortPk(new PortPK(Integer.valueOf(1)));
		target.setPortPK(new PortPK(Integer.valueOf(2)));

		target.copyValuesFrom(new PowerStripPowerControlInterface(), true);

		assertNull(target.getManagingPortPk());
		assertNull(target.getPortPK());
	}
}
