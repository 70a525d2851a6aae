package com.cydavik.cc.ui.utils.foxtrot;

import javax.swing.SwingUtilities;

/**
 *  Runs a <code>Task</code> off the event dispatch thread while the caller waits for its
 *  result. Called on the event dispatch thread, <code>post()</code> hands the task to a single
 *  worker thread (tasks run one after another) and keeps dispatching AWT events until the task
 *  is done, so the GUI stays responsive; it then returns the task's result or throws what the
 *  task threw. Called on any other thread, the task simply runs in the calling thread.
 */
public class Worker extends AbstractWorker {

    private static final Worker instance = new Worker();
    /**
     * ConcurrentWorker also reads this pump through getEventPump.
     */
    private static EventPump eventPump = new SecondaryLoopEventPump();

    private Worker() {
    }

    /**
     *  Runs the task and returns its result, or throws the exception the task threw.
     */
    public static Object post(Task task) throws Exception {
        return post(task, instance.workerThread(), eventPump);
    }

    /**
     *  Runs the job and returns its result; a job throws no checked exceptions.
     */
    public static Object post(Job job) {
        try {
            return post((Task) job);
        }
        catch (RuntimeException x) {
            throw x;
        }
        catch (Exception x) {
            // Job.run() declares no checked exception, so this cannot happen.
            throw new IllegalStateException(x);
        }
    }

    public static WorkerThread getWorkerThread() {
        return instance.workerThread();
    }

    public static void setWorkerThread(WorkerThread workerThread) {
        instance.workerThread(workerThread);
    }

    public static EventPump getEventPump() {
        return eventPump;
    }

    public static void setEventPump(EventPump pump) {
        if (pump == null) {
            // Rejecting null keeps post always supplied with a pump.
            throw new IllegalArgumentException("EventPump cannot be null");
        }
        eventPump = pump;
    }

    WorkerThread createDefaultWorkerThread() {
        // false selects queue mode: one thread running tasks one after another.
        return new DefaultWorkerThread("Foxtrot Worker Thread", false);
    }

    /**
     *  Shared by Worker and ConcurrentWorker.
     */
    static Object post(Task task, WorkerThread workerThread, EventPump pump) throws Exception {
        if (task == null) {
            throw new IllegalArgumentException("Task cannot be null");
        }
        if (!SwingUtilities.isEventDispatchThread() || workerThread.isWorkerThread()) {
            // Not on the event thread (or already inside a worker): nothing to keep alive, so
            // the task runs right here.
            return task.run();
        }
        // Reset before the task goes to the worker, never after, so a result the worker sets
        // cannot be cleared.
        task.reset();
        if (!workerThread.isAlive()) {
            workerThread.start();
        }
        workerThread.postTask(task);
        // Blocks here, still dispatching events, until the task completes.
        pump.pumpEvents(task);
        return task.getResultOrThrow();
    }
}
