/*
 * Carries the settings of a cluster rebuild request: two long intervals and two messages. These
 * are fixed at construction and read through getters, with no setters. The no-argument constructor
 * gives intervals of 0 and null messages, so readers must handle both when that form is used.
 */
package com.cydavik.cc.bl.command.objects.impl.config.clustering;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.command.objects.ChangeCCModeCommand;

public class RebuildClusterCommand extends AbstractCommand implements ChangeCCModeCommand {

	private static final long serialVersionUID = -7806657826814924984L;
	
    private long initialInterval;
    private long interval;
    private String message;
    private String broadcastMessage;

	/**
	 * Create Standard object with default values
	 */
	public RebuildClusterCommand()
	{
	    this.initialInterval = 0;
	    this.interval = 0;
	    this.message = null;
	    this.broadcastMessage = null;
	}
	
	/**
	 * Create the Object with parameters. 
	 * @param eveningInterval
	 * @param initialInterval
	 * @param message
	 * @param broadcastMessage
	 */
	public RebuildClusterCommand(long eveningInterval, long initialInterval, String message, String broadcastMessage)
	{
	    // The first parameter, eveningInterval, lands in interval and the second in
	    // initialInterval. Callers passing two longs in the wrong order get no compile error; for
	    // example (5, 10, ...) yields getInterval 5 and getInitialInterval 10.
	    this.initialInterval = initialInterval;
	    this.interval = eveningInterval;
	    this.message = message;
	    this.broadcastMessage = broadcastMessage;
	}
	
	/**
	 * @return The broadcast message
	 */
	public String getBroadcastMessage()
	{
	    return this.broadcastMessage;
	}
	
	public long getInitialInterval()
    {
        return this.initialInterval;
    }

    public long getInterval()
    {
        return this.interval;
    }
    
    public String getMessage()
    {
        return this.message;
    }
}
