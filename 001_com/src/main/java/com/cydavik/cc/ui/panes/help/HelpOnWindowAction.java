/*
 * Starts help-on-window mode: invoking the action sets the context's help-on-window flag, then
 * gives the help-on-window pane a hand cursor, or the option component when no such pane is
 * available.
 */
package com.cydavik.cc.ui.panes.help;

import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.BaseAction;

import java.awt.Component;
import java.awt.Cursor;

/**
 * Action to show help for current window.
 * 
 */
public class HelpOnWindowAction extends BaseAction {

    /**
     * Constructor of HelpOnWindowAction
     * 
     * @param ctx
     */
    public HelpOnWindowAction(CCContext ctx) {
        super(ctx);
    }

    /* 
     * (non-Javadoc)
     * 
     * @see com.cydavik.cc.ui.panes.BaseAction#invokeAction()
     */
    @Override
    public void invokeAction() {
        ctx.setHelpOnWindowRequested(true);
        
        Cursor hourglassCursor = new Cursor(Cursor.HAND_CURSOR);
        Component helpPane = ctx.getHelpOnWindowPane();
        // The fallback means exactly one component gets the new cursor.
        if (helpPane != null) {
            helpPane.setCursor(hourglassCursor);
        } else {
            ctx.getOptionComponent().setCursor(hourglassCursor);
        }
    }

}
