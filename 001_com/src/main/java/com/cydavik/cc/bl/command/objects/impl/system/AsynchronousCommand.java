package com.cydavik.cc.bl.command.objects.impl.system;

import com.cydavik.cc.bl.command.objects.AbstractCommand;

/**
 * A command that may run as a background process; the server sets the process id when it starts
 * it.
 */
public abstract class AsynchronousCommand extends AbstractCommand {

	private static final long serialVersionUID = 417817039010966350L;

	/**
	 * Null until setProcessId is called, so a command not yet started has no id.
	 */
	private String processId;

	public AsynchronousCommand() {
		super();
	}

	public String getProcessId() {
		return processId;
	}

	public void setProcessId(String processId) {
		this.processId = processId;
	}
}
