package com.cydavik.cc.bl.ssch.util;

import java.util.Comparator;

/**
 * timed blocking queue 
 * 
 *
 */
public class TimedBlockingQueue extends OrderedBlockingQueue {

	protected TimePoper poper;

	/**
	 * 	timed, ordered, blocking queue
	 * @param poper
	 */
	public TimedBlockingQueue(TimePoper poper) {
		// Elements are ordered by their extracted time, so the head is the earliest due.
		super(new TimePoperComparator(poper));
		this.poper = poper;
	}

	/**
	 * wakes up waiting threads
	 */
	@Override
	protected void notifyStrategy() {
		super.notifyStrategy();
	}

	/**
	 * waits until the queue is not empty and the time of the head object has come
	 */
	@Override
	protected void waitStrategy() {
		// First blocks until the queue has an element, so headAmount can read the head.
		super.waitStrategy();

		long amount = Long.MAX_VALUE;
		// Held from reading the head to waiting, so a push of an earlier head in between wakes
		// the wait rather than being missed.
		synchronized (syncher) {
			do {
				// Recomputed on every wakeup, since a push may bring in an earlier head; for a head
				// due at 1000 and now 400, waits 600 ms.
				amount = headAmount() - System.currentTimeMillis();
				if (amount > 0) { 
					try {
						syncher.wait(amount);
					} catch(InterruptedException exc) {
					}
				}
			}while (amount > 0);
		}

	}

	/**
	 * whether the time of the head object is still in the future
	 * @return
	 */
	private boolean headReturn() {
		return (headAmount() - System.currentTimeMillis()) > 0;
	}

	/**
	 * time of the head object
	 * @return
	 */
	private long headAmount() {
		Object obj = dataHolder.get(0);
		return poper.getTime(obj);
	}


	/**
	 * timed object comparator
	 * 
	 *
	 */
	public static class TimePoperComparator 
	implements Comparator {

		private TimePoper poper;

		/**
		 * object TimePoper interface
		 * @param poper
		 */
		public TimePoperComparator(TimePoper poper) {
			this.poper = poper;
		}

		/* (non-Javadoc)
		 * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
		 */
		public int compare(Object first, Object second) {
			long time0 = poper.getTime(first);
			long time1 = poper.getTime(second);
			// Only the sign of the difference is used, giving 1, -1 or 0.
			long time = time0 - time1;
			if (time != 0) { 
				time = (time/time)*time > 0 ? 1 : -1;        
			}
			return (int)time; 
		}

	}    


	/**
	 * time extractor 
	 * 
	 *
	 */
	public static interface TimePoper {

		/**
		 * extracts time from the object
		 * @param obj
		 * @return
		 */
		public long getTime(Object obj);

	}
}
