/*
 * Looks up the handler that should process a given task.
 */
package com.cydavik.cc.bl.ssch;

public interface SimpleTimeSchedulerConfiguration {

    public TaskHandler getTaskHandler(Task task); 
    
}
