package com.cydavik.cc.ui.panes;

import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.utils.actions.CCProgressAction;

/**
 * This class implements a {@link CCPane} which accomplishes actions in a
 * distinct thread. This class facilitates
 * implementing panes which carry heavy actions upon show. This makes it
 * possible for a pane to indicate an action is going on to the user, and to
 * notify when action has finished.
 */
public abstract class CCActionPane extends CCPane {
    protected boolean shouldShowPanel;
    protected CCPaneHeavyAction executable;

    public CCActionPane(CCContext ctx) {
        super(ctx);
        executable = new CCPaneHeavyAction(ctx);
    }

    public BaseHeaderPane getHeader() {
        return header;
    }

    /**
     * Returns the status message to display during execution
     * 
     * @return The status message
     */
    abstract protected String getStatusMessage();

    /**
     * Executed before actual execution in a dedicated thread should happen.
     * This is executed in EDT, so do not do CPU intensive stuff here!
     * 
     */
    protected void preExecute() {
    }

    /**
     * Executed in a dedicated thread.
     * 
     * @return Boolean.TRUE if the pane should be shown, any other value
     *         otherwise
     */
    protected Object execute() {
        return Boolean.TRUE;
    }

    /**
     * Executed in EDT after the execution finished. If shouldShowPanel is set
     * to true, the panel itself is added to the parent, that is, panel is shown
     * to the UI.
     * 
     * @param obj The result of the execution
     */
    protected void postExecute(Object obj) {
        // Set from the worker thread when execute() returned TRUE; it is never reset here, but
        // showPane clears it before each run.
        if (shouldShowPanel) {
            removeOldPanesFromParent();
            setInvitationMessageToContainer();
            pnlParent.add(CCActionPane.this);
            if (validatorController != null) {
                validatorController.performValidation();
            }
            stateController.saveState();
            ctx.getMenu().update();
        }
    }

    /**
     * Overridden to run the heavy action of this pane. The pane itself is
     * added to the parent once the action has finished successfully.
     */
    @Override
    public void showPane(boolean addToHistory, boolean ignoreUnsavedChangesCheck) {
        boolean success = true;
        if (isSaveRequired() && !ignoreUnsavedChangesCheck) {
            success = pnlMain.getParentPane().updateGUIStateChanges(true);
        }
        if (success) {
            shouldAddToHistory = addToHistory;
            if (shouldAddToHistory) {
                ctx.getHistory().truncateFromCurrent(true);
            }
            // Unlike CCPane.showPane, old panes are not removed here; that happens in postExecute,
            // and only if the action succeeds.
            shouldShowPanel = false;
            executable.invokeAction();
            header.setTitle(getTitle());
            header.setPanelIcon(getTitleIcon());

            revalidate();
            // Painted immediately so the new title and icon appear before the heavy action
            // completes.
            paintImmediately(0, 0, getWidth(), getHeight());
        }
    }

    /**
     * Bridges the progress action back to this pane. componentCtx is set to the pane itself, so
     * the progress indication is tied to this pane rather than to a null component.
     */
    private class CCPaneHeavyAction extends CCProgressAction {
        public CCPaneHeavyAction(CCContext ctx) {
            super(ctx, null);
            super.componentCtx = CCActionPane.this;
        }

        @Override
        protected String getStatusMessage() {
            return CCActionPane.this.getStatusMessage();
        }

        @Override
        protected void preExecute() {
            super.preExecute();
            CCActionPane.this.preExecute();
        }

        protected Object execute() {
            Object result = null;
            try {
                result = CCActionPane.this.execute();
                // Only a Boolean TRUE result marks the pane for showing; null, FALSE or any other
                // object is passed on unchanged and leaves shouldShowPanel as it was.
                if ((result instanceof Boolean) && (Boolean) result) {
                    CCActionPane.this.shouldShowPanel = true;
                    ctx.getMenu().update();
                } else {
                    return result;
                }
            } catch (Exception e) {
                // A thrown exception hides the pane and the method returns whatever result held
                // before the throw, which is null here.
                CCActionPane.this.hidePane();
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void postExecute(Object obj) {
            // The pane's own postExecute runs before the superclass one, so the pane is added to
            // its parent before the progress action finishes its own post-processing.
            CCActionPane.this.postExecute(obj);
            super.postExecute(obj);
        }
    }

}
