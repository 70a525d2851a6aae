/*
 * Forwards each scheduling call unchanged to the TimeScheduler supplied at construction, adding no
 * behaviour of its own.
 */
package com.cydavik.cc.bl.ssch;

public class JNDISimpleTimeScheduler implements TimeScheduler {

    private TimeScheduler delegator;

    public JNDISimpleTimeScheduler(TimeScheduler delegator){
        this.delegator = delegator;
    }
    
    public void addTask(Task task) {
        delegator.addTask(task);
    }

    /**
     * Returns all pending tasks.
     */
    public Task[] getAllTasks(){
        return delegator.getAllTasks();
    }
}
