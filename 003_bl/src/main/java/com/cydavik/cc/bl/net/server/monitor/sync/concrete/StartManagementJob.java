/*
 * Runs one retryable job that starts management of the appliance whose key is in the job data. If
 * the stored management-stopped flag is TRUE, the job returns without doing anything; otherwise it
 * starts management and sends an available event. Rejected login credentials mark the appliance
 * stopped, send an available event and fire a pause event, with no retry. Any other
 * ApplianceManagerException is rethrown as RetryRequiredException; once retries run out,
 * lastRetryFailed marks the appliance stopped and sends an unavailable event. A missing appliance
 * or any other exception is only logged.
 */
package com.cydavik.cc.bl.net.server.monitor.sync.concrete;

import com.cydavik.cc.bl.appliance.managers.ApplianceManager;
import com.cydavik.cc.bl.appliance.managers.exceptions.ApplianceManagerException;
import com.cydavik.cc.bl.appliance.managers.exceptions.ApplianceNotFoundException;
import com.cydavik.cc.bl.appliance.managers.exceptions.IncorrectLoginInformationException;
import com.cydavik.cc.bl.event.EventProcessor;
import com.cydavik.cc.bl.event.objects.appliance.PauseApplianceManagementEvent;
import com.cydavik.cc.bl.net.server.monitor.sync.ApplianceJobData;
import com.cydavik.cc.bl.net.server.monitor.sync.RetryRequiredException;
import com.cydavik.cc.bl.net.server.monitor.sync.RetryableApplianceJob;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.log.MonitorLog;

import org.apache.log4j.Level;

/**
 * Job that starts management of the appliance.
 *
 */
public class StartManagementJob extends RetryableApplianceJob {

	@Override
	protected final void executeJob() throws RetryRequiredException
	{
		ApplianceJobData jobData = this.getJobData();
		AppliancePK appliancePk = jobData.getAppliancePk();
		// Declared outside the try so that the login-failure handler can reuse it. That handler is
		// reached only after getAppliance has been called through this manager, so the variable is
		// set there.
		ApplianceManager applianceManager = null;
		try
		{
			applianceManager = BeanHelper.getApplianceManager();
			Appliance appliance = applianceManager.getAppliance(null, appliancePk);
			
			// Boolean.TRUE.equals treats a null flag as not stopped, so management still starts.
			if (Boolean.TRUE.equals(appliance.getIsManagementStoped()))
			{
				if (log.isEnabledFor(Level.DEBUG))
				{
					log.debug("Start management of appliance with ID " +
							appliancePk.getId() + " not scheduled because the appliance is " +
							"currently not managed by CCSG");
				}
				return;
			}

			if (log.isEnabledFor(Level.DEBUG))
			{
				log.debug("Starting management of appliance with id " + appliancePk.getId());
			}
			
			// Used only for the elapsed-time debug message after a successful start.
			long startTime = System.currentTimeMillis();
			applianceManager.startApplianceManagement(null, appliance, true);
			sendEventAvailable(appliancePk);
			
			if (log.isEnabledFor(Level.DEBUG))
			{
				log.debug("Start management of appliance with id " + appliancePk.getId() +
						" complete successfuly in " + (System.currentTimeMillis() - startTime) + " ms");
			}
		}
		catch (ApplianceNotFoundException e)
		{
			if (log.isEnabledFor(Level.DEBUG))
			{
				log.debug("Start management of appliance with ID " + appliancePk.getId() +
						" not completed because the appliance does not exists");
			}
		}
		catch (IncorrectLoginInformationException e)
		{
			//No reason to retry
			//mark the appliance as "Paused"
			if (log.isEnabledFor(Level.DEBUG))
			{
				log.debug("Start management of appliance with ID " + appliancePk.getId() +
						" failed because the stored " +
						"user name and password for CSC login are " +
						"no longer valid. The procedure will NOT be " +
						"retried again and the device will be marked " +
						"as 'paused'");
			}
			
			try
			{
				// Sets the flag that the check at the top reads through getIsManagementStoped, so
				// later runs of this job return early for this appliance.
				applianceManager.updateApplianceProperty(appliancePk, "isManagementStoped", Boolean.TRUE);
				sendEventAvailable(appliancePk);
				
				EventProcessor eventProcessor = BeanHelper.getEventProcessor();
				eventProcessor.processEvent(new PauseApplianceManagementEvent(appliancePk, false));
			}
			catch (Exception ee)
			{
				// A failure while pausing is logged and swallowed, so the job still ends without a
				// retry.
				log.error(ee);
			}
		}
		catch (ApplianceManagerException e)
		{
			// Reached only by manager exceptions not caught by the two more specific clauses
			// above.
			if (log.isEnabledFor(Level.DEBUG))
			{
				log.debug("Start management of appliance with id " + appliancePk.getId() + " failed.", e);
			}
			
			// RetryRequiredException is the only exception executeJob declares, so this is the
			// only way the job asks the base class for another attempt.
			throw new RetryRequiredException(e);
		}
		catch (Exception e)
		{
			// Other exceptions end the job after logging; they neither retry nor reach
			// lastRetryFailed.
			log.error(e);
		}
	}
	
	@Override
	protected void lastRetryFailed(Throwable e)
	{
		// Pauses the appliance first. If the property update or the pause event fails, the method
		// returns early and sends neither the unavailable event nor the error entry below.
		AppliancePK appliancePk = this.getJobData().getAppliancePk();
		
		try
		{
			ApplianceManager applianceManager = BeanHelper.getApplianceManager();
			applianceManager.updateApplianceProperty(appliancePk, "isManagementStoped", Boolean.TRUE);
			
			EventProcessor eventProcessor = BeanHelper.getEventProcessor();
			eventProcessor.processEvent(new PauseApplianceManagementEvent(appliancePk, false));
		}
		catch (Exception ee)
		{
			log.error(ee);
			return;
		}
		
		sendEventUnavailable(appliancePk);
		log.error(MonitorLog.ERR_CANNOT_SEND_START_MANAGEMENT_TO_APPLIANCE, e,
				new Object[]{appliancePk.getId()});
	}
}
