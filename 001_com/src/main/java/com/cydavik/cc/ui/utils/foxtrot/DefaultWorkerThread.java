package com.cydavik.cc.ui.utils.foxtrot;

import java.security.AccessController;
import java.security.PrivilegedExceptionAction;
import java.util.LinkedList;

/**
 *  The worker threads behind Worker and ConcurrentWorker. In queue mode one daemon thread runs
 *  the posted tasks in order; in concurrent mode each task runs on a new daemon thread.
 */
class DefaultWorkerThread implements WorkerThread {

    private final String name;
    private final boolean concurrent;
    private final LinkedList queue = new LinkedList();
    private Thread thread;
    /**
     * Set only on threads created here, so isWorkerThread is true inside a task and Worker.post
     * then runs nested tasks inline.
     */
    private final ThreadLocal inWorker = new ThreadLocal();
    /**
     * Numbers the concurrent threads #1, #2, ...; changed only under this object's lock.
     */
    private int count;

    DefaultWorkerThread(String name, boolean concurrent) {
        this.name = name;
        this.concurrent = concurrent;
    }

    public synchronized void start() {
        // Concurrent mode has no long-lived thread, and isAlive is always true in that mode.
        if (concurrent || isAlive()) {
            return;
        }
        thread = new Thread(new Runnable() {
            public void run() {
                inWorker.set(Boolean.TRUE);
                while (true) {
                    Task task;
                    synchronized (DefaultWorkerThread.this) {
                        // A loop, not a single wait, because the thread can wake with the queue
                        // still empty.
                        while (queue.isEmpty()) {
                            try {
                                DefaultWorkerThread.this.wait();
                            }
                            catch (InterruptedException x) {
                                // keep serving; interrupts are meant for the running task
                            }
                        }
                        // The task is taken under the lock but run outside it, so posting does not
                        // block while a task runs.
                        task = (Task) queue.removeFirst();
                    }
                    runTask(task);
                    // A task that interrupted itself must not leave the flag set for the next one.
                    Thread.interrupted();
                }
            }
        }, name);
        // Daemon, so a waiting worker does not keep the JVM running.
        thread.setDaemon(true);
        thread.start();
    }

    public synchronized boolean isAlive() {
        return concurrent || (thread != null && thread.isAlive());
    }

    public boolean isWorkerThread() {
        return inWorker.get() != null;
    }

    public void postTask(final Task task) {
        if (concurrent) {
            Thread t;
            synchronized (this) {
                t = new Thread(new Runnable() {
                    public void run() {
                        inWorker.set(Boolean.TRUE);
                        runTask(task);
                    }
                }, name + " #" + (++count));
            }
            t.setDaemon(true);
            t.start();
            return;
        }
        synchronized (this) {
            // Restarts the queue thread if it has died; start takes the same lock, which this
            // thread already holds.
            if (!isAlive()) {
                start();
            }
            queue.addLast(task);
            // Wakes the queue thread waiting in start's loop.
            notifyAll();
        }
    }

    /**
     *  Runs the task with the access control context of its creator, stores the result or the
     *  throwable, marks it completed and wakes whoever waits for it.
     */
    public void runTask(final Task task) {
        try {
            Object result = AccessController.doPrivileged(new PrivilegedExceptionAction() {
                public Object run() throws Exception {
                    return task.run();
                }
            }, task.getSecurityContext());
            task.setResult(result);
        }
        catch (java.security.PrivilegedActionException x) {
            // Unwrapped, so the task holds the exception its run threw, not the privileged-action
            // wrapper.
            task.setThrowable(x.getException());
        }
        catch (Throwable x) {
            task.setThrowable(x);
        }
        finally {
            // Set even when the task threw, since callers wait on isCompleted.
            task.setCompleted(true);
            task.postRun();
        }
    }
}
