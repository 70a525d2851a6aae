package com.cydavik.cc.ui.utils.blocking;

import com.cydavik.cc.ui.CCContext;

import java.awt.Component;

/**
 * This class creates an GlassGuiBlockingExecutable and uses a progress bar to show what is going on.
 *
 * @see GlassGuiBlockingExecutable
 */
public abstract class CCGlassGuiBlockingExecutable extends GlassGuiBlockingExecutable {
    private CCContext ctx;

    public CCGlassGuiBlockingExecutable(CCContext ctx) {
        super(ctx);
        this.ctx = ctx;
    }

    @Override
    protected void preExecute() {
        // Always reports to the main pane, independent of any Progressor.
        this.ctx.getMainPane().startProgressing(getStatusMessage());
    }

    @Override
    protected void postExecute(Object obj) {
        this.ctx.getMainPane().stopProgressing();
    }

    @Override
    protected Component getGuiComponent() {
        // The option component is the area restored after a cancel.
        return this.ctx.getOptionComponent();
    }

    /**
     * @return pretty message describing progress status for the user
     */
    protected abstract String getStatusMessage();
}
