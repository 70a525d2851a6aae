/*
 * Holds one WorkerThread, which is created on first access through createDefaultWorkerThread; the
 * setter rejects null, so the getter returns only a value that was stored.
 */
package com.cydavik.cc.ui.utils.foxtrot;

abstract class AbstractWorker {

    private WorkerThread workerThread;
    static final boolean debug = false;

    WorkerThread workerThread() {
        if (workerThread == null) {
            workerThread(createDefaultWorkerThread());
        }

        return workerThread;
    }

    void workerThread(WorkerThread workerThread) {
        if (workerThread == null) {
            throw new IllegalArgumentException("WorkerThread cannot be null");
        }

        this.workerThread = workerThread;
    }

    abstract WorkerThread createDefaultWorkerThread();
}
