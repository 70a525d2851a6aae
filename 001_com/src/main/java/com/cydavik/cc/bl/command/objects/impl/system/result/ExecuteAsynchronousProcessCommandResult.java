/*
 * Result that returns a process id as a String, set once in the constructor and read back
 * unchanged.
 */
package com.cydavik.cc.bl.command.objects.impl.system.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;

public class ExecuteAsynchronousProcessCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = 913980627614975827L;

	private String processId;

	public ExecuteAsynchronousProcessCommandResult(String processId) {
		this.processId = processId;
	}

	public String getProcessId() {
		return processId;
	}
}
