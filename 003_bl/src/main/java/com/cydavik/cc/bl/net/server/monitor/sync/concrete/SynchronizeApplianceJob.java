/*
 * Runs one retryable job that copies an appliance's state from the device into the database,
 * unless the appliance's management-stopped flag is TRUE. Rejected login credentials are not
 * retried. Instead, pauseApplianceManagement runs a StopApplianceManagementCommand in a new system
 * session under the super user's name. Any other ApplianceManagerException is rethrown as
 * RetryRequiredException. When the final retry fails, lastRetryFailed sends an unavailable event
 * and logs an error, but unlike StartManagementJob it does not pause the appliance. A missing
 * appliance or any other exception is only logged.
 */
package com.cydavik.cc.bl.net.server.monitor.sync.concrete;

import com.cydavik.cc.bl.appliance.managers.ApplianceManager;
import com.cydavik.cc.bl.appliance.managers.exceptions.ApplianceManagerException;
import com.cydavik.cc.bl.appliance.managers.exceptions.ApplianceNotFoundException;
import com.cydavik.cc.bl.appliance.managers.exceptions.IncorrectLoginInformationException;
import com.cydavik.cc.bl.command.CommandProcessor;
import com.cydavik.cc.bl.command.objects.impl.appliance.StopApplianceManagementCommand;
import com.cydavik.cc.bl.net.server.monitor.sync.ApplianceJobData;
import com.cydavik.cc.bl.net.server.monitor.sync.RetryRequiredException;
import com.cydavik.cc.bl.net.server.monitor.sync.RetryableApplianceJob;
import com.cydavik.cc.bl.objects.dto.appliance.ApplianceSynchronizationData;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.session.SessionManager;
import com.cydavik.cc.bl.session.objects.CCRequestContext;
import com.cydavik.cc.bl.session.objects.CCSecurityContext;
import com.cydavik.cc.bl.session.objects.CCSessionID;
import com.cydavik.cc.bl.session.objects.SystemCCRequestContext;
import com.cydavik.cc.bl.session.objects.SystemCCSecurityContext;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.log.MonitorLog;

import org.apache.log4j.Level;

public class SynchronizeApplianceJob extends RetryableApplianceJob
{
	@Override
	protected final void executeJob() throws RetryRequiredException
	{
		ApplianceJobData jobData = this.getJobData();
		AppliancePK appliancePk = jobData.getAppliancePk();
		// Fetched outside the try, so an unchecked exception from this lookup escapes executeJob
		// instead of reaching the handlers below.
		ApplianceManager applianceManager = BeanHelper.getApplianceManager();
		
		try
		{
			Appliance appliance = applianceManager.getAppliance(null, appliancePk);
			// A null flag counts as not stopped, so synchronization goes ahead.
			if (Boolean.TRUE.equals(appliance.getIsManagementStoped()))
			{
				if (log.isEnabledFor(Level.DEBUG))
				{
					log.debug("Synchronization of appliance with ID " +
							appliancePk.getId() + " not scheduled because the appliance is " +
							"currently not managed by CCSG");
				}
				return;
			}
			
			if (log.isEnabledFor(Level.DEBUG))
			{
				log.debug("Starting synchronization of appliance with id " + appliancePk.getId());
			}
			
			long startTime = System.currentTimeMillis();
			ApplianceSynchronizationData syncData = new ApplianceSynchronizationData();
			syncData.setAppliancePk(appliancePk);
			// The job data's ports-status setting decides whether the synchronization sends port
			// events.
			syncData.setSendPortEvents(jobData.isSetPortsStatus());
			applianceManager.synchronizeApplianceFromDeviceToDB(null, syncData);
			
			if (log.isEnabledFor(Level.DEBUG))
			{
				log.debug("Synchronization of appliance with id " + appliancePk.getId() +
						" complete successfuly in " + (System.currentTimeMillis() - startTime) + " ms");
			}
		}
		catch (ApplianceNotFoundException e)
		{
			if (log.isEnabledFor(Level.DEBUG))
			{
				log.debug("Synchronization of appliance with ID " + appliancePk.getId() +
						" not completed because the appliance does not exists");
			}
		}
		catch (IncorrectLoginInformationException e)
		{
			// The sync fails and there is no reason for retry. Management of the
			// appliance is paused.
			if (log.isEnabledFor(Level.DEBUG))
			{
				log.debug("Synchronization of appliance with ID " + appliancePk.getId() +
						" failed because the stored " +
						"user name and password for CSC login are " +
						"no longer valid. The synchronization will " +
						"NOT be retried again.");
			}
			
			try
			{
				// Pausing goes through the command processor, not a direct property update, so it
				// needs the session that pauseApplianceManagement builds.
				pauseApplianceManagement(appliancePk);
			}
			catch (Exception inner) {
				// The pause failure is only logged as a warning, and the job still ends without a
				// retry.
				log.warn(inner);
			}
		}
		catch (ApplianceManagerException e)
		{
			if (log.isEnabledFor(Level.DEBUG))
			{
				log.debug("Synchronization of appliance with id " + appliancePk.getId() + " failed.", e);
			}
			
			// Only this path requests another attempt. After the last one fails, lastRetryFailed
			// runs with the failure.
			throw new RetryRequiredException(e);
		}
		catch (Exception e) {
			// Other exceptions are logged and the job ends with no retry.
			log.error(e);
		}
	}

	@Override
	protected void lastRetryFailed(Throwable e)
	{
		AppliancePK appliancePk = this.getJobData().getAppliancePk();
		// Sends only the unavailable event. The management-stopped flag is left unchanged, so
		// later synchronization jobs still run.
		sendEventUnavailable(appliancePk);
		log.error(MonitorLog.ERR_CANNOT_SYNCHRONIZE_APPLIANCE, e,
				new Object[]{appliancePk.getId()});
	}

	/**
	 * Execute stopManagement as an internal system admin.
	 * 
	 * @param appPk
	 * @throws Exception
	 */
	private void pauseApplianceManagement(AppliancePK appPk) throws Exception
	{
		// Creates a new session and attaches a system request context and a super-user security
		// context to it. This is done before the command runs, because the command is executed
		// under this session ID.
		SessionManager sessionManager = BeanHelper.getSessionManager();
		CCSessionID sessionID = sessionManager.createSession();
		CCRequestContext requestContext = new SystemCCRequestContext();
		String superUserName = BeanHelper.getUserManager().getSuperUserName();
		CCSecurityContext securityContext = new SystemCCSecurityContext(superUserName);

		sessionManager.assosiateRequestContext(sessionID, requestContext);
		sessionManager.assosiateSecurityContext(sessionID, securityContext);

		CommandProcessor commandProcessor = BeanHelper.getCommandProcessor();	
		StopApplianceManagementCommand command = new StopApplianceManagementCommand(
				appPk, true);
		
		commandProcessor.execute(sessionID, command);
	}

}
