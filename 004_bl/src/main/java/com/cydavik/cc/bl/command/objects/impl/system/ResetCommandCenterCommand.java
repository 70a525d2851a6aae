/*
 * Carries the message, broadcast message, two intervals and an optional list of reset options for
 * a reset command; each of these five values has both a getter and a setter.
 */
package com.cydavik.cc.bl.command.objects.impl.system;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.command.objects.ChangeCCModeCommand;

import java.util.List;

public class ResetCommandCenterCommand extends AbstractCommand
	implements ChangeCCModeCommand{

	private static final long serialVersionUID = 3977296629290382391L;

	protected String message;

    protected long interval;

    protected List<String> resetOptions;
    
    protected String broadcastMessage;

    protected long initialInterval;

    /**
     * Leaves resetOptions null, so readers of getResetOptions must handle null as well as an empty
     * list.
     */
    public ResetCommandCenterCommand(String message, long interval, String broadcastMessage, long initialInterval ){
    	this.message = message;
    	this.interval = interval;
    	this.broadcastMessage = broadcastMessage;
    	this.initialInterval = initialInterval;
    }

    /**
     * Assigns every field itself instead of calling the shorter constructor, so a field added
     * later must be set in both constructors. The list reference is stored as given, so later
     * changes by the caller show through.
     */
    public ResetCommandCenterCommand(String message, long interval, List<String> resetOptions, String broadcastMessage, long initialInterval){
    	this.message = message;
    	this.interval = interval;
    	this.resetOptions = resetOptions;
    	this.broadcastMessage = broadcastMessage;
    	this.initialInterval = initialInterval;
    }

    public long getInterval() {
        return interval;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<String> getResetOptions() {
		return resetOptions;
	}

	public void setResetOptions(List<String> resetOptions) {
		this.resetOptions = resetOptions;
	}
	
	public String getBroadcastMessage() {
        return broadcastMessage;
    }
    
    public void setBroadcastMessage( String broadcastMessage ) {
        this.broadcastMessage = broadcastMessage;
    }
    
	public long getInitialInterval() {
		return initialInterval;
	}

	public void setInitialInterval(long initialInterval) {
		this.initialInterval = initialInterval;
	}
}
