package com.cydavik.cc.bl.ssch;

/**
 * Minimal scheduling contract shared by the service, its JNDI wrapper and the session bean.
 */
public interface TimeScheduler {

    public void addTask(Task task);
    
    /**
     * Returns all pending tasks.
     */
    public Task[] getAllTasks();

}
