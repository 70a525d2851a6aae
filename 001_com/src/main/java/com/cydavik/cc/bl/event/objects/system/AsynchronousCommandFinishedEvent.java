package com.cydavik.cc.bl.event.objects.system;

import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.event.objects.CCEvent;

/**
 * Carries the result of an asynchronous command to the client that started the process.
 */
public class AsynchronousCommandFinishedEvent extends CCEvent {
	private static final long serialVersionUID = 3536431978972270338L;

	/**
	 * The process id is the only link between this result and its command; the event holds no
	 * other reference to the process.
	 */
	private String processId;
	private CommandResult commandResult;

	public AsynchronousCommandFinishedEvent(String processId, CommandResult commandResult) {
		this.processId = processId;
		this.commandResult = commandResult;
	}

	public String getProcessId() {
		return processId;
	}

	public CommandResult getCommandResult() {
		return commandResult;
	}
}
