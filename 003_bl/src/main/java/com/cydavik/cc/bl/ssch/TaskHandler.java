/*
 * Processes tasks: init receives setup data, and handle receives each task.
 */
package com.cydavik.cc.bl.ssch;

public interface TaskHandler {

public void init(Object data) throws Exception;
public void handle(Task task) throws Exception;
    
}
