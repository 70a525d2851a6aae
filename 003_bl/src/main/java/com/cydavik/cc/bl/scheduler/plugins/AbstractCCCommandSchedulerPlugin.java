/*
 * Replaces, each time the scheduler starts, one system job that runs a command under the super
 * user's identity. The Quartz lifecycle calls initialize, which keeps the scheduler, and then
 * start. Start deletes any job and trigger with the plugin's key in the "CCSystemGroup" group and
 * looks up the super user name. It then builds an ExecuteCommandJob detail whose data map carries
 * the command, a system request context and a security context, and schedules it with the
 * subclass's trigger. Subclasses supply getCommand and getTrigger, and may override the key and
 * the durability, volatility and recovery flags.
 */
package com.cydavik.cc.bl.scheduler.plugins;

import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.configuration.ConfigManager;
import com.cydavik.cc.bl.configuration.exceptions.ConfigManagerException;
import com.cydavik.cc.bl.logger.LoggerFactory;
import com.cydavik.cc.bl.scheduler.jobs.ExecuteCommandJob;
import com.cydavik.cc.bl.session.objects.SystemCCRequestContext;
import com.cydavik.cc.bl.session.objects.SystemCCSecurityContext;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterJbossMessages;

import javax.ejb.EJBException;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.quartz.JobDataMap;
import org.quartz.JobDetail;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.Trigger;
import org.quartz.spi.SchedulerPlugin;

public abstract class AbstractCCCommandSchedulerPlugin implements SchedulerPlugin {

    /**
     * Assigned in initialize and read in start, so initialize must run first, as the Quartz plugin
     * lifecycle does.
     */
    protected Scheduler scheduler;
    private Logger logger = LoggerFactory.getLogger(this.getClass().getName());

    @Override
    public void initialize(String name, Scheduler scheduler)
        throws SchedulerException {

        this.scheduler = scheduler;
    }

    @Override
    public void start() {

        String superUserName;

        try {
            // The job and its trigger share the same key, so unscheduling by that key drops the
            // old trigger before the job is deleted. Without this cleanup, a job stored by an
            // earlier run would make scheduleJob below fail.
            JobDetail jobDetails = scheduler.getJobDetail(getPluginCoreName(), "CCSystemGroup");
            if (jobDetails != null) {
                scheduler.unscheduleJob(getPluginCoreName(), "CCSystemGroup");
            }
            scheduler.deleteJob(getPluginCoreName(), "CCSystemGroup");
        } catch (SchedulerException e) {
            if (logger.isEnabledFor(Level.ERROR)) {
                logger.error(CommandCenterJbossMessages.getString("com.cydavik.cc.bl.scheduler.plugins.DeleteExpiredReportsPlugin.EXCEPTION_POBLEMS_FINDING_JOB_DETAIL"));
            }
            // Any scheduler error during cleanup ends start here, so no new job is built or
            // scheduled.
            return;
        }

        try {
            superUserName = BeanHelper.getUserManager().getSuperUserName();
        } catch (Exception exc) {
            if (logger.isEnabledFor(Level.ERROR)) {
                logger.error("Can't find super user name");
            }
            // Without a super user name no security context can be built, so the job is not
            // scheduled at all.
            return;
        }

        //Schedule job
        JobDetail jobDetail = new JobDetail();
        jobDetail.setGroup("CCSystemGroup");
        jobDetail.setName(getPluginCoreName());
        jobDetail.setJobClass(ExecuteCommandJob.class);

        JobDataMap dataMap = new JobDataMap();
        dataMap.put("command", getCommand());
        dataMap.put("requestContext", new SystemCCRequestContext());
        dataMap.put("securityContext", new SystemCCSecurityContext(superUserName));

        jobDetail.setJobDataMap(dataMap);

        // These three flags come from overridable hooks: by default the job is durable, not
        // volatile and does not request recovery.
        jobDetail.setDurability(getJobDetailsDurability());
        jobDetail.setVolatility(getJobDetailVolatility());

        jobDetail.setRequestsRecovery(getRequestsRecovery());

        Trigger trigger = getTrigger();
        // Group and name are set here after getTrigger returns, so a subclass trigger need not set
        // them, and any values it did set are replaced.
        trigger.setGroup("CCSystemGroup");
        trigger.setName(getPluginCoreName());


        try {
    		// The trigger name was just set from getPluginCoreName, which by default is the class
    		// name, so this branch is taken only for the clock synchronization subclass.
    		if (SynchronizeClientsClocksSchedulerPlugin.class.getName().equals( trigger.getName() )) {
    			// The clock synchronization job is only scheduled when the
    			// "SynchronizeClientsClocks" configuration property is "true".
    			ConfigManager configManager = BeanHelper.getConfigManager();
    			String isSynClientsClockChecked = null;
    			try {
    				isSynClientsClockChecked = configManager.getProperty("SynchronizeClientsClocks");

    			} catch (ConfigManagerException cme) {
    				// If reading the property fails, the value stays null, the check below is
    				// false and nothing is scheduled, even though the old job was already deleted
    				// above.
    				cme.printStackTrace();


    			}catch(EJBException ejbe){
    				ejbe.printStackTrace();

    			}
    			if("true".equals(isSynClientsClockChecked)){
    				scheduler.scheduleJob(jobDetail, trigger);
    			}

    		}else {
    			scheduler.scheduleJob(jobDetail, trigger);
    		}
        } catch (SchedulerException e) {
            if (logger.isEnabledFor(Level.ERROR)) {
                logger.error(CommandCenterJbossMessages.getString("com.cydavik.cc.bl.scheduler.plugins.DeleteExpiredReportsPlugin.EXCEPTION_POBLEMS_SCHEDULING_JOB_DETAIL"));
            }
        }
    }

    @Override
    public void shutdown() {
        // do nothing
    }

    /**
     * Used as both job and trigger name, so each subclass gets its own key within the shared
     * group.
     */
    protected String getPluginCoreName() {
        return this.getClass().getName();
    }

    protected abstract Command getCommand();

    protected abstract Trigger getTrigger();

    /**
     * Durable means the job stays stored even when it has no trigger.
     */
    protected boolean getJobDetailsDurability() {
        return true;
    }

    protected boolean getJobDetailVolatility() {
        return false;
    }

    protected boolean getRequestsRecovery() {
        return false;
    }
}
