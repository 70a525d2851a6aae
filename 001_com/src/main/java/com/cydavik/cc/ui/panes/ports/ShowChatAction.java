/*
 * Runs no background work; on the UI update step it checks whether a chat session is visible for
 * the node selected in the main pane and, if one is, refreshes the menu.
 */
package com.cydavik.cc.ui.panes.ports;

import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.BaseHeavyAction;

public class ShowChatAction extends BaseHeavyAction {

    CCContext ctx;

    public ShowChatAction(CCContext ctx) {
        super(ctx);
        this.ctx = ctx;
    }

    @Override
    protected String getStatusMessage() {
        return null;
    }

    @Override
    protected void doInitUILogic() {
    }

    @Override
    protected Object doNonUILogic() {
        return null;
    }

    @Override
    protected void doUpdateUILogic(Object obj) {
       // A node must be selected, since its primary key is read and cast to NodePK without a
       // check.
       NodePK pk = (NodePK) ctx.getMainPane().getSelectedNode().getPrimaryKey();
       if(ctx.getChatRegister().isChatSessionVisible(pk)) {
         ctx.getMenu().update();
        }
    }

}
