/*
 * Checks that an Eventer stopped while its dispatcher thread is blocked on the shared events
 * queue's lock still lets that thread end.
 */
package com.cydavik.cc.ui.connection.eventer;

import static org.junit.Assert.assertFalse;

import java.lang.reflect.Field;
import java.util.Set;

import org.junit.Test;

public class EventerTest {

	@Test(timeout = 10000)
	public void stopWhileTheDispatcherChecksTheQueueEndsIt() throws Exception {
		Eventer first = new Eventer();
		first.stop();
		Field field = Eventer.class.getDeclaredField("events");
		field.setAccessible(true);
		Object events = field.get(first);
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		Thread dispatcher = null;
		// Holding the queue's lock keeps the new dispatcher BLOCKED, so stop runs while it waits;
		// the loop finds it as a new thread with the dispatcher's name.
		synchronized (events) {
			// the dispatcher of an eventer sharing the queue waits here for the queue's lock
			Eventer second = new Eventer(first);
			while (dispatcher == null || dispatcher.getState() != Thread.State.BLOCKED) {
				for (Thread t : Thread.getAllStackTraces().keySet())
					if (!before.contains(t) && t.getName().equals("Eventer Dispatcher Thread"))
						dispatcher = t;
				Thread.sleep(10);
			}
			second.stop();
		}
		dispatcher.join(2000);
		assertFalse(dispatcher.isAlive());
	}
}
