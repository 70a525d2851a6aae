package com.cydavik.cc.bl.util;

/*
 * provides default thread factory creating plain threads
 */
public class DefaultThreadFactory implements ThreadFactory {

	/**
	 * The returned thread is not started; the caller must call start().
	 */
	public Thread createThread(Runnable r) {
		return new Thread(r);
	}

}
