package com.cydavik.cc.ui.utils.foxtrot;

/**
 *  A <code>WorkerThread</code> executes <code>Tasks</code> submitted to it.
 */
public interface WorkerThread {

    void start();

    boolean isAlive();

    boolean isWorkerThread();

    /**
     *  Post the <code>Task</code> to this <code>WorkerThread</code>.
     *  Implementations should return immediately.
     */
    void postTask(Task task);

    void runTask(Task task);
}
