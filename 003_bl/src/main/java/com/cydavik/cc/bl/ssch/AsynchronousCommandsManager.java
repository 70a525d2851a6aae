package com.cydavik.cc.bl.ssch;

import com.cydavik.cc.bl.command.executor.CommandExecutorContext;
import com.cydavik.cc.bl.command.objects.impl.system.AsynchronousCommand;
import com.cydavik.cc.bl.exceptions.CannotBeCanceledException;
import com.cydavik.cc.bl.ssch.impl.CommandTask;
import com.cydavik.cc.bl.ssch.impl.CommandTaskData;
import com.cydavik.cc.bl.util.BeanHelper;

import java.util.Date;
import java.util.Hashtable;

import javax.ejb.CreateException;
import javax.naming.NamingException;

/**
 * This class manages the asynchronous running commands. As example we need to cancel some asynchronous
 * process or look what's the status of a currently executing process.
 */
public class AsynchronousCommandsManager {
    /**
     * Maps each process id to its AsynchroniousProcessStatus; entries live from
     * executeAsynchronousProcess until asynchronousProcessFinished. Hashtable synchronizes each
     * single get, put and remove.
     */
    private Hashtable processes = new Hashtable();
    private static AsynchronousCommandsManager instance = null;

    /**
     * Return the current Singleton instance of this class.
     * @return AsynchronousCommandsManager
     */
    public static AsynchronousCommandsManager getInstance() {
        // The lock is taken only while no instance exists yet; later calls return the stored
        // instance without synchronizing.
        if (instance == null) {
            synchronized (AsynchronousCommandsManager.class){
                if (instance == null) {
                    instance = new AsynchronousCommandsManager();
                }
            }
        }
        return instance;
    }

    /**
     * Block used to hold the process status.
     */
    private static class AsynchroniousProcessStatus {
        private boolean executionCanceled = false;
        private boolean canBeExecutionCanceled = true;

        public boolean isCanBeExecutionCanceled() {
            return canBeExecutionCanceled;
        }

        public void setCanBeExecutionCanceled(boolean canBeExecutionCanceled) {
            this.canBeExecutionCanceled = canBeExecutionCanceled;
        }

        public boolean isExecutionCanceled() {
            return executionCanceled;
        }

        public void setExecutionCanceled(boolean executionCanceled) {
            this.executionCanceled = executionCanceled;
        }

        /**
         * Only sets a flag; the running command has to poll isAsynchronousProcessCanceled to
         * notice it.
         */
        public void cancelExecution() throws CannotBeCanceledException {
            if (canBeExecutionCanceled) {
                executionCanceled = true;
            }
            else {
                throw new CannotBeCanceledException();
            }
        }

        public boolean canBeExecutionCanceled() {
            return canBeExecutionCanceled;
        }
    }

    /**
     * Add a new process to be managed.
     * @param ctx CommandExecutorContext
     * @param commandToBeExecuted Command
     * @return String
     * @throws NamingException
     * @throws javax.ejb.CreateException
     */
    public String executeAsynchronousProcess(CommandExecutorContext ctx, AsynchronousCommand commandToBeExecuted) throws NamingException, CreateException {
        //generate a new command unique id and add it to the command.
        String processId = generateUniqueId();
        // The id goes on the command before it is wrapped in the task data, so the running command
        // can report back under the same id.
        commandToBeExecuted.setProcessId(processId);

        SimpleSchedulerManager simpleScheduler = BeanHelper.getSimpleSchedulerManager();
        CommandTaskData taskData = new CommandTaskData(ctx.getSession().getRequestContext(), ctx.getSession().getSecurityContext(), commandToBeExecuted);
        //add process to process Hashtable
        processes.put(processId, new AsynchroniousProcessStatus());
        // A time of 0 makes the task due immediately.
        simpleScheduler.addTask(new CommandTask(taskData, 0L));

        return processId;
    }

    /**
     * Must sign for the end of processes.
     * @param processId String
     */
    public void asynchronousProcessFinished(String processId) {
        // Must be called when the process ends, or its status entry stays in the table. Removing
        // an unknown id does nothing.
        processes.remove(processId);
    }

    /**
     * Cancel the current execution of a process. The process must be still running.
     *
     * @param processId String
     * @return int The erro code:
     * 1 - COMMAND_CANCLED
     * 2 - ACTION_CANNOT_BE_CANCELED
     * 3 - COMMAND_ID_NOT_FOUND
     * 4 - COMMAND_ALREADY_CANCELED
     */
    public int cancelAsynchronousProcess(String processId)  {
        AsynchroniousProcessStatus processStatus = (AsynchroniousProcessStatus) processes.get(processId);
        // Unknown or already finished ids give 3.
        if (processStatus == null) {
            return 3;
        }

        if (processStatus.canBeExecutionCanceled()) {
            try {
                // The flag is checked just above, so 4 is returned only if cancelExecution still
                // throws, for example when the process is made non-cancelable in between.
                processStatus.cancelExecution();
            } catch (CannotBeCanceledException ex) {
                return 4;
            }
            return 1;
        }
        return 2;
    }

    /**
     * Checks whether a rpcess marked for cancel was really cancel.
     * @param processId String
     * @return boolean
     */
    public boolean isAsynchronousProcessCanceled(String processId) {
        AsynchroniousProcessStatus processStatus = (AsynchroniousProcessStatus) processes.get(processId);
        if (processStatus == null) {
            return false;
        }

        return processStatus.isExecutionCanceled();
    }

    /**
     * Returns false for an unknown id, the same as for a process that cannot be canceled.
     */
    public boolean cabBeAsynchronousProcessCanceled(String processId){
    AsynchroniousProcessStatus processStatus = (AsynchroniousProcessStatus) processes.get(processId);
        if (processStatus == null) {
            return false;
        }

        return processStatus.canBeExecutionCanceled();
    }

    /**
     * When we want to forbid the execution cancel of a asynchronous process.
     * @param processId String
     */
    public void setAsynchronousProcessCannotBeCanceled(String processId) {
        // Unknown ids are ignored without error.
        AsynchroniousProcessStatus processStatus = (AsynchroniousProcessStatus) processes.get(processId);
        if (processStatus == null) {
            return;
        }
        processStatus.setCanBeExecutionCanceled(false);
    }

    /**
     * Generate a new memory uniwue process id.
     * @return String
     */
     private String generateUniqueId() {
           // Concatenates the current millis, this object's hash and the thread's hash, e.g. 1000,
           // 42 and 7 give "1000427". Uniqueness holds only within memory and is not guaranteed
           // for two calls in the same millisecond on the same thread.
           return new Long((new Date()).getTime()).toString() + new Integer(this.hashCode()).toString() + new Integer(Thread.currentThread().hashCode()).toString();
     }
}
