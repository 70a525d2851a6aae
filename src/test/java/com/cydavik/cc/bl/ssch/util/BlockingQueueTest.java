package com.cydavik.cc.bl.ssch.util;

import static org.junit.Assert.assertEquals;

import java.util.LinkedList;

import org.junit.Test;

/**
 * The queue whose pop waits for a push.
 */
public class BlockingQueueTest {

	/** A push that comes after the pop found the queue empty, but before it waits, wakes the pop. */
	@Test(timeout = 10000)
	public void pushBetweenTheCheckAndTheWaitWakesThePop() {
		final BlockingQueue queue = new BlockingQueue();
		queue.dataHolder = new LinkedList() {
			private boolean pushed;

			public boolean isEmpty() {
				boolean empty = super.isEmpty();
				if (!pushed) {
					pushed = true;
					// another thread pushes right after this check, given a second to finish
					Thread producer = new Thread() {
						public void run() {
							queue.push("task");
						}
					};
					producer.start();
					try {
						producer.join(1000);
					} catch (InterruptedException e) {
					}
				}
				return empty;
			}
		};
		assertEquals("task", queue.pop());
	}
}
