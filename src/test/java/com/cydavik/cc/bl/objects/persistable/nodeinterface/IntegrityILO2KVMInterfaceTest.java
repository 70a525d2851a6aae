package com.cydavik.cc.bl.objects.persistable.nodeinterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Merging one Integrity iLO2 KVM interface into another (copyValuesFrom): the credentials, host and
 * service account of the in-band KVM base come along with the common interface fields, as they do
 * for the in-band power control interfaces (DRAC here).
 */
public class IntegrityILO2KVMInterfaceTest {

	@Test
	public void copyTakesCredentialsHostAndServiceAccount() {
		IntegrityILO2KVMInterface source = new IntegrityILO2KVMInterface();
		source.setInterfaceName("ilo2 kvm");
		source.setUsername("admin");
		source.setPassword("secret");
		source.setHostAddress("10.0.0.5");
		source.setServiceAccountName("svc");
		source.setServiceAccountSelected(true);

		IntegrityILO2KVMInterface target = new IntegrityILO2KVMInterface();
		target.copyValuesFrom(source, false);

		assertEquals("ilo2 kvm", target.getInterfaceName());
		assertEquals("admin", target.getUsername());
		assertEquals("secret", target.getPassword());
		assertEquals("10.0.0.5", target.getHostAddress());
		assertEquals("svc", target.getServiceAccountName());
		assertTrue(target.isServiceAccountSelected());

		DRACPowerControlInterface dracSource = new DRACPowerControlInterface();
		dracSource.setInterfaceName("drac power");
		dracSource.setUsername("root");
		DRACPowerControlInterface dracTarget = new DRACPowerControlInterface();
		dracTarget.copyValuesFrom(dracSource, false);
		assertEquals("drac power", dracTarget.getInterfaceName());
		assertEquals("root", dracTarget.getUsername());
	}
}
