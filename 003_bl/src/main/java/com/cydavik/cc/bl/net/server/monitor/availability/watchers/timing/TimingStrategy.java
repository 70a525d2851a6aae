package com.cydavik.cc.bl.net.server.monitor.availability.watchers.timing;

/**
 * Time flow strategy. Defines need to act on object being monitored
 */
public interface TimingStrategy {

    /**
     * @return System Time in milliseconds
     */
    long getTime();
}
