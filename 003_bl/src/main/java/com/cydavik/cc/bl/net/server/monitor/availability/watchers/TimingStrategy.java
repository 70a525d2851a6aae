/*
 * Scheduling contract: gives the next check time and lets callers check, restart or change the
 * interval.
 */
package com.cydavik.cc.bl.net.server.monitor.availability.watchers;

public interface TimingStrategy {
	public abstract long getNextCheckTime();
	public abstract void check();
	public abstract void restartAfter(long time);
	public abstract void setInterval(long newInterval); 
}
