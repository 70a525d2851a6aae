/*
 * Sends repeated pings through NetworkAccess.sendMessage on a daemon thread and reports each
 * outcome to a PingProcessor. A ping counts as failed only when it returns
 * ErrorSendingClusteringResult; after failureRetryCount consecutive failures, pingFailed is called
 * and the counter starts again. The loop ends when stopPinging is called or a processor callback
 * returns false. restart stores new parameters and wakes the waiting thread, which loads the new
 * interval and retry count.
 */
package com.cydavik.cc.bl.clustering.network;

import com.cydavik.cc.bl.clustering.ClusterContext;
import com.cydavik.cc.bl.clustering.message.hierarchy.ClusteringResult;
import com.cydavik.cc.bl.clustering.message.impl.PingNodeClusteringMessage;
import com.cydavik.cc.bl.clustering.message.impl.result.ErrorSendingClusteringResult;
import com.cydavik.cc.bl.clustering.objects.PingProcessor;
import com.cydavik.cc.bl.objects.dto.clustering.ClusterPingParameters;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Simple manager for pinging target node(s). 
 */
public class Pinger extends Thread {
    private PingProcessor processor;
    private ClusterContext ctx;
    private NetworkAccess na;
    private boolean started;
    private boolean reloading;
    private ClusterPingParameters parameters;
    /**
     * Number of consecutive failures needed before pingFailed is called; it is read from the
     * parameters when run starts and again on each reload.
     */
    private int failureRetryCount;
    /**
     * Time passed to wait() between pings, in milliseconds. restart sets it to 0, but the pending
     * reload skips the wait until a new value has been loaded.
     */
    private long period;
    /**
     * 1-based position within the current run of failures; it is set back to 1 after a pass or
     * after pingFailed.
     */
    private int count;
    private Logger logger;
    
    public Pinger(ClusterContext ctx, PingProcessor processor) {
        this.processor = processor;
        this.ctx = ctx;
        na = ctx.getNetworkAccess();
        started = false;
        logger = ctx.getLogger();
        parameters = ctx.getClusterPingParameters();
        setDaemon(true);
    }
    
    public void stopPinging() {
        if (logger.isEnabledFor(Level.DEBUG)) {
            logger.debug("Pinger.stopPinging");
        }
        started = false;
    }
    
    /**
     * Changes are made under the lock, and notifyAll ends a wait already in progress, so the new
     * settings take effect without waiting out the old period.
     */
    public void restart(ClusterPingParameters parameters) {
        synchronized (this) {
            this.parameters = parameters;
            this.reloading = true;
            this.period = 0;
            notifyAll();
        }
    }
    
    public void reset() {
        this.count = 1;
    }
    
    public boolean isStarted() {
        return started;
    }
    
    public void run() {
        started = true;
        
        failureRetryCount = parameters.getFailureRCount();
        period = parameters.getPingInterval();
        count = 1;
        // Parameters ride only on the first ping. They are cleared after a ping passes and
        // attached again after a restart, so they go out on every ping until one passes.
        PingNodeClusteringMessage ping = new PingNodeClusteringMessage();
        ping.setParameters(parameters);
        while(started){
            ClusteringResult result = na.sendMessage(ping);
            // Any other result, ErrorReceivingClusteringResult included, counts as a pass.
            // Example: with failureRetryCount 3, two failures raise count to 3, and the third
            // failure calls pingFailed and sets count back to 1.
            if (!(result instanceof ErrorSendingClusteringResult)) {
                count = 1;
                // The && skips the callback when stopPinging has already cleared started.
                started = started && processor.pingPassed();
                ping.setParameters(null);
            } else {
                if (count >= failureRetryCount) {
                    if (logger.isEnabledFor(Level.DEBUG)) {
                        logger.debug("Pinger: retry count reached.");
                    }
                    started = started && processor.pingFailed();         
                    if (logger.isEnabledFor(Level.DEBUG)) {
                        logger.debug("Pinger: started [" + started + "]");
                    }
                    count = 1;
                } else {             
                    if (logger.isEnabledFor(Level.DEBUG)) {
                        logger.debug("Pinger: Prepare another try.");
                    }
                    count++;
                }
            }
            try {
                synchronized (this) {
                    // Does not wait when stopping or when a reload is pending; an interrupt only
                    // ends the wait early.
                    if (started && !reloading) {
                        wait(period);    
                    }
                }
            } catch (InterruptedException e) {
            }
            synchronized (this) {
                // Reloads here, after the wait, so the next round already uses the new interval,
                // retry count and parameters.
                if (started && reloading) {
                    failureRetryCount = parameters.getFailureRCount();
                    period = parameters.getPingInterval();
                    ping.setParameters(parameters);
                    reloading = false;
                }
            }
        }
    }
}
