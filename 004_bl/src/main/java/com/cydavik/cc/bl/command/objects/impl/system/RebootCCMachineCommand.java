/*
 * Stores a message, a broadcast message and two intervals for rebooting the machine, and passes
 * only the message on as a shell parameter. Unlike the maintenance command, the constructors take
 * the message first.
 */
package com.cydavik.cc.bl.command.objects.impl.system;

import com.cydavik.cc.bl.command.objects.ChangeCCModeCommand;

import java.util.HashMap;
import java.util.Map;

/**
 * Reboots this CommandCenter machine
 * <p>
 * 
 */
public class RebootCCMachineCommand extends ShellCommand
    implements ChangeCCModeCommand {

    protected String message;

    protected long interval;
    
    protected String broadcastMessage;

    protected long initialInterval;

	private static final long serialVersionUID = 6167078840260041837L;

    /**
     * Constructor
     * 
     * @param message
     */
    public RebootCCMachineCommand(String message, long interval, String broadcastMessage, long initialInterval) {
        // message and interval have no setters, so they keep these values; broadcastMessage and
        // initialInterval can be replaced later.
        this.message = message;
        this.interval = interval;
        this.broadcastMessage = broadcastMessage;
        this.initialInterval = initialInterval;
    }

    /**
     * The message is also the broadcast message, and the interval also the initial interval.
     */
    public RebootCCMachineCommand(String message, long interval) {
        this(message, interval, message, interval);
    }

    /**
     * @return the shell params
     */
    @Override
    public Map getShellParams() {
        // Builds a fresh one-entry map on each call. The intervals and broadcast message are left
        // out, and a null message is stored as a null value. The value comes through getMessage,
        // so a subclass that overrides it changes what is sent.
        Map result = new HashMap();
        result.put("message", getMessage());
        return result;
    }

    public String getMessage() {
        return message;
    }

    public long getInterval() {
        return interval;
    }
    
    public String getBroadcastMessage() {
        return broadcastMessage;
    }

    public void setBroadcastMessage(String broadcastMessage) {
        this.broadcastMessage = broadcastMessage;
    }

    public long getInitialInterval() {
        return initialInterval;
    }

    public void setInitialInterval(long initialInterval) {
        this.initialInterval = initialInterval;
    }
}
