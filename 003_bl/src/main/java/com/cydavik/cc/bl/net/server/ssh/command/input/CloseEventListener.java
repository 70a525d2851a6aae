package com.cydavik.cc.bl.net.server.ssh.command.input;

/**
 * Listener which is fired when the ~. sequence is pressed.
 * 
 */
public interface CloseEventListener {
    /**
     * Fired when a ~. sequence is pressed.
     */
    public void onCloseEvent();
}
