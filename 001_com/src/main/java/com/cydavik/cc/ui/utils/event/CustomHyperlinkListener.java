/*
 * Only ACTIVATED events are handled; ENTERED and EXITED are ignored. The event's URL goes to the
 * shared context with the target name "_blank".
 */
package com.cydavik.cc.ui.utils.event;

import com.cydavik.cc.ui.CCContext;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * Simple listener that opens activated hyperlinks in a new browser window.
 */
public class CustomHyperlinkListener implements HyperlinkListener {

    private CCContext ctx;

    public CustomHyperlinkListener(CCContext ctx) {
        this.ctx = ctx;
    }

    @Override
    public void hyperlinkUpdate(HyperlinkEvent e) {
        if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
            ctx.openWindowWithURL(e.getURL(), "_blank");
        }
    }
}
