package com.cydavik.cc.ui.panes.help;

import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.BaseAction;

/**
 * Action to show help page
 * 
 */
public class HelpAction extends BaseAction {

    /**
     * Constructor of HelpAction
     * 
     * @param ctx
     */
    public HelpAction(CCContext ctx) {
        super(ctx);
    }

    /* 
     * (non-Javadoc)
     * 
     * @see com.cydavik.cc.ui.panes.BaseAction#invokeAction()
     */
    @Override
    public void invokeAction() {
        // Opens the base help page through the context's help listener.
        ctx.getHelpListener().showBase();
    }

}
