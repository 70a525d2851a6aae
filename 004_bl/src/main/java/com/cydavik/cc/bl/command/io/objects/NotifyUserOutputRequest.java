package com.cydavik.cc.bl.command.io.objects;

/**
 * Output request carrying a notification text for the user.
 */
public interface NotifyUserOutputRequest extends UserOutputRequest {

    /**
     * As an output request it has no request id and gets no response.
     */
    public String getNotification();
}
