package com.cydavik.cc.ui.panes.associations.groupmanager;

import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.utils.blocking.GlassGuiBlockingExecutable;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;
import javax.swing.Timer;

/**
 * A Swing action that blocks the GUI with a glass pane while doNonUILogic runs. It also disables
 * tree selection events until shortly after the result is applied.
 */
public abstract class GroupManagerHeavyAction extends AbstractAction {

    protected GroupManagerHeavyActionExecutable executable;

    protected GroupManagerContext groupContext;
    protected CCContext ctx;
    protected boolean isRefreshing;

    public GroupManagerHeavyAction(CCContext ctx, GroupManagerContext groupContext, String title) {
        super(title);
        this.ctx = ctx;
        this.groupContext = groupContext;
        executable = new GroupManagerHeavyActionExecutable(ctx);
    }

    public void actionPerformed(ActionEvent e) {
        invokeAction();
    }

    public void invokeAction() {
        executable.invokeAction();
    }

    /**
     * Returns an action specific status message to be displayed in the guiblocker.
     * 
     * @return the status message
     */
    protected abstract String getStatusMessage();

    /**
     * This method perform the UI tasks which is animating some buttons for example.
     */
    protected abstract void doInitUILogic();

    /**
     * This method updates the UI with the data returned from the non-UI logic.
     */
    protected abstract void doUpdateUILogic(Object result);

    /**
     * This method perform heavy task like deleting a node for example. The returned
     * data will be passed to the doUpdateUILogic() method. It's still possible to
     * update UI in {@link #doUpdateUILogic(Object)} though. The progressing status message will
     * be shown through out the whole lifecycle of this method.
     * 
     * @return Object containing the resulting data to be updated in the UI
     */
    protected abstract Object doNonUILogic();

    private class GroupManagerHeavyActionExecutable extends GlassGuiBlockingExecutable {

        public GroupManagerHeavyActionExecutable(CCContext ctx) {
            super(ctx);
        }

        protected String getStatusMessage() {
            return GroupManagerHeavyAction.this.getStatusMessage();
        }

        @Override
        protected void preExecute() {
            // Requires the main pane and tree pane to be registered on the context before the
            // action is invoked.
            groupContext.getMainPane().startProgressing(getStatusMessage());
            //disable tree selection events until the non UI logic is finished;
            //they are re-enabled shortly after in postExecute
            groupContext.getTreePane().setTreeSelectionListenerEnabled(false);
            doInitUILogic();
        }

        @Override
        protected Object execute() {
            return doNonUILogic();
        }

        @Override
        protected void postExecute(Object obj) {
            groupContext.getMainPane().stopProgressing();
            doUpdateUILogic(obj);
            
            // Tree selection is re-enabled 250 ms after the UI update rather than immediately.
            // Selection events fired by the update itself therefore arrive while the listener is
            // still off.
            Timer timer = new Timer(250, new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    groupContext.getTreePane().setTreeSelectionListenerEnabled(true);
                }
            });
            // One-shot: without this the timer would re-enable the listener every 250 ms.
            timer.setRepeats(false);
            timer.start();
        }

        @Override
        protected Component getGuiComponent() {
            return groupContext.getOptionComponent();
        }

    }

    /**
     * @param isRefreshing the isRefreshing to set
     */
    public void setRefreshing(boolean isRefreshing) {
        this.isRefreshing = isRefreshing;
    }
}
