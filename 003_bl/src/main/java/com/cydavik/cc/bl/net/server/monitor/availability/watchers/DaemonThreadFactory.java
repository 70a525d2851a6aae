/*
 * Creates daemon threads named with the prefix plus a running count. Threads go into the security
 * manager's thread group when one is installed, or else into the constructing thread's group.
 */
package com.cydavik.cc.bl.net.server.monitor.availability.watchers;

import java.util.concurrent.ThreadFactory;

public class DaemonThreadFactory implements ThreadFactory 
{
	private ThreadGroup group;
	private String threadNamePrefix;
	private int priority;
	private int numberInRow;

	public DaemonThreadFactory(String threadNamePrefix, int priority) 
	{
        SecurityManager s = System.getSecurityManager();
        group = (s != null) ? s.getThreadGroup() :
                              Thread.currentThread().getThreadGroup();
        
        this.threadNamePrefix = threadNamePrefix;
        this.priority = priority;
    }
	
	@Override
	public Thread newThread(Runnable r) 
	{
		// The counter is pre-incremented from zero, so threads are named "prefix 1", "prefix 2"
		// and so on.
		Thread t = new Thread(group, r, threadNamePrefix+" "+(++numberInRow));
		t.setDaemon(true);
		// An out-of-range priority, such as 0, is skipped instead of letting setPriority throw
		// IllegalArgumentException.
		if(priority >= Thread.MIN_PRIORITY && priority <= Thread.MAX_PRIORITY)
			t.setPriority(priority);
		return t;
	}
}
