/*
 * Returns the tasks matched by a filter query as a raw Collection given at construction, held by
 * reference and without a setter.
 */
package com.cydavik.cc.bl.command.objects.impl.scheduler.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;

import java.util.Collection;

public class GetTasksByFilterCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = 836259226331332807L;

	private Collection tasks;

	public GetTasksByFilterCommandResult(Collection tasks) {
		this.tasks = tasks;
	}

	public Collection getTasks() {
		return tasks;
	}
}
