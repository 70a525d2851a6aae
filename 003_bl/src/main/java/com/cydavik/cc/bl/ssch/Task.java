/*
 * Schedulable unit carrying a payload, a time value and a cancel flag.
 */
package com.cydavik.cc.bl.ssch;

public interface Task{
    public Object getData();
    public long getTime();
    public boolean isCanceled();
    public void setCanceled(boolean cancel);
}
