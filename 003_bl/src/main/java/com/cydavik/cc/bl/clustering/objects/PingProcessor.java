/*
 * Callbacks reporting a failed or passed ping, each returning a boolean.
 */
package com.cydavik.cc.bl.clustering.objects;

public interface PingProcessor {
    
    public boolean pingFailed();
    
    public boolean pingPassed();
    
}
