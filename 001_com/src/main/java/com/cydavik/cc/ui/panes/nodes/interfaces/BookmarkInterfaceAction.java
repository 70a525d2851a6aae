package com.cydavik.cc.ui.panes.nodes.interfaces;

import com.cydavik.cc.bl.objects.persistable.nodeinterface.Interface;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.BaseAction;

/**
 * Performs interface bookmarks action by opening the bookmark dialog
 * for the selected interface.
 */
public class BookmarkInterfaceAction extends BaseAction {

    /**
     * Copies the interface bookmark to the clipboard.
     */
    public static final int BOOKMARK_COPY_TO_CLIPBOARD = 0;

    /**
     * Adds a bookmark for the interface in Internet Explorer.
     */
    public static final int BOOKMARK_ADD_IN_IE = 1;

    public BookmarkInterfaceAction(CCContext ctx) {
        super(ctx);
    }

    /**
     * Uses the interface selected in the main pane, falling back to the bookmark interface of the
     * nodes pane when nothing is selected. No dialog is shown if both
     * are empty.
     */
    @Override
    public void invokeAction() {
        Interface iface = this.ctx.getMainPane().getSelectedInterface();
        if (iface == null) {
            iface = this.ctx.getMainPane().getNodesPane().getBookmarkInterface();
        }
        if (iface == null) {
            return;
        }
        BookmarkInterfaceDialog dialog = new BookmarkInterfaceDialog(this.ctx, iface);
        dialog.show();
    }
}
