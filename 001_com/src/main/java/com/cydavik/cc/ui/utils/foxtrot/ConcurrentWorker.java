package com.cydavik.cc.ui.utils.foxtrot;

/**
 *  Like {@link Worker}, but every task gets a thread of its own, so a long task does not hold
 *  back tasks posted after it (for example by event handlers that run while the caller waits).
 */
public class ConcurrentWorker extends AbstractWorker {

    /**
     * The single instance holds the worker thread that every post uses.
     */
    private static final ConcurrentWorker instance = new ConcurrentWorker();

    private ConcurrentWorker() {
    }

    public static Object post(Task task) throws Exception {
        // Takes Worker's current event pump, so Worker.setEventPump applies here too.
        return Worker.post(task, instance.workerThread(), Worker.getEventPump());
    }

    public static Object post(Job job) {
        try {
            return post((Task) job);
        }
        catch (RuntimeException x) {
            throw x;
        }
        catch (Exception x) {
            // Checked exceptions from a job arrive wrapped; runtime exceptions pass through
            // unchanged.
            throw new IllegalStateException(x);
        }
    }

    public static WorkerThread getWorkerThread() {
        return instance.workerThread();
    }

    public static void setWorkerThread(WorkerThread workerThread) {
        instance.workerThread(workerThread);
    }

    WorkerThread createDefaultWorkerThread() {
        // true selects concurrent mode: a new thread for each task.
        return new DefaultWorkerThread("Foxtrot Concurrent Worker Thread", true);
    }
}
