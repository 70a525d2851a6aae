/*
 * Reports an application as disconnected: every property change event, whatever its name or
 * values, makes propertyChange call applicationDisconnected for the application given at
 * construction.
 */
package com.cydavik.cc.ui.menu.controller.application;

import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.menu.controller.ApplicationsController;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class CCApplicationPropertyChangeListener implements PropertyChangeListener {

    private CCContext ctx;
    private CCApplication application;

    public CCApplicationPropertyChangeListener(CCContext ctx, CCApplication application) {
        this.ctx = ctx;
        this.application = application;
    }

    /**
     * The context's applications controller is cast to ApplicationsController, so a controller of
     * another type throws ClassCastException here.
     */
    public void propertyChange(PropertyChangeEvent pce) {
        ((ApplicationsController)ctx.getApplicationsController()).applicationDisconnected(application);
    }
}
