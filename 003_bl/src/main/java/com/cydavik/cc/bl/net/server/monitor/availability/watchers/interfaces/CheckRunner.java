package com.cydavik.cc.bl.net.server.monitor.availability.watchers.interfaces;

/**
 * Interface to run a check. For use in CheckExecutor.
 * 
 *
 */
public interface CheckRunner extends Comparable {
    /**
     * This is an absolute time in milliseconds, compared with System.currentTimeMillis(). It must
     * not change while the runner is queued.
     */
    long getNextCheckTime();    
    void check(); 
    /**
     * Cancel, this object will be removed from the queue of the CheckExecutor.
     * (if not already started)
     *
     */
    void cancel();
    /**
     * A runner that is canceled during check is not requeued afterwards.
     */
    boolean isCanceled();
}
