package com.cydavik.cc.bl.ssch.util;

import static org.junit.Assert.assertEquals;

import java.util.LinkedList;

import org.junit.Test;

/**
 * The scheduler's queue, whose pop waits until the earliest element is due.
 */
public class TimedBlockingQueueTest {

	/**
	 * An element due now, pushed after the pop read a head due in an hour but before it waits, is
	 * popped at once.
	 */
	@Test(timeout = 10000)
	public void earlierHeadPushedBetweenTheReadAndTheWaitIsPoppedWhenDue() {
		final TimedBlockingQueue queue = new TimedBlockingQueue(new TimedBlockingQueue.TimePoper() {
			public long getTime(Object obj) {
				return ((Long) obj).longValue();
			}
		});
		final Long now = Long.valueOf(System.currentTimeMillis());
		queue.dataHolder = new LinkedList() {
			private boolean pushed;

			public Object get(int index) {
				Object head = super.get(index);
				if (!pushed) {
					pushed = true;
					// another thread pushes right after this read, given a second to finish
					Thread producer = new Thread() {
						public void run() {
							queue.push(now);
						}
					};
					producer.start();
					try {
						producer.join(1000);
					} catch (InterruptedException e) {
					}
				}
				return head;
			}
		};
		queue.push(Long.valueOf(now.longValue() + 3600000L));
		assertEquals(now, queue.pop());
	}
}
