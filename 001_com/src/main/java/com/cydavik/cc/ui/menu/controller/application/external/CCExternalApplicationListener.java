/*
 * Relays window events from an external application's frame to the ApplicationsController. On
 * activation its application becomes the current one, and on activation or state change the
 * controller's full-screen flag is set to the opposite of the frame's maximized state. On close,
 * the port is disconnected only if the controller no longer counts the application as active.
 */
package com.cydavik.cc.ui.menu.controller.application.external;

import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.menu.controller.ApplicationsController;

import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class CCExternalApplicationListener extends WindowAdapter
{
    private CCContext ctx;
    private CCExternalApplication application;

    public CCExternalApplicationListener(CCContext ctx, CCExternalApplication application)
    {
        this.ctx = ctx;
        this.application = application;
    }

    public void windowActivated(WindowEvent we)
    {
        ((ApplicationsController) this.ctx.getApplicationsController())
                .setCurrentCCApplication(this.application);
        // Example: a maximized frame reports full-screenable as false, a normal or iconified one
        // as true.
        int curState = this.application.getFrame().getExtendedState();
        boolean isMaximum = ((curState & Frame.MAXIMIZED_BOTH) == Frame.MAXIMIZED_BOTH);
        ((ApplicationsController) this.ctx.getApplicationsController())
                .setFullScreenable(!isMaximum);

    }

    public void windowStateChanged(WindowEvent we)
    {
        int curState = this.application.getFrame().getExtendedState();
        boolean isMaximum = ((curState & Frame.MAXIMIZED_BOTH) == Frame.MAXIMIZED_BOTH);

        ((ApplicationsController) this.ctx.getApplicationsController())
                .setFullScreenable(!isMaximum);
    }

    public void windowClosed(WindowEvent we)
    {
        // A still-active application keeps its connection and this listener when its window
        // closes.
        if (!((ApplicationsController) this.ctx.getApplicationsController())
                .isApplicationActive(this.application))
        {
            // remove this listener before disconnecting the port
            we.getWindow().removeWindowListener(this);

            ((ApplicationsController) this.ctx.getApplicationsController())
                    .disconnectPort(this.application.getConnectionID());
        }
    }
}
