package com.cydavik.cc.bl.ssch.impl;

import com.cydavik.cc.bl.ssch.Task;
import com.cydavik.cc.bl.ssch.TaskHandler;

/**
 * This class represents WakeUpFlexLmTaskHandler that provides 
 * scheduler with timing case to postpone check of license usage
 * period. Does not handle anything but must be registered
 * with scheduler for WakeUpFlexLmTask class.
 * 
 */
public class WakeUpFlexLmTaskHandler implements TaskHandler 
{
	/**
	 * Initializes wake up handler (not overridden).
	 * 
	 * @param configObject - configuration object for the handler
	 */
	public void init( Object configObject ) throws Exception
	{
	}
	
	/**
	 * Called and runs the do nothing routine.
	 * 
	 * @param task - task to be run
	 */
	public void handle( Task task ) throws Exception
	{
		// Do nothing here...
	}
}
