/*
 * Decides at scheduler start how to handle Active Directory synchronization. It first probes
 * whether the configuration store accepts writes and checks every AD module for a domain and DNS
 * server, repairing the options of incomplete modules as it goes. If writes work and every module
 * is complete, a one-shot system job running the synchronization command is scheduled about a
 * second later. If writes work but some module was incomplete, all external users are deleted
 * instead. The remaining overrides supply the command, a daily cron trigger read from a configured
 * "HH:MM" time, and the plugin's core name.
 */
package com.cydavik.cc.bl.scheduler.plugins;

import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.impl.security.SynchronizeADConfigurationCommand;
import com.cydavik.cc.bl.configuration.ConfigManager;
import com.cydavik.cc.bl.configuration.exceptions.ConfigManagerException;
import com.cydavik.cc.bl.logger.LoggerFactory;
import com.cydavik.cc.bl.logger.reports.ErrorLogger;
import com.cydavik.cc.bl.objects.dto.security.ActiveDirectoryOptions;
import com.cydavik.cc.bl.objects.persistable.security.ADModule;
import com.cydavik.cc.bl.objects.persistable.security.JaasPolicyModule;
import com.cydavik.cc.bl.objects.persistable.security.pk.JaasPolicyModulePK;
import com.cydavik.cc.bl.query.exceptions.QueryVetoException;
import com.cydavik.cc.bl.reports.messagecodes.ErrorCode;
import com.cydavik.cc.bl.reports.messagecodes.MessageCode;
import com.cydavik.cc.bl.scheduler.jobs.ExecuteCommandJob;
import com.cydavik.cc.bl.security.AASManager;
import com.cydavik.cc.bl.security.ad.exceptions.DNSResolverException;
import com.cydavik.cc.bl.session.objects.SystemCCRequestContext;
import com.cydavik.cc.bl.session.objects.SystemCCSecurityContext;
import com.cydavik.cc.bl.users.UserManager;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterJbossMessages;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.quartz.CronTrigger;
import org.quartz.JobDataMap;
import org.quartz.JobDetail;
import org.quartz.SchedulerException;
import org.quartz.SimpleTrigger;
import org.quartz.Trigger;

public class ADConfigurationSynchronizationPlugin extends AbstractCCCommandSchedulerPlugin {

	private final Logger logger = LoggerFactory.getLogger(ADConfigurationSynchronizationPlugin.class);
	private final ErrorLogger errorLogger = LoggerFactory.getErrorLogger();
	
	public static final String SYNCHRONIZE_AD_CONFIGURATION = "SynchronizeADConfiguration";
	private final static String DEFAULT_SYNCH_TIME = "23:30";

	@Override
	public void start() {
		logger.info("Scheduler start up: synchronizing AD configuration. ");
		try{
			// Both checks are evaluated before branching, so incomplete AD modules get their
			// options rewritten even when database updates turn out to be disallowed.
			boolean dbUpdatesAllowed = dbUpdatesAllowed();
			boolean adConfigurationCorrect = isADConfigurationCorrect();
			if (dbUpdatesAllowed && adConfigurationCorrect){
				scheduleNonBlockADSynchronization();
			}else if (dbUpdatesAllowed && !adConfigurationCorrect){
				UserManager userManager = BeanHelper.getUserManager();
				userManager.deleteAllExternalUsers();			
			}
		}catch(Exception e){		
			// The error code is picked by exception type or by exact message text, so these
			// message strings must match the thrown messages character for character.
			if (e instanceof DNSResolverException) {
				errorLogger.error(MessageCode.AD_SYNCHRONIZATION_FAILURE,
						ErrorCode.UNABLE_GET_DOMAIN_CONTROLLERS, null);					
			}else if ("Provided credentials are invalid.".equals(e.getMessage())){
				errorLogger.error(MessageCode.AD_SYNCHRONIZATION_FAILURE,
						ErrorCode.AD_SYNCHRONIZATION_AUTHENTICATION_FAILURE, null);					
			}else if ("Problems synching AD configuration with DB.".equals(e.getMessage())){
				errorLogger.error(MessageCode.AD_SYNCHRONIZATION_FAILURE,
						ErrorCode.AD_SYNCHRONIZATION_PROBLEMS_WITH_DB, null);					
			}else{
				errorLogger.error(MessageCode.AD_SYNCHRONIZATION,
						ErrorCode.AD_SYNCHRONIZATION_FAILURE, null);					
			}
			logger.error("Problems synchronizing AD configuration.", e);
		}
		// Exceptions from the synchronization steps are caught above, so the parent start always
		// runs.
		super.start();
	}
	
