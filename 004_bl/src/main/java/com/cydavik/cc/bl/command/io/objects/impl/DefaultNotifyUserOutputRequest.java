/*
 * Output request that carries one notification text for the user. The text is set in the
 * constructor and returned as given, and it may be null.
 */
package com.cydavik.cc.bl.command.io.objects.impl;

import com.cydavik.cc.bl.command.io.objects.NotifyUserOutputRequest;

public class DefaultNotifyUserOutputRequest extends AbstractUserOutputRequest implements NotifyUserOutputRequest {

    /**
     * Protected, so subclasses may change the text after construction.
     */
    protected String            notification;

    private static final long   serialVersionUID = 5076634255670913895L;

    public DefaultNotifyUserOutputRequest( final String notification ) {
        this.notification = notification;
    }

    @Override
    public String getNotification() {
        return this.notification;
    }
}
