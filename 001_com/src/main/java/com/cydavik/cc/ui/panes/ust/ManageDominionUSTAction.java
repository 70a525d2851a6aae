package com.cydavik.cc.ui.panes.ust;

import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.BaseAction;

import java.awt.Dimension;

public class ManageDominionUSTAction extends BaseAction {

    /**
     * Initial size of the dialog opened by this action, 620 by 400 pixels.
     */
    protected static final Dimension defaultSize = new Dimension(620, 400);

    /**
     * Constructor
     * @param ctx Global application context.
     */
    public ManageDominionUSTAction(CCContext ctx) {
        super(ctx);
    }

    /**
     * Method that should be implemented by the subclasses to do the specific work.
     */
    @Override
    public void invokeAction() {
        // The window manager opens the dialog with the context as its only constructor argument.
        ctx.getWindowsManager().showWindow(ConfigureDominionUSTDialog.class, new Object[] { ctx },
                defaultSize);
    }
}
