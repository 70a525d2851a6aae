/*
 * Holds the time of the next check, in epoch milliseconds, as now plus a fixed interval. With
 * checkNow true the next check time stays 0 and is due at once; with false the first check is
 * scheduled one interval ahead.
 */
package com.cydavik.cc.bl.net.server.monitor.availability.watchers.interfaces;

import com.cydavik.cc.bl.net.server.monitor.availability.watchers.TimingStrategy;

public class PeriodicalCheckTimingStrategy implements TimingStrategy {

    private long nextCheckTime;

    private long interval;

    public PeriodicalCheckTimingStrategy(long interval, boolean checkNow) {
        this.interval = interval;

        if (!checkNow) {
            check();
        }
    }

    @Override
    public long getNextCheckTime() {
        return nextCheckTime;
    }

    @Override
    public void check() {
        nextCheckTime = System.currentTimeMillis() + interval;
    }

    @Override
    public void restartAfter(long time) {
        nextCheckTime = System.currentTimeMillis() + time;
    }

    /**
     * Changing the interval also restarts the countdown from now.
     */
    public void setInterval(long interval) {
        this.interval = interval;
        nextCheckTime = System.currentTimeMillis() + this.interval;
    }

}
