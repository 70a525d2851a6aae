/*
 * Holds the raw Collection of task keys to delete, which is set after construction through
 * setTaskPKs. It stays null until then, and the collection is stored by reference, not copied.
 */
package com.cydavik.cc.bl.command.objects.impl.scheduler;

import com.cydavik.cc.bl.command.objects.AbstractCommand;

import java.util.Collection;

/**
 * Deletes the tasks with the keys given.
 */
public class DeleteTasksCommand extends AbstractCommand {

	private static final long serialVersionUID = 2634690114144961904L;

	private Collection taskPKs;

	public DeleteTasksCommand() {
		super();
	}

	public Collection getTaskPKs() {
		return taskPKs;
	}

	public void setTaskPKs(Collection taskPKs) {
		this.taskPKs = taskPKs;
	}
}
