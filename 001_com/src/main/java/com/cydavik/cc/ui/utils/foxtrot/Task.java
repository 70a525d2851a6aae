package com.cydavik.cc.ui.utils.foxtrot;

import java.security.AccessControlContext;
import java.security.AccessController;

import javax.swing.SwingUtilities;

/**
 *  A unit of work with a result or a thrown exception.
 *
 * @see javax.swing.SwingWorker
 */
public abstract class Task {

    private AccessControlContext securityContext;
    private Object result;
    private Throwable throwable;
    private boolean completed;

    protected Task() {
        // Captures the access control context of the thread that creates the task, not the thread
        // that later runs it.
        securityContext = AccessController.getContext();
    }

    /**
     * The code for this task to run.  It may throw exceptions.
     */
    public abstract Object run() throws Exception;

    /**
     *  Returns the result of this task or throws the exception
     *  it generated.
     */
    protected final synchronized Object getResultOrThrow() throws Exception {
        // A stored throwable takes precedence over any result.
        Throwable t = getThrowable();

        if (t != null) {
            if (t instanceof Exception) {
                throw (Exception) t;
            }
            else
            {
                // A throwable that is not an Exception is rethrown as an Error, without
                // checked-exception wrapping.
                throw (Error) t;
            }
        }

        return getResult();
    }

    /**
     *  Returns the result of this task.
     */
    private final synchronized Object getResult() {
        return result;
    }

    /**
     *  Set the result of this task.
     */
    final synchronized void setResult(Object result) {
        this.result = result;
    }

    /**
     *  Gets the exception thrown by this task.
     */
    final synchronized Throwable getThrowable() {
        return throwable;
    }

    /**
     *  Sets the exception thrown by this task.
     */
    final synchronized void setThrowable(Throwable x) {
        this.throwable = x;
    }

    /**
     *  Whether this task has completed.
     */
    public final synchronized boolean isCompleted() {
        return completed;
    }

    /**
     *  Sets the completed value and will call <code>notifyAll()</code>
     *  on completions.
     */
    final synchronized void setCompleted(boolean value) {
        this.completed = value;

        // Only completion wakes threads waiting on this task's monitor. Setting false notifies no
        // one.
        if (value) {
            notifyAll();
        }
    }

    /**
     *  The security access control context in place when this task
     *  was created.
     */
    final synchronized AccessControlContext getSecurityContext() {
        return securityContext;
    }

    /**
     * Clears result, throwable and completion under one lock, so the task can be run again from a
     * clean state.
     */
    final synchronized void reset() {
        setResult(null);
        setThrowable(null);
        setCompleted(false);
    }

    /**
     *  Run after work completes.
     */
    void postRun() {
        SwingUtilities.invokeLater(new Runnable() {
            public final void run() {
            }
        });
    }
}
