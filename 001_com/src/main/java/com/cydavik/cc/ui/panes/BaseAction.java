/*
 * Base for UI actions: the constructor copies the context's resource bundle and access object into
 * protected fields, and each subclass supplies invokeAction to run the action.
 */
package com.cydavik.cc.ui.panes;

import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.connection.Access;
import com.cydavik.cc.ui.resources.CCResourceBundle;
import com.cydavik.cc.ui.utils.logger.Logger;

public abstract  class BaseAction {
    protected CCContext ctx;
    protected CCResourceBundle resource;
    protected Access access;
    protected Logger logger = new Logger();
    public BaseAction(CCContext ctx) {
        this.ctx = ctx;
        this.resource = ctx.getResourceBundle();
        this.access = ctx.getAccess();
    }

    public abstract void invokeAction();
}
