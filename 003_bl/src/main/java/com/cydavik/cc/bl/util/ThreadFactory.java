package com.cydavik.cc.bl.util;

/**
 * Common thread factory interface.
 *
 */
public interface ThreadFactory {

	/**
	 * Creates new thread for the runnable target 
	 * @param target the runnable to run in the thread
	 * @return the new thread
	 */
	public Thread createThread(Runnable target);

}
