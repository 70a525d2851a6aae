/*
 * Runs the CCAction lifecycle with execute() moved onto a SwingWorker background thread. init,
 * preExecute and lockUI run at once on the calling thread, and invokeAction returns while execute
 * is still running. When the worker finishes, done() runs on the event dispatch thread. There it
 * flags the triggering component, unlocks the UI, then calls postExecute and onError with the
 * result.
 */
package com.cydavik.cc.ui.utils.actions;

import com.cydavik.cc.ui.CCContext;

import java.util.concurrent.ExecutionException;

import javax.swing.JComponent;
import javax.swing.SwingWorker;

@SuppressWarnings("serial")
public abstract class CCAsyncProgressAction extends CCProgressAction {

    public CCAsyncProgressAction(CCContext ctx, Progressor progresser,
            String strName) {
        super(ctx, progresser, strName);
    }

    @Override
    public void invokeAction() {

        if (!init())
            return;

        try {
            preExecute();
            lockUI();
        } catch (NullPointerException npe) {
            npe.printStackTrace();
            return;
        }

        new SwingWorker<Object, Void>() {
            @Override
            protected Object doInBackground() throws Exception {
                try {
                    return CCAsyncProgressAction.this.execute();
                } catch (Exception e) {
                    // A thrown exception becomes a non-empty String result, which onError treats as an error.
                    e.printStackTrace();
                    return e.toString();
                }
            }

            @Override
            public void done() {
                Object result = null;
                // If get() fails, result stays null, which sets no client property and makes
                // onError show nothing.
                try {
                    result = get();
                } catch (ExecutionException e) {
                    // ignore
                } catch (InterruptedException e) {
                    // ignore
                }

                // As in CCAction, Boolean.FALSE or a non-empty String counts as an error and sets
                // the component's ERROR_OR_WARNING_PROPERTY to FALSE.
                if (componentCtx != null && componentCtx instanceof JComponent) {
                    if ((result instanceof Boolean && Boolean.FALSE
                            .equals((Boolean) result))
                            || (result instanceof String && !"".equals(result))) {
                        final JComponent jComponentCtx = (JComponent) componentCtx;
                        jComponentCtx.putClientProperty(
                                "ERROR_OR_WARNING_PROPERTY", Boolean.FALSE);
                    }
                }

                try {
                    // The UI is unlocked before postExecute stops the progress display and onError
                    // shows any error dialog.
                    unlockUI();
                    postExecute(result);
                    onError(result);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        }.execute();
    }
}
