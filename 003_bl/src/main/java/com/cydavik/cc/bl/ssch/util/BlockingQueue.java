package com.cydavik.cc.bl.ssch.util;

/**
 * blocking implementation of the queue strategy over object queue.
 * 
 *
 */
public class BlockingQueue extends LinkedListQueue {

	protected Object syncher = new Object();
	
	/* (non-Javadoc)
	 * @see com.cydavik.cc.bl.ssch.util.LinkedListQueue#notifyStrategy()
	 */
	@Override
	protected void  notifyStrategy() {
		// Wakes every thread blocked in waitStrategy so each rechecks for data.
		synchronized (syncher) {
			syncher.notifyAll();
		}
	}


	/* (non-Javadoc)
	 * @see com.cydavik.cc.bl.ssch.util.LinkedListQueue#waitStrategy()
	 */
	@Override
	protected void waitStrategy() {
		// The emptiness check is repeated after each wakeup, so spurious wakeups and interrupts
		// just loop. It runs under the monitor that push notifies on, so a push between the
		// check and the wait cannot be missed.
		synchronized (syncher) {
			while (dataHolder.isEmpty()) {
				
				try {
					syncher.wait();
				} catch(InterruptedException exc) {
				}			
			}
		}
	}

}
