/*
 * Captures the current server time and sends it as a SynchTimeEvent through the inherited
 * sendEvent, then reports success; nothing in the command is read.
 */
package com.cydavik.cc.bl.command.executor.impl.common;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.event.objects.timezone.SynchTimeEvent;

import java.util.Calendar;

/**
 * Sends events to all registered clients instructing clients to synch their local
 * clocks
 *
 */
public class SynchronizeClientsClocksCommandExecutor extends
		AbstractCommandExecutor {

	/*
	 * (non-Javadoc)
	 * @see com.cydavik.cc.bl.command.executor.AbstractCommandExecutor#executeImpl(com.cydavik.cc.bl.command.objects.Command)
	 */
	@Override
	public CommandResult executeImpl(Command command) throws Exception {
		// Calendar.getInstance takes the current moment in the JVM default time zone and locale,
		// so the event carries both the instant and that zone.
		Calendar calendar = Calendar.getInstance();
		sendEvent(new SynchTimeEvent(calendar));
		// Success is returned only after sendEvent returns; if sendEvent throws, the exception
		// propagates instead.
		return new SuccessCommandResult();
	}

}
