/*
 * Runs a scheduled CommandTask by building a temporary session from the task's request and
 * security contexts, executing the task's command under that session's ID, and then invalidating
 * the session.
 */
package com.cydavik.cc.bl.ssch.impl;

import com.cydavik.cc.bl.command.CommandProcessor;
import com.cydavik.cc.bl.session.objects.CCSession;
import com.cydavik.cc.bl.ssch.Task;
import com.cydavik.cc.bl.ssch.TaskHandler;

public class CommandTaskHandler extends AbstractCommandExecutingTaskHandler implements TaskHandler {

	@Override
	public void init(Object obj) {
	}

	@Override
	public void handle(Task task) throws Exception {
		if (!(task instanceof CommandTask )) {
			return;
		} 
		CommandTask commTask = (CommandTask ) task; 
		CommandTaskData taskData = (CommandTaskData)commTask.getData();
		
		CCSession session = buildSession(taskData);
		
		try {
			CommandProcessor commandProcessor = getCommandProcessor();
			commandProcessor.execute(session.getSessionID(), taskData.getCommand());
		} finally {
			// Because this is in a finally block, the session is invalidated even when the
			// processor lookup or the command throws; a failure inside buildSession happens before
			// the try, when there is no session yet.
			session.invalidate();
		}
	}

}
