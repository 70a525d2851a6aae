package com.cydavik.cc.bl.net.server.monitor.event;

/**
 * Interface specifying the context used for server 
 *
 */
public interface MonitorContext {
    
    /**
     * Starts processing for provided handler 
     * i.e. marks the appliances specified in the handler as being processed.
     * 
     * @param handler the handler containing appliance PK
     * @return if successfully
     */
    public boolean startEventProcessing(ApplianceEventHandler handler);
    
    /**
     * Marks the end of processing for the appliance
     * 
     * @param handler the handler containing appliance PK
     */
    public void endEventProcessing(ApplianceEventHandler handler);
}
