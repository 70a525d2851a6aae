/*
 * Command that names one background process by its String id; the id is set once and read back
 * unchanged.
 */
package com.cydavik.cc.bl.command.objects.impl.system;

import com.cydavik.cc.bl.command.objects.AbstractCommand;

/**
 * Cancels the background process with the id given.
 */
public class CancelAsynchronousProcessCommand extends AbstractCommand {

	private static final long serialVersionUID = 201159711697088475L;

	private String processId;

	public CancelAsynchronousProcessCommand(String processId) {
		// Stored as given; nothing here checks that such a process exists.
		this.processId = processId;
	}

	public String getProcessId() {
		return processId;
	}
}
