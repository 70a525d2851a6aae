/*
 * When invoked, looks up the port currently selected in the main pane and shows a
 * BookmarkPortDialog for that port, built with this action's context.
 */
package com.cydavik.cc.ui.panes.ports;

import com.cydavik.cc.bl.objects.persistable.port.Port;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.BaseAction;

public class BookmarkPortAction extends BaseAction {
	
    public static final int BOOKMARK_COPY_TO_CLIPBOARD = 0;
    public static final int BOOKMARK_ADD_IN_IE = 1;

	public BookmarkPortAction(CCContext ctx) {
		super(ctx);
	}
	
	public void invokeAction() {
		Port port = ctx.getMainPane().getSelectedPort();
        BookmarkPortDialog dialog = new BookmarkPortDialog(ctx, port);
        dialog.show();
	}

}