	public void scheduleNonBlockADSynchronization() throws SchedulerException {
		// Firing one second from now lets start return at once while synchronization runs on a
		// scheduler thread; this SimpleTrigger fires a single time.
		Date nextFireTime = new Date(System.currentTimeMillis() + 1000);
		// The trigger lives in CCSystemGroup, which MainTriggerListener returns from immediately,
		// so this run leaves no task history and touches no failed-appliance cache.
		Trigger trigger = new SimpleTrigger(getPluginCoreName() + ".init",
				"CCSystemGroup", nextFireTime);
		trigger.setVolatility(false);
		JobDetail jobDetail = new JobDetail(getPluginCoreName() + ".init",
				"CCSystemGroup", ExecuteCommandJob.class);
		String superUserName = null;
		try {
			// Without a super user name no security context can be built, so the job is not
			// scheduled and the method returns after logging.
			superUserName = BeanHelper.getUserManager().getSuperUserName();
		} catch (Exception e) {
			if (logger.isEnabledFor(Level.ERROR)) {
				logger.error("Can't find super user name");
			}
			return;
		}
		JobDataMap data = new JobDataMap();
		// The job data carries the command plus a system request context and a security context
		// bound to the super user.
		data.put("command", this.getCommand());
		data.put("requestContext", new SystemCCRequestContext() );
		data.put("securityContext", new SystemCCSecurityContext(superUserName));
		jobDetail.setJobDataMap(data);
		jobDetail.setVolatility(false);
		// A non-durable job is removed by Quartz once no trigger refers to it, so this job
		// disappears after its single firing.
		jobDetail.setDurability(false);
		scheduler.scheduleJob(jobDetail, trigger);
	}

	/* (non-Javadoc)
	 * @see com.cydavik.cc.bl.scheduler.plugins.AbstractCCSchedulerPlugin#getCommand()
	 */
	@Override
	protected Command getCommand() {
		return new SynchronizeADConfigurationCommand();
	}

	/* (non-Javadoc)
	 * @see com.cydavik.cc.bl.scheduler.plugins.AbstractCCSchedulerPlugin#getTrigger()
	 */
	@Override
	protected Trigger getTrigger() {
		CronTrigger trigger = new CronTrigger();
        // Used as is when no synchronization time is configured; it matches DEFAULT_SYNCH_TIME.
        String cronExpression = "0 30 23 ? * *"; // default: daily at 23:30
        String synchronizationTime = null; 
        ConfigManager configManager = BeanHelper.getConfigManager();
        try{
        	// A ConfigManagerException here is ignored and handled like a missing property.
        	synchronizationTime = configManager.getProperty("AD_CONFIGURATION_SYNCHRONIZATION_TIME");           
        }catch(ConfigManagerException cme){
        	// do nothing
        }
        // A missing time is written back as "23:30" so later reads find a value; failure to write
        // is only logged.
        if (synchronizationTime == null){
        	try{
        		configManager.setProperty("AD_CONFIGURATION_SYNCHRONIZATION_TIME", DEFAULT_SYNCH_TIME);
        	}catch(ConfigManagerException cme){
        		if(logger.isEnabledFor(Level.ERROR)){
        			logger.error("Problems updating AD configuration synchronization time in db.", cme);
        		}
        		
        	}       	
        }else{
        	// The stored value must be "HH:MM": for "07:05" hours is 7 and minutes 5, giving "00 5
        	// 7 ? * *", daily at 07:05:00. A shorter or non-numeric value throws out of this
        	// method uncaught.
        	int hours = Integer.parseInt(synchronizationTime.substring(0, 2));
        	int minutes = Integer.parseInt(synchronizationTime.substring(3, 5));
        	StringBuffer cronExpressionBuff = new StringBuffer();
        	cronExpressionBuff.append("00");
        	cronExpressionBuff.append(" ");
        	cronExpressionBuff.append(minutes);
        	cronExpressionBuff.append(" ");
        	cronExpressionBuff.append(hours);
        	cronExpressionBuff.append(" ? * *");
        	cronExpression = cronExpressionBuff.toString();
        }
        try {
            // If parsing fails, the error is logged and the trigger is still returned, without a
            // valid expression.
            trigger.setCronExpression(cronExpression);
        }catch (ParseException ex) {
            if(logger.isEnabledFor(Level.ERROR))
            {
                logger.error(CommandCenterJbossMessages.getString("com.cydavik.cc.bl.scheduler.plugins.DeleteExpiredReportsPlugin.EXCEPTION_POBLEMS_PARSING_CRON_EXPRESSION"));
            }
        }

        trigger.setStartTime(new Date());
        
        trigger.setMisfireInstruction( 2 );
        trigger.setVolatility(false);
        return trigger;
	}
	
