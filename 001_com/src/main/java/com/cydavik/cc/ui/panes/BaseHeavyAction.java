package com.cydavik.cc.ui.panes;

import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.utils.blocking.CCGlassGuiBlockingExecutable;

/**
 * Runs heavy work while the GUI is blocked: doInitUILogic, then doNonUILogic, then
 * doUpdateUILogic, which receives the non-UI result.
 */
public abstract class BaseHeavyAction extends BaseAction {
    protected BaseHeavyActionExecutable executable;
    public BaseHeavyAction(CCContext ctx) {
        super(ctx);
        this.executable = new BaseHeavyActionExecutable();
    }

    public void invokeAction() {
        executable.invokeAction();
    }

    /**
     * Returns Infobar en GlassPane blocking message. Must be overriden on
     * implementation.
     *
     * @return the message used in operation Infobar and GlassPane blocking.
     */
    protected abstract String getStatusMessage();


    /**
     * Minimum init of UI components, run before the non-UI logic. The implementation
     * applies initial state to some UI components like; invisible, empty,
     * enabled/disabled etc.
     */
    protected abstract void doInitUILogic();

    protected abstract Object doNonUILogic();
    protected abstract void doUpdateUILogic(Object result);


    /**
     * The inner class is constructed in the outer constructor, after super(ctx) has set ctx, so
     * passing ctx here is valid.
     */
    private class BaseHeavyActionExecutable extends CCGlassGuiBlockingExecutable {
        public BaseHeavyActionExecutable() {
            super(ctx);
        }

        protected String getStatusMessage() {
            return BaseHeavyAction.this.getStatusMessage();
        }

        /**
         * The base class's pre-step runs before the subclass UI initialisation.
         */
        protected void preExecute() {
            super.preExecute();
            doInitUILogic();
        }

        protected Object execute() {
            return doNonUILogic();
        }

        /**
         * The base class's post-step runs before the result is applied to the UI.
         */
        protected void postExecute(Object result) {
            super.postExecute(result);
            doUpdateUILogic(result);
        }
    }

}
