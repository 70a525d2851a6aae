package com.cydavik.cc.bl.util;

import java.lang.ref.SoftReference;

/**
 * CCTimerThread is a Timer that will fire an event (call the onTime method) when
 * a aprecified time (timeToNotify) reached.
 * The timer will stop firing event if one of the following condition is reached:
 * 1.the timer was stoped.
 * 2.the resource is not available.
 * 3.the timer was aired the number of times specified in the maxCountToRun parameter.
 *
 */
public class CCTimerThread extends Thread {
    public static final int INFINITY_COUNT_TO_RUN = -1;
    protected SoftReference timeable;
    protected long timeToNotify;
    protected long startTime;
    protected int maxCountToRun;
    protected boolean stopTimer;
    protected String timerID;
    /**
     * initian values
     * @param timerID - the id of the timer
     * @param timeable - target object that will receive the callback method (@see CCTimeable)
     * <B>** note: A SoftReference will be keep to the timeable object.</B>
     * @param timeToNotify - the time that will pass between two calls to the onTime callback
     * @param maxCountToRun - the max amount of that timer will run.
     * note: to use infinity time run, put the variable INFINITY_COUNT_TO_RUN in maxCountToRun.
     */
    public CCTimerThread(final String timerID, final CCTimeable timeable, final long timeToNotify,
            final int maxCountToRun) {
        super("CCTimer");
        this.timerID = timerID;

        // Negative counts other than INFINITY_COUNT_TO_RUN are rejected. Zero is accepted and
        // makes run() end without firing any event.
        if (maxCountToRun < 0 && maxCountToRun != INFINITY_COUNT_TO_RUN) {
            throw new IllegalArgumentException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.util.CCTimerThread.EXCEPTION_MAX_COUNT_MUST_BE_GREATHER_ZIRO_OR_TO", new Integer[]{new Integer(INFINITY_COUNT_TO_RUN)}));
        }

        if ( timeable == null) {
            throw new IllegalArgumentException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.util.CCTimerThread.EXCEPTION_CC_TIMEABLE_OBJECT_IS_NULL"));
        }

        this.timeToNotify = timeToNotify;
        // Non-positive intervals are raised to 1 ms because Thread.sleep rejects a negative
        // argument.
        if ( this.timeToNotify <=0) {
            this.timeToNotify = 1;//run every one mmili second.
        }

        this.maxCountToRun = maxCountToRun;

        // Only a soft reference is held, so the timer does not keep the listener alive; once it is
        // cleared, run() ends.
        this.timeable = new SoftReference(timeable);
    }

    /* (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    @Override
    public void run() {
        // Runs until stopTimer is set or the count reaches zero; INFINITY_COUNT_TO_RUN bypasses
        // the count.
        while (!stopTimer && (maxCountToRun > 0 || maxCountToRun == INFINITY_COUNT_TO_RUN ) ) {
            //set the start run time of this timer event
            startTime = System.currentTimeMillis();
            long sleepTime = timeToNotify;
            // Sleeps only the time left in this cycle, measured from startTime. Example:
            // timeToNotify 1000, woken after 400, then sleepTime is 600 and the cycle ends at
            // about 1000.
            do {
                try {
                    sleep(sleepTime);
                    //reduce the time we already slept.
                    //we should continue to sleep until the full timeToNotify time passed
                    //or the timer stopTimer was set to true
                    sleepTime = sleepTime - (System.currentTimeMillis() - startTime);
                } catch (InterruptedException e) {
                    //if the thread was interrupted then keep sleeping
                    //unless the timer was stopped
                }
            } while ((sleepTime > 0 && !stopTimer));

            //if the timer was not stop then notify the timeable class
            if ( !stopTimer ) {
                //get the listener and verify it is not null and still strongly referenced
                CCTimeable listener = (CCTimeable)this.timeable.get();
                // A cleared listener ends the thread at once, whatever count remains.
                if (listener == null || this.timeable.isEnqueued()) {
                    return;
                }
                // The elapsed value is measured from the start of this cycle, so it is about
                // timeToNotify or more.
                listener.onTime(this.timerID, (System.currentTimeMillis() - startTime));
            }//else the timer stoped and then just terminate after checking this run time.

            //subtract the amount the run by the Timer after each onTime event.
            if (maxCountToRun != INFINITY_COUNT_TO_RUN) {
                // The count also drops on the pass where the stop was seen.
                maxCountToRun --;
            }
        }
    }

    /**
     * Method that stop this timer from send events.
     */
    public void stopTimer() {
        // The flag is set before the interrupt so the woken sleep loop sees it and exits instead
        // of sleeping again.
        this.stopTimer = true;
        //interrupt so the sleep will stop.
        interrupt();
    }

    /**
     * Change the time of the event notify.
     * @param timeToNotify - the time that will pass between two calls to the onTime callback
     */
    public void setTimeToNotify(long timeToNotify) {
        this.timeToNotify = timeToNotify;
    }

}
