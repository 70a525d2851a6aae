/*
 * Requests the tasks that match a TaskFilter given at construction. The filter can be replaced
 * through setFilter, and getFilter returns whichever filter is held at the moment it is read.
 */
package com.cydavik.cc.bl.command.objects.impl.scheduler;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.dto.scheduler.TaskFilter;

public class GetTasksByFilterCommand extends AbstractCommand {

	private static final long serialVersionUID = 1982856585730402966L;

	private TaskFilter filter;

	public GetTasksByFilterCommand(TaskFilter filter) {
		this.filter = filter;
	}

	public TaskFilter getFilter() {
		return filter;
	}

	public void setFilter(TaskFilter filter) {
		this.filter = filter;
	}
}
