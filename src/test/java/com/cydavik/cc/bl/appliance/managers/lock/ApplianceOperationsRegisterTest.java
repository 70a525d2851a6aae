/*
 * Registers a power-control operation on one device key in the shared register, starts a thread
 * that waits for it to end, then completes it and checks that the waiter has returned.
 */
package com.cydavik.cc.bl.appliance.managers.lock;

import static org.junit.Assert.assertFalse;

import java.util.Collections;

import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;

import org.junit.Test;

/**
 * A power operation on a power strip waiting for the one already running there.
 */
public class ApplianceOperationsRegisterTest {

	@Test(timeout = 20000)
	public void waitEndsWhenTheRunningPowerOperationCompletes() throws Exception {
		final ApplianceOperationsRegister register = ApplianceOperationsRegister.getInstance();
		final AppliancePK strip = new AppliancePK(new Integer(9101));
		register.registerAppliancesOperation(Collections.singletonList(strip), ApplianceOperationsRegister.OPERATION_POWER_CONTROL);

		Thread waiter = new Thread() {
			public void run() {
				register.waitForCompletePowerOperation(strip, ApplianceOperationsRegister.OPERATION_POWER_CONTROL);
			}
		};
		// A daemon thread cannot keep the JVM running if the wait never returns.
		waiter.setDaemon(true);
		waiter.start();
		// The pause lets the waiter block before the completion arrives, which is the case under
		// test.
		Thread.sleep(500);
		register.completeAppliancesOperation(Collections.singletonList(strip), ApplianceOperationsRegister.OPERATION_POWER_CONTROL);
		// The bounded join makes a stuck waiter fail the assertion below rather than hang the run.
		waiter.join(5000);

		assertFalse(waiter.isAlive());
	}
}
