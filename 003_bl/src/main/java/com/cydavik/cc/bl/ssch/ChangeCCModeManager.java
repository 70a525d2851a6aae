package com.cydavik.cc.bl.ssch;

import com.cydavik.cc.bl.command.executor.CommandExecutorContext;
import com.cydavik.cc.bl.command.objects.ChangeCCModeCommand;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.ssch.impl.CommandTask;
import com.cydavik.cc.bl.ssch.impl.CommandTaskData;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

import javax.ejb.CreateException;
import javax.naming.NamingException;

/**
 * Manages the scheduled change of the CC operating mode.
 * */
public class ChangeCCModeManager {
	private ChangeCCModeManager(){};
	
	private static ChangeCCModeManager instance = null;
	
	public static ChangeCCModeManager getInstance(){
		// The instance is created without a lock, so this relies on callers not racing on the
		// first call.
		if (instance == null){
			instance = new ChangeCCModeManager();
		}
		return instance;
	}

    /**
     * Get the currently scheduled change mode command, or null if none.
     * @return ChangeCCModeCommand
     * @throws NamingException
     * @throws javax.ejb.CreateException
     */
    public ChangeCCModeCommand getScheduledChangeModeCommand() throws NamingException, CreateException{
    	// The scheduler queue is the only record of the scheduled mode change; this class keeps no
    	// state of its own.
    	Task task = this.getScheduledChangeModeTask();
    	if (task == null){
    		return null;
    	}
    	else{
    		return (ChangeCCModeCommand) ((CommandTaskData)task.getData()).getCommand();
    	}
    }
    
    /**
     * Get the time when the command will be executed.
     * @return long
     * @throws java.lang.Exception
     */
    public long getScheduledChangeModeCommandTime() throws Exception {
    	Task task = this.getScheduledChangeModeTask();
    	if (task == null){
    		// -1 means no change is scheduled.
    		return -1;
    	}
    	else{
    		return task.getTime();
    	}
    }

    /**
     * Set a new command to be executed.
     * @param command ChangeCCModeCommand
     * @param time long
     * @param ctx CommandExecutorContext
     * @throws Exception
     */
    public synchronized void setScheduledChangeModeCommand(ChangeCCModeCommand command, long time, CommandExecutorContext ctx) throws Exception {
    	// Throws only when command is null, because a ChangeCCModeCommand is otherwise always a
    	// Command.
    	if (!(command instanceof Command)){
    		throw new Exception("A Command should be scheduled!");
    	}
    	SimpleSchedulerManager simpleScheduler = BeanHelper.getSimpleSchedulerManager();
    	// The check and the add run under this object's lock, so two concurrent calls through this
    	// instance cannot both schedule a mode change.
    	if (this.getScheduledChangeModeTask() != null){
    		//we already have one operating mode changing operation going on, can't have another one
            throw new Exception(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.system.RebootCCMachineCommandExecutor.EXCEPTION_OTHER_CHANGE_MODE_COMMAND_SHEDULED"));
    	}
        CommandTaskData taskData = new CommandTaskData(ctx.getSession().getRequestContext(), ctx.getSession().getSecurityContext(), (Command)command);
        // time is the absolute moment the scheduler orders tasks by.
        simpleScheduler.addTask(new CommandTask(taskData, time));
    }

    /**
     * Cancel the current change mode operation.
     * @return ChangeCCModeCommand
     * @throws NamingException
     * @throws javax.ejb.CreateException
     */
    public ChangeCCModeCommand cancelScheduledChangeModeCommand() throws NamingException, CreateException {
    	Task task = this.getScheduledChangeModeTask();
    	if (task == null){
    		return null;
    	}
    	else{
    		// The task stays queued but is skipped when it comes due, and
    		// getScheduledChangeModeTask no longer returns it, so a new change can be scheduled
    		// right away.
    		task.setCanceled(true);
    		return (ChangeCCModeCommand) ((CommandTaskData)task.getData()).getCommand();
    	}
    }

    /**
     * Get the change mode task if exists to avoid multiple choices.
     * @return Task
     * @throws NamingException
     * @throws javax.ejb.CreateException
     */
    private synchronized Task getScheduledChangeModeTask() throws NamingException, CreateException {
    	SimpleSchedulerManager simpleScheduler = BeanHelper.getSimpleSchedulerManager();
    	Task[] allTasks = simpleScheduler.getAllTasks();
    	for (int i = 0; i < allTasks.length; i++){
    		Task currentTask = allTasks[i];
    		// Canceled tasks are ignored, so only a live mode change blocks a new one. If several
    		// exist, the first found in queue order is returned.
    		if (!currentTask.isCanceled() && currentTask.getData() instanceof CommandTaskData){
    			CommandTaskData taskData = (CommandTaskData)currentTask.getData();
    			if (taskData.getCommand() instanceof ChangeCCModeCommand){
    				return currentTask;
    			}
    		}
    	}
    	return null;
    }

}
