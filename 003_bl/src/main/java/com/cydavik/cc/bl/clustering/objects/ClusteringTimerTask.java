/*
 * Abstract TimerTask base that holds a CallbackProcessor; subclasses supply run().
 */
package com.cydavik.cc.bl.clustering.objects;

import java.util.TimerTask;

public abstract class ClusteringTimerTask extends TimerTask {

    /**
     * Set once by the constructor, with no null check.
     */
    protected CallbackProcessor processor;
    
    public ClusteringTimerTask(CallbackProcessor processor) {
        this.processor = processor;
    }

}
