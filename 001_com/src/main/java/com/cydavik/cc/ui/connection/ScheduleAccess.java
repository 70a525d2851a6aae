/*
 * Exposes scheduled task operations to the UI through commands from the scheduler command package,
 * in the same pattern as the appliance policy access class. Each command-backed method logs
 * through access.debug, builds its command, sets the inputs through setters or a constructor
 * argument, runs it with access.invokeCommand and unwraps the result only when it has the expected
 * type, otherwise returning null or false. hasPermissionOverMethod maps a method name through a
 * table built in the constructor to a command class name and asks access whether that command is
 * permitted.
 */
package com.cydavik.cc.ui.connection;

import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.command.objects.impl.scheduler.CreateTaskCommand;
import com.cydavik.cc.bl.command.objects.impl.scheduler.DeleteTasksCommand;
import com.cydavik.cc.bl.command.objects.impl.scheduler.GetTaskCommand;
import com.cydavik.cc.bl.command.objects.impl.scheduler.GetTaskHistoryCommand;
import com.cydavik.cc.bl.command.objects.impl.scheduler.GetTasksByFilterCommand;
import com.cydavik.cc.bl.command.objects.impl.scheduler.UpdateTaskCommand;
import com.cydavik.cc.bl.command.objects.impl.scheduler.result.DeleteTasksCommandResult;
import com.cydavik.cc.bl.command.objects.impl.scheduler.result.GetTaskCommandResult;
import com.cydavik.cc.bl.command.objects.impl.scheduler.result.GetTaskHistoryCommandResult;
import com.cydavik.cc.bl.command.objects.impl.scheduler.result.GetTasksByFilterCommandResult;
import com.cydavik.cc.bl.objects.dto.scheduler.TaskFilter;
import com.cydavik.cc.bl.objects.dto.scheduler.TaskUpdateData;
import com.cydavik.cc.bl.objects.persistable.scheduler.Task;
import com.cydavik.cc.bl.objects.persistable.scheduler.TaskPK;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScheduleAccess implements SecurityAccess {

	private Access		access;
	/**
	 * Raw map from method name to fully qualified command class name; a later put with the same
	 * key replaces the earlier one, so the order of the constructor's puts matters.
	 */
	private Map			methodToCommand;
	private ArrayList	lstTasks;
	/**
	 * Package of the scheduler command classes, prepended to each simple class name in the table.
	 */
	private static final String PREFIX = "com.cydavik.cc.bl.command.objects.impl.scheduler.";
	
	protected ScheduleAccess(final Access access)
	{
		this.access = access;
		
		lstTasks = new ArrayList();
		
		methodToCommand = new HashMap();
		methodToCommand.put("addTask", PREFIX+"CreateTaskCommand");
		methodToCommand.put("getTasksByFilter", PREFIX+"GetScheduledTasksByFilterCommand");
		// Two keys may share one command class, so both methods are governed by the same
		// permission.
		methodToCommand.put("getTasksCommonDataByFilter", PREFIX+"GetScheduledTasksByFilterCommand");
		methodToCommand.put("deleteTask", PREFIX+"DeleteScheduledTaskCommand");
		methodToCommand.put("deleteTasks", PREFIX+"DeleteTasksCommand");
		methodToCommand.put("getAllTasksOwners", PREFIX+"GetAllScheduledTasksOwnersCommand");
		methodToCommand.put("getTaskFilterInitialData", PREFIX+"GetTaskFilterInitialDataCommand");
		methodToCommand.put("getTaskCoreData", PREFIX+"GetTaskCoreDataCommand");
		methodToCommand.put("getScheduledCommandTaskDetailData", PREFIX+"GetScheduledCommandTaskDetailDataCommand");
		methodToCommand.put("updateScheduledCommandTask", PREFIX+"UpdateScheduledCommandTaskCommand");
		
		methodToCommand.put("addQuartzScheduleTask", PREFIX+"AddQuartzScheduleTaskCommand");
		
		// Replaces the entry put earlier for getTasksByFilter, so that method is checked against
		// GetTasksByFilterCommand; moving this put above the earlier one would switch the check to
		// the other class name.
		methodToCommand.put("getTasksByFilter", PREFIX+"GetTasksByFilterCommand");
		methodToCommand.put("getTaskHistory", PREFIX+"GetTaskHistoryCommand");
		methodToCommand.put("getTask", PREFIX+"GetTaskCommand");
		methodToCommand.put("updateTask", PREFIX+"UpdateTaskCommand");		
	}
	
	public List getAllTasksOwners() 
	{

		return null;
	}
	
	public Serializable getTaskCoreData(Object taskID) 
	{

		return null;
	}
	
	public TaskFilter getTaskFilterInitialData() 
	{

		return null;
	}
	
	public Collection getTasksByFilter(TaskFilter filter) {

		access.debug.printDebug("[ScheduleAccess][GetTasksByFilter][Getting]");

		// The filter is handed to the command as given; this method does no checking of it.
		GetTasksByFilterCommand cmd = new GetTasksByFilterCommand(filter);

		CommandResult cmdRes = this.access.invokeCommand(cmd);

		// Any other result type, or null, makes the method return null.
		if (cmdRes instanceof GetTasksByFilterCommandResult) {

			GetTasksByFilterCommandResult realResult = (GetTasksByFilterCommandResult) cmdRes;
			return realResult.getTasks();
		}

		return null;
	}
	
	public Collection getTaskHistory(TaskPK taskPK) {

		access.debug.printDebug("[ScheduleAccess][GetTaskHistory][Getting]");

		GetTaskHistoryCommand cmd = new GetTaskHistoryCommand(taskPK);

		CommandResult cmdRes = this.access.invokeCommand(cmd);

		if (cmdRes instanceof GetTaskHistoryCommandResult) {

			GetTaskHistoryCommandResult realResult = (GetTaskHistoryCommandResult)cmdRes;
			return realResult.getHistoryRecords();
		}

		return null;
	}
	
	public List getTasksCommonDataByFilter(TaskFilter filter) 
	{

		return null;
	}
	
	public boolean addTask(Task task) {

		// The task is joined into the message by string concatenation, so its toString text is
		// logged and a null task prints as null.
		access.debug.printDebug("[ScheduleAccess][AddTask][Task]: " + task);

		// This command takes nothing in its constructor; the task must be set before the command
		// is invoked.
		CreateTaskCommand cmd = new CreateTaskCommand();
		cmd.setTask(task);
		CommandResult cmdRes = this.access.invokeCommand(cmd);

		if (cmdRes instanceof SuccessCommandResult) {
			return true;
		}

		return false;
	}
	
	public boolean updateTask(Task task, TaskUpdateData taskUpdateData) {

		access.debug.printDebug("[ScheduleAccess][UpdateTask][Task]: " + task);

		UpdateTaskCommand cmd = new UpdateTaskCommand();
		cmd.setTask(task);
		// Both the task and the update data are set on the command before it runs; neither is
		// checked for null here.
		cmd.setUpdateData(taskUpdateData);
		CommandResult cmdRes = this.access.invokeCommand(cmd);

		if (cmdRes instanceof SuccessCommandResult) {
			return true;
		}

		return false;
	}
	
	public Collection deleteTasks(Collection collTasksPKs) {

		access.debug.printDebug("[ScheduleAccess][DeleteTask][PKs]: " + collTasksPKs);

		DeleteTasksCommand cmd = new DeleteTasksCommand();
		cmd.setTaskPKs(collTasksPKs);
		CommandResult cmdRes = this.access.invokeCommand(cmd);

		if (cmdRes instanceof DeleteTasksCommandResult) {

			DeleteTasksCommandResult deleteTasksCommandResult =
					(DeleteTasksCommandResult)cmdRes;
			// The returned collection is whatever the result reports through getRunningTasks, not
			// the keys that were passed in; it is null when the result has another type.
			return deleteTasksCommandResult.getRunningTasks();
		}

		return null;
	}
	
	public Task getTask(TaskPK taskPK) {

		access.debug.printDebug("[ScheduleAccess][GetTask][PK]: " + taskPK);

		GetTaskCommand cmd = new GetTaskCommand();
		cmd.setTaskPK(taskPK);
		CommandResult cmdRes = this.access.invokeCommand(cmd);

		if (cmdRes instanceof GetTaskCommandResult) {

			GetTaskCommandResult getTaskCommandResult =
					(GetTaskCommandResult)cmdRes;
			return getTaskCommandResult.getTask();
		}

		return null;
	}
	
	public boolean addQuartzScheduleTask(String jobName)
	{
		return false;
	}
	
	/**
	 * @see SecurityAccess#hasPermissionOverMethod(String)
	 */			
	public boolean hasPermissionOverMethod(String method)
	{
		// Worked example: "deleteTasks" maps to PREFIX + "DeleteTasksCommand", and that full class
		// name goes to access.hasPermission; a name missing from the table returns false without
		// asking.
		String claz = (String)methodToCommand.get(method);
		
		if(claz == null)
		{
			return false;
		}
		
		return access.hasPermission(claz);
	}	
}
