package com.cydavik.cc.ui.utils.foxtrot;

import java.awt.SecondaryLoop;
import java.awt.Toolkit;

/**
 *  Keeps dispatching AWT events on the event dispatch thread until a task completes, using the
 *  toolkit's secondary loop. A small waiter thread ends the loop when the task is done.
 */
class SecondaryLoopEventPump implements EventPump {

    public void pumpEvents(final Task task) {
        // Already done: no loop or waiter thread is created.
        if (task.isCompleted()) {
            return;
        }
        final SecondaryLoop loop = Toolkit.getDefaultToolkit().getSystemEventQueue().createSecondaryLoop();
        Thread waiter = new Thread(new Runnable() {
            public void run() {
                synchronized (task) {
                    while (!task.isCompleted()) {
                        try {
                            task.wait();
                        }
                        catch (InterruptedException x) {
                            // wait on: the loop must only end when the task is done
                        }
                    }
                }
                // exit() before enter() is remembered by the loop, so this cannot be lost.
                loop.exit();
            }
        }, "Foxtrot Event Pump Waiter");
        // Daemon, so a task that never completes does not keep the JVM running.
        waiter.setDaemon(true);
        waiter.start();
        while (!task.isCompleted()) {
            // enter blocks while it dispatches events; when it returns, completion is checked
            // again.
            if (!loop.enter()) {
                // The loop could not be entered; wait for the task without pumping.
                synchronized (task) {
                    while (!task.isCompleted()) {
                        try {
                            // The 100 ms timeout checks completion again even without a wake-up.
                            task.wait(100);
                        }
                        catch (InterruptedException x) {
                            // The interrupt status is restored for the caller.
                            Thread.currentThread().interrupt();
                            return;
                        }
                    }
                }
            }
        }
    }
}
