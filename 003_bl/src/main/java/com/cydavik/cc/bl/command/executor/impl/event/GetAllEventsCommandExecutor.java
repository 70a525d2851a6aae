/*
 * Answers a request for every event type by reading them from the event processor that BeanHelper
 * supplies and wrapping them in a result.
 */
package com.cydavik.cc.bl.command.executor.impl.event;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.event.result.GetAllEventsCommandResult;
import com.cydavik.cc.bl.event.EventProcessor;
import com.cydavik.cc.bl.util.BeanHelper;

/**
 * This class is responsible for retrieving all event types known to the event processor
 *
 */
public class GetAllEventsCommandExecutor extends AbstractCommandExecutor {

	@Override
	public CommandResult executeImpl(Command command) throws Exception {
		// The command argument is never cast or read, because the query takes no parameters.
		EventProcessor eventProcessor = BeanHelper.getEventProcessor();
		return new GetAllEventsCommandResult(eventProcessor.getAllEventTypes());
	}

}
