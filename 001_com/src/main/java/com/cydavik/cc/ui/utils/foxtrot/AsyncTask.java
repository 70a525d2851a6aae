package com.cydavik.cc.ui.utils.foxtrot;

import javax.swing.SwingUtilities;

/**
 *  A <code>Task</code> variant that supports post-execution actions.
 *  You override {@link #success(Object)} and {@link #failure(Throwable)}.
 *  Exactly one of these methods will be called exactly once.
 *
 * @see javax.swing.SwingWorker
 */
public abstract class AsyncTask extends Task {

    /**
     *  Passes the result to <code>success()</code>, or the thrown
     *  exception to <code>failure()</code>.
     */
    protected void finish() {
        // A throwable stored by the task goes to failure(). An exception thrown by success()
        // itself is also caught and passed to failure().
        try {
            success(getResultOrThrow());
        }
        catch (Throwable x) {
            failure(x);
        }
    }

    /**
     *  A result completed successfully.
     */
    public abstract void success(Object result);

    /**
     *  Result completed with an exception.
     */
    public abstract void failure(Throwable x);

    /**
     *  Calls <code>success()</code> or <code>failure()</code> as appropriate
     *  on the event dispatch thread.
     */
    void postRun() {
        // Posted to the event dispatch thread, so success() and failure() run there after postRun
        // returns.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                finish();
            }
        });
    }
}
