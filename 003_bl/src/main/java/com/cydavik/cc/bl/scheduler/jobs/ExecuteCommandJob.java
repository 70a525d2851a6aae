package com.cydavik.cc.bl.scheduler.jobs;

import com.cydavik.cc.bl.command.CommandProcessor;
import com.cydavik.cc.bl.command.exceptions.CommandException;
import com.cydavik.cc.bl.command.exceptions.TaskFailedException;
import com.cydavik.cc.bl.command.loader.CommandDefinition;
import com.cydavik.cc.bl.command.loader.CommandRepository;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.CommandResultUserIteraction;
import com.cydavik.cc.bl.command.objects.impl.common.result.ErrorCommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.ExpectedCommandTypesResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.TaskFailedCommandResult;
import com.cydavik.cc.bl.logger.LoggerFactory;
import com.cydavik.cc.bl.scheduler.cache.JobExecutionThreadsCache;
import com.cydavik.cc.bl.security.exceptions.AASAuthorizationException;
import com.cydavik.cc.bl.session.SessionManager;
import com.cydavik.cc.bl.session.objects.CCRequestContext;
import com.cydavik.cc.bl.session.objects.CCSecurityContext;
import com.cydavik.cc.bl.session.objects.CCSession;
import com.cydavik.cc.bl.session.objects.CCSessionID;
import com.cydavik.cc.bl.session.objects.ServletCCRequestContextWrapper;
import com.cydavik.cc.bl.user.objects.CCLoginType;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterJbossMessages;

import java.io.Serializable;

import org.apache.log4j.Logger;
import org.quartz.Job;
import org.quartz.JobDataMap;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

/**
 * Quartz job that runs a Command stored in the job data map under a fresh session built from the
 * stored request and security contexts; any non-exceptional result ends the run normally.
 */
public class ExecuteCommandJob implements Job {
	
	private Logger logger = LoggerFactory.getLogger(this.getClass().getName());

