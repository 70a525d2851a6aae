/*
 * Holds a message, a broadcast message and two intervals for shutting down the machine, and passes
 * only the message on as a shell parameter.
 */
package com.cydavik.cc.bl.command.objects.impl.system;

import com.cydavik.cc.bl.command.objects.ChangeCCModeCommand;

import java.util.HashMap;
import java.util.Map;

/**
 * Shutdown this CommandCenter machine
 * 
 */
public class ShutdownCCMachineCommand extends ShellCommand
		implements ChangeCCModeCommand {

    protected String message;
    protected long interval;
    protected String broadcastMessage;
    protected long initialInterval;

	private static final long serialVersionUID = -7104824999250720413L;

	/**
	 * Leaves all fields unset, so getShellParams puts a null value under the "message" key and
	 * both intervals read 0.
	 */
	public ShutdownCCMachineCommand() {
	}

	public ShutdownCCMachineCommand(String message, long interval, String broadcastMessage, long initialInterval){
		this.message = message;
    	this.interval = interval;
    	this.broadcastMessage = broadcastMessage;
    	this.initialInterval = initialInterval;
	}

    public String getMessage() {
        return message;
    }

    /**
     * @return the shell params
     */
    @Override
    public Map getShellParams() {
        // Builds a new one-entry map on each call. The intervals and broadcast message stay on the
        // command and are not sent in the shell parameters.
        Map result = new HashMap();
        result.put("message", getMessage());
        return result;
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
