/*
 * Defines a runnable connection task that exposes its liveness and a monitor object, can be
 * closed, and reports any stored failure.
 */
package com.cydavik.cc.bl.net.server.ssh.command.impl.serialconn;

public interface SerialConnection extends Runnable {
    
    /**
     * String keys under which the host, port, credentials and terminal I/O settings are passed.
     */
    public static final String PARAM_HOST = "host"; //$NON-NLS-1$
    public static final String PARAM_PORT = "port"; //$NON-NLS-1$
    public static final String PARAM_USERNAME = "username"; //$NON-NLS-1$
    public static final String PARAM_PASSWORD = "password"; //$NON-NLS-1$
    public static final String PARAM_TERMINAL_IO = "terminalIO"; //$NON-NLS-1$
    public Object getThreadLifeMonitor();
    public boolean isConnected();
    public void close();
    public Throwable getThrowable();
}
