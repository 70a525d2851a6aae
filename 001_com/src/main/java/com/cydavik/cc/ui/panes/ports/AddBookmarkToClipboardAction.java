/*
 * Action that copies the URL it was built with to the system clipboard when invoked.
 */
package com.cydavik.cc.ui.panes.ports;

import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.BaseAction;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;

public class AddBookmarkToClipboardAction extends BaseAction
{
    private String url;

    public AddBookmarkToClipboardAction(CCContext ctx, String url)
    {
        super(ctx);
        this.url = url;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.cydavik.cc.ui.panes.BaseAction#invokeAction()
     */
    @Override
    public void invokeAction()
    {
        StringSelection str = new StringSelection(this.url);
        // The selection is also passed as its own clipboard owner, so it receives the
        // lost-ownership callback, and StringSelection ignores that callback.
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(str, str);
    }
}
