package com.cydavik.cc.bl.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

/**
 * Stopping the lockout users service ends the worker thread that its start began, so a stop and a
 * new start leave one worker, not one more each time.
 */
public class CCLockoutUsersServiceTest {

	private static Set<Thread> workers() {
		Set<Thread> workers = new HashSet<Thread>();
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t.getClass().getName().endsWith("CCLockoutUsersThread")) {
				workers.add(t);
			}
		}
		return workers;
	}

	@Test
	public void stopEndsTheWorkerThread() throws Exception {
		Set<Thread> before = workers();
		CCLockoutUsersService service = new CCLockoutUsersService() {
			// no AAS manager here: the register stays empty
			protected void initLockoutRegister() {
			}
		};
		service.start();
		Set<Thread> started = workers();
		started.removeAll(before);
		assertEquals(1, started.size());

		service.stop();
		for (Thread worker : started) {
			worker.join(5000);
			assertFalse(worker.isAlive());
		}
	}
}