	/* (non-Javadoc)
	 * @see com.cydavik.cc.bl.scheduler.plugins.AbstractCCSchedulerPlugin#getPluginCoreName()
	 */
	@Override
	protected String getPluginCoreName() {
		return SYNCHRONIZE_AD_CONFIGURATION;
	}
	
	/**
	 * Only ADModule entries are inspected. A module missing domain or DNS server gets those
	 * options rewritten with their current values, a port filled in when absent, its name
	 * recorded, and its legacy options deleted.
	 */
	private boolean isADConfigurationCorrect() throws Exception{
		AASManager aasManager = BeanHelper.getAASManager();
		Collection allModules = aasManager.getAllModules();
		StringBuffer wrongADModules = new StringBuffer();
		Iterator it = allModules.iterator();
		while(it.hasNext()){
			JaasPolicyModule module = (JaasPolicyModule)it.next();
			if (!(module instanceof ADModule)){
				continue;
			}
			ActiveDirectoryOptions options = (ActiveDirectoryOptions)aasManager.
			getModuleOptions((JaasPolicyModulePK)module.getPrimaryKey());
			if (options.getDomain() == null || options.getDnsServer() == null){
				Map optionsForUpdate = new HashMap();
				optionsForUpdate.put("adDomain", options.getDomain());
				optionsForUpdate.put("adDNSServer", options.getDnsServer());
				wrongADModules.append(module.getModuleName() + ",");
				String authentication = getOldAuthenticationOption((JaasPolicyModulePK)module.getPrimaryKey());
				if (options.getPort() == null){
					if ("DIGEST-MD5".equals(authentication)){
						optionsForUpdate.put("adPort", "636");
						optionsForUpdate.put("java.naming.security.protocol", "ssl");
					}else{
						String urlBeforeUpgrade = options.getLdapUrl();
						String port = urlBeforeUpgrade.substring(urlBeforeUpgrade.lastIndexOf(":") + 1, urlBeforeUpgrade.length());
						optionsForUpdate.put("adPort", port);
					}
				}
				aasManager.setModuleOptions((JaasPolicyModulePK)module.getPrimaryKey(), optionsForUpdate);
				// Legacy options are removed only after the new ones are set, and the old URL was
				// already read from options above.
				deleteOldSecurityOptions((JaasPolicyModulePK)module.getPrimaryKey());
				
			}
		}
		if (wrongADModules.length() != 0){
			// Drops the trailing comma, so "A,B," is stored as "A,B" in INCORRECT_AD_MODULES.
			wrongADModules.delete(wrongADModules.lastIndexOf(","), wrongADModules.length());
			ConfigManager configManager = BeanHelper.getConfigManager();
			configManager.setProperty("INCORRECT_AD_MODULES", wrongADModules.toString());
			return false;
		}
		return true;
	}
	
	/**
	 * Reads only the legacy authentication option, which is null when the module never had one.
	 */
	private String getOldAuthenticationOption(JaasPolicyModulePK modulePK) throws Exception{
		
		Collection optionsNames = new ArrayList();
        optionsNames.add("java.naming.security.authentication");
        AASManager aasManager = BeanHelper.getAASManager();
        Map options = aasManager.getModuleOptions(modulePK, optionsNames);
        return (String)options.get("java.naming.security.authentication");
	}
	
	private void deleteOldSecurityOptions(JaasPolicyModulePK modulePK) throws Exception{
		
		Collection optionsNames = new ArrayList();
        optionsNames.add("java.naming.security.authentication");
        optionsNames.add("java.naming.security.sasl.realm");
        optionsNames.add("java.naming.provider.url");
        AASManager aasManager = BeanHelper.getAASManager();
        aasManager.deleteModuleOptions(modulePK, optionsNames);
	}
	
	/**
	 * Writes WS_PORT back with its own value to test writability. Only a ConfigManagerException
	 * caused by a QueryVetoException yields false; any other failure still counts as allowed.
	 */
	private boolean dbUpdatesAllowed(){
		try{
			ConfigManager configManager = BeanHelper.getConfigManager();
			String wsPort = configManager.getProperty("WS_PORT");
			configManager.setProperty("WS_PORT", wsPort);
		}catch(ConfigManagerException cme){
			Throwable cause = cme.getNestedThrowable();
			if (cause != null && cause instanceof QueryVetoException){
				return false;
			}
		}
		return true;
	}

}