	public void execute(JobExecutionContext context) throws JobExecutionException {
		
		// add the thread to cached executing threads
		JobExecutionThreadsCache jobExecutionThreadsCache = JobExecutionThreadsCache.getInstance();
		Thread jobExecutionThread = Thread.currentThread();
		// Registered by job group, so the finally below must remove it on every path, including a
		// refused or failed run.
		jobExecutionThreadsCache.addExecutingThread(context.getJobDetail().getGroup(), jobExecutionThread);
		
		try {
			
			//read datamap
			JobDataMap jobDataMap = context.getJobDetail().getJobDataMap();
			boolean isMaintenceMode=false;
			
			if (jobDataMap == null){
				throw new JobExecutionException(CommandCenterJbossMessages
						.getString("com.cydavik.cc.bl.scheduler.jobs.ExecuteCommandJob.EXCEPTION_NO_DATA_MAP_FOUND"));
			}
			// a retry trigger of this job is currently executing, so this run is refused
			else if (jobDataMap.get("doNotExecuteJob") != null){
				throw new JobExecutionException(new Exception(CommandCenterJbossMessages
						.getString("com.cydavik.cc.bl.scheduler.jobs.ExecuteCommandJob.EXCEPTION_RETRY_TRIGGER_EXECUTING")));
			}
			//read command
			Serializable tempCommand = (Serializable)jobDataMap.get("command");
			
			// Also catches a missing "command" entry, since null is not an instance of Command.
			if (!(tempCommand instanceof Command)) {
				throw new JobExecutionException(CommandCenterJbossMessages
						.getString("com.cydavik.cc.bl.scheduler.jobs.ExecuteCommandJob.EXCEPTION_NOT_COMMAND"));
			}
			
			Command command = (Command)tempCommand;

			CommandDefinition cmdDef = null;
			CommandRepository repo = null;

			//build session for the current job
			CCSession session = buildSession(jobDataMap);
			try {
				//execute command
				CommandProcessor commandProcessor = getCommandProcessor();
				CommandResult result = commandProcessor.execute(session.getSessionID(), command);
				
	
				//use instanceof switches to check for exceptional commands results because some result objects
				//implement multiple result interfaces
				if (result instanceof TaskFailedCommandResult){
					//report the failed task without refiring it immediately
					throw new JobExecutionException(new TaskFailedException(CommandCenterJbossMessages
							.getString("com.cydavik.cc.bl.scheduler.jobs.ExecuteCommandJob.EXCEPTION_RESTORE_DEVICE_ERROR_TASK_FAILED_RETURNED")), false);
	
				}else if (result instanceof ErrorCommandResult){
					// Unlike the task-failed and authorization cases, these results use the
					// single-argument constructor and leave refiring at Quartz's default.
					throw new JobExecutionException(CommandCenterJbossMessages
							.getString("com.cydavik.cc.bl.scheduler.jobs.ExecuteCommandJob.EXCEPTION_ERROR_RESULT_RETURNED", 
									new Object[]{((ErrorCommandResult)result).getMessage()}));
	
				}else if (result instanceof ExpectedCommandTypesResult){
					throw new JobExecutionException(CommandCenterJbossMessages
							.getString("com.cydavik.cc.bl.scheduler.jobs.ExecuteCommandJob.EXCEPTION_EXPECTED_PRECEDING_COMMAND")); 					
				}else if (result instanceof CommandResultUserIteraction){
					String exceptionMsg = CommandCenterJbossMessages
						.getString("com.cydavik.cc.bl.scheduler.jobs.ExecuteCommandJob.EXCEPTION_USER_ACTIVE_CONNECTIONS");
					throw new JobExecutionException(exceptionMsg);
				}
			} 
			catch (CommandException e){
				// The nested throwable is cast to Exception when the job exception is built, so a
				// nested Error would raise ClassCastException here instead.
				Throwable exceptionThrowable = e.getNestedThrowable();
	
				//if we cannot execute the command because the user does not have the required
				//permissions then fail without refiring the job
				if (exceptionThrowable instanceof AASAuthorizationException){
					String msg = CommandCenterJbossMessages
						.getString("com.cydavik.cc.bl.scheduler.jobs.ExecuteCommandJob.EXCEPTION_UNABLE_TO_PROCESS_COMMAND");
					Exception errorCause = new Exception( CommandCenterJbossMessages
								.getString("com.cydavik.cc.bl.scheduler.jobs.ExecuteCommandJob.EXCEPTION_USER_HAS_NO_PERMISSIONS"));
					throw new JobExecutionException(msg, errorCause, false);
				}else{	//for all other exceptions report them
					String msg = CommandCenterJbossMessages
							.getString("com.cydavik.cc.bl.scheduler.jobs.ExecuteCommandJob.EXCEPTION_UNABLE_TO_PROCESS_COMMAND");
					JobExecutionException execException =  new JobExecutionException(msg, (Exception) e.getNestedThrowable(), false);
					throw execException;
				}
			}
			finally {
				// Always ends the per-run session, whether the command returned or threw.
				session.invalidate();
			}			
		} finally {
			// remove the executing thread from cached executing threads
			jobExecutionThreadsCache.removeExecutingThread(context.getJobDetail().getGroup());
		}
	}		//execute method

	
	/**
	 * helper function that load the session request context and security context as scheduled along with the job
	 * @param jobDataMap job data map that contains the required information
	 * @return	CCSession if successful
	 * @throws JobExecutionException
	 */
	private CCSession buildSession(JobDataMap jobDataMap) throws JobExecutionException {
		// Stays null only if the session manager returns null; every exception is turned into a
		// JobExecutionException.
		CCSession resultSession = null;
		try{
			// load the request context 
			CCRequestContext requestContext = (CCRequestContext) jobDataMap.get("requestContext");
			CCSecurityContext securityContext = (CCSecurityContext) jobDataMap.get("securityContext");
	
			SessionManager sessionManager = getSessionManager();
			CCSessionID sessionID = sessionManager.createSession();
			
			//assosiate the request context if valid
			if (requestContext != null){
				// Only the servlet wrapper exposes a login type; other request contexts are
				// associated unchanged.
				if (requestContext instanceof ServletCCRequestContextWrapper) {
					((ServletCCRequestContextWrapper) requestContext).setLoginType(CCLoginType.TASK_SCHEDULER);
				}
				sessionManager.assosiateRequestContext(sessionID, requestContext);
			}
			
			//assosiate the security context, if valid.
			if (securityContext != null){
				// Marks the stored login as scheduler-driven before it is bound to the new
				// session.
				if (securityContext.getLoginInfo() != null)
				{
					securityContext.getLoginInfo().setLoginType(CCLoginType.TASK_SCHEDULER);
				}
				sessionManager.assosiateSecurityContext(sessionID, securityContext);
			}
			
			resultSession = sessionManager.getSession(sessionID);
		}
		catch (Exception e){
			// The cause is dropped, so the log shows only this message, not why the build failed.
			throw new JobExecutionException(CommandCenterJbossMessages
					.getString("com.cydavik.cc.bl.scheduler.jobs.ExecuteCommandJob.EXCEPTION_UNABLE_TO_BUILD_SESSION"));
		}	
		return resultSession;
	}


	
	/**
	 * @return the SessionManager
	 * @throws JobExecutionException 
	 */
	protected SessionManager getSessionManager() throws JobExecutionException {
		try {
			return BeanHelper.getSessionManager();
		}
		catch (Exception e){
			// Wrapped so callers only deal with JobExecutionException.
			throw new JobExecutionException(e);
		}
	}

	/**
	 * @return the CommandProcessor
	 */
	protected CommandProcessor getCommandProcessor() {
		// Overridable, like getSessionManager, so a subclass can supply a different processor.
		return BeanHelper.getCommandProcessor();
	}

	
}		//class ExecuteCommandJob
