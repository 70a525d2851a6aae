package com.cydavik.cc.ui.utils.blocking;

import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.utils.GlassPane;

import java.awt.Component;

/**
 * This class uses the glassPane to block the GUI while the operation runs.
 *
 * @see GlassPane
 * @see GuiBlockingExecutable
 */
public abstract class GlassGuiBlockingExecutable extends GuiBlockingExecutable {
    /**
     * Needed at lock time to find the root pane to cover.
     */
    protected CCContext ctx;
    private GlassPane glassPane;

    /**
     * CTOr.
     * @param ctx CC-UI Context, needed to mount the glassPane over the CC-GUI
     */
    public GlassGuiBlockingExecutable(CCContext ctx) {
        this.ctx = ctx;
    }

    /**
     * mount the glassPane
     */
    @Override
    protected void lockUI() {
        // Created lazily from the context root pane and reused on later calls.
        if (glassPane == null) {
            glassPane = new GlassPane(ctx.getRootPane());
        }

        if (glassPane != null) {
            glassPane.setMounted(true);
        }
    }

    /**
     * unmount the glassPane
     */
    @Override
    protected void unlockUI() {
        // Safe to call before lockUI; nothing is mounted then.
        if (glassPane != null) {
            glassPane.setMounted(false);
        }
    }

    /**
     * @return used GUI Component to restore affected areas after a cancel
     */
    protected abstract Component getGuiComponent();
}
