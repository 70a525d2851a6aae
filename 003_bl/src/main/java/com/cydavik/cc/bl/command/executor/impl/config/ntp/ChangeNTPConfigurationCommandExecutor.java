/*
 * Saves NTP server addresses and the enabled flag, runs the inherited shell step, and reports the
 * resulting local date and time. By default the property writes and the shell step run inside one
 * EJB user transaction. setExecuteImplModeLocal(true) skips every transaction call and loads the
 * shell properties directly. A failure in that stage returns an ErrorNTPCommandResult instead of
 * throwing. On success the executor may create an SNMP restart marker file, may save a pending
 * time zone to the file GetNTPConfigurationCommandExecutor reads, restarts the Quartz scheduler,
 * sends a security-updated event and writes an audit entry.
 */
package com.cydavik.cc.bl.command.executor.impl.config.ntp;

import com.cydavik.cc.bl.command.executor.impl.system.ShellCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.config.ntp.ChangeNTPConfigurationCommand;
import com.cydavik.cc.bl.command.objects.impl.config.ntp.result.ErrorNTPCommandResult;
import com.cydavik.cc.bl.command.objects.impl.config.ntp.result.SuccessNTPCommandResult;
import com.cydavik.cc.bl.configuration.ConfigManager;
import com.cydavik.cc.bl.event.objects.security.CCSecurityUpdatedEvent;
import com.cydavik.cc.bl.objects.dto.configuration.NTPConfiguration;
import com.cydavik.cc.bl.reports.messagecodes.MessageCode;
import com.cydavik.cc.bl.scheduler.service.QuartzServiceMBean;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Calendar;

import org.apache.log4j.Level;

public class ChangeNTPConfigurationCommandExecutor extends ShellCommandExecutor
{
    private static final String RESTART_SNMP_FILE = "/sg/monitorsnmp.restart";
    /**
     * When false, the default, executeImpl begins, commits and rolls back a user transaction; when
     * true, all three calls are skipped.
     */
    private boolean executeImpl_local = false;
    
    /**
     * Must be called before executeImpl to take effect. A property load failure in local mode is
     * only logged at INFO, and the flag stays set anyway.
     */
    public void setExecuteImplModeLocal( final boolean is_local)
    {
    	executeImpl_local = is_local;
    	try
    	{
    		// Properties are loaded only when switching to local mode; passing false loads
    		// nothing.
    		if( is_local )
    		{
    			super.loadProperties();
    		}    		
    	}
    	catch( Exception e )
    	{
            logger.info( "com.cydavik.cc.bl.command.executor.impl.config.ntp.ChangeNTPConfigurationCommandExecutor.setExecuteImplModeLocal exception " +
    				e.toString() );
    		
    	}
    }

    @Override
    public CommandResult executeImpl(final Command command) throws Exception
    {
        if (logger.isEnabledFor(Level.DEBUG))
        {
            logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.config.ntp.ChangeNTPConfigurationCommandExecutor.LOG_EXECUTE_IMPL_BEGIN"));
        }

        final ChangeNTPConfigurationCommand cmd = (ChangeNTPConfigurationCommand)command;

        ConfigManager configManager = BeanHelper.getConfigManager();
        NTPConfiguration ntpConfiguration = cmd.getNtpConfiguration();

        try
        {
        	// The same flag guards begin, commit and rollback, so the three calls always stay
        	// paired.
        	if( !executeImpl_local )
        		ctx.getEJBSessionContext().getUserTransaction().begin();

            configManager.setProperty("ntp.primary.server", ntpConfiguration.getAddress1());
            configManager.setProperty("ntp.secondary.server", ntpConfiguration.getAddress2());
            // A null isNtpTime throws here, which falls into the catch and yields an error result
            // instead of an exception.
            configManager.setProperty("ntp.enabled", ntpConfiguration.isNtpTime().toString());

            if (logger.isEnabledFor(Level.DEBUG))
            {
                logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.config.ntp.ChangeNTPConfigurationCommandExecutor.LOG_EXECUTE_IMPL_CONFIGURATION_PROPERTIES_SET"));
                logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.config.ntp.ChangeNTPConfigurationCommandExecutor.LOG_EXECUTE_IMPL_INVIKE_SCRIPT"));
            }
            
            // The shell step runs after the properties are written, so a shell failure reaches the
            // rollback below with those writes already made.
            super.executeImpl(cmd);
            
            if( !executeImpl_local )
            	ctx.getEJBSessionContext().getUserTransaction().commit();
        }
        catch (Exception e)
        {
        	if( !executeImpl_local )
        		ctx.getEJBSessionContext().getUserTransaction().rollback();
            if (logger.isEnabledFor(Level.DEBUG))
            {
                logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.config.ntp.ChangeNTPConfigurationCommandExecutor.LOG_EXECUTE_IMPL_EXCEPTION"), e);
            }

            Calendar cal = Calendar.getInstance();
            // The error result still carries the current zone ID and clock. Calendar.MONTH is zero
            // based, so June is reported as 5.
            ErrorNTPCommandResult result = new ErrorNTPCommandResult(e, cal.getTimeZone().getID());

            result.setDay(cal.get(Calendar.DAY_OF_MONTH));
            result.setHour(cal.get(Calendar.HOUR_OF_DAY));
            result.setMinute(cal.get(Calendar.MINUTE));
            result.setMonth(cal.get(Calendar.MONTH));
            result.setSeconds(cal.get(Calendar.SECOND));
            result.setYear(cal.get(Calendar.YEAR));

            return result;
        }

        // This flag only creates the SNMP restart marker; no time zone is applied in this method.
        if (cmd.isChangeTimeZone())
        {
            scheduleRestartSnmp();
        }

        boolean changeTimeZone = cmd.isChangeTimeZoneLater();

        if (changeTimeZone)
        {
            try
            {
                BufferedWriter out = new BufferedWriter(new FileWriter("/sg/jboss/ccscripts/timeZone.dat"));

                // The zone is the file's only content and replaces any earlier pending zone; an
                // IOException is ignored and the command still succeeds.
                out.write(cmd.getNtpConfiguration().getTimeZone());
                out.close();
            }
            catch (IOException e)
            {
            }
        }

        // Stopping then starting the Quartz service restarts the scheduler on every successful
        // run, even when no time zone changed.
        QuartzServiceMBean quartz = (QuartzServiceMBean)BeanHelper.getMBeanProxy("com.cydavik.cc.bl.scheduler.service:service=QuartzService", QuartzServiceMBean.class);

        quartz.stop();
        quartz.start();

        if (logger.isEnabledFor(Level.DEBUG))
        {
            logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.config.ntp.ChangeNTPConfigurationCommandExecutor.LOG_EXECUTE_IMPL_END"));
        }

        // The clock is read after the shell step and the scheduler restart, so the reported time
        // reflects any change they made.
        Calendar cal = Calendar.getInstance();
        SuccessNTPCommandResult result = new SuccessNTPCommandResult(cal.getTimeZone().getID());

        result.setDay(cal.get(Calendar.DAY_OF_MONTH));
        result.setHour(cal.get(Calendar.HOUR_OF_DAY));
        result.setMinute(cal.get(Calendar.MINUTE));
        result.setMonth(cal.get(Calendar.MONTH));
        result.setSeconds(cal.get(Calendar.SECOND));
        result.setYear(cal.get(Calendar.YEAR));

        // The event is built with false and only the time-date flag set, then sent through the
        // inherited sendEvent.
        CCSecurityUpdatedEvent event = new CCSecurityUpdatedEvent(false);

        event.setTimeDateUpdated(true);
        sendEvent(event);
        
        //Record message in Audit Trail Log
        auditTrailLogger.info(MessageCode.TIMEDATE_CONFIGURATION_UPDATED, null);
        
        return result;
    }

    /**
     * Signals the restart by creating an empty marker file. If the file already exists,
     * createNewFile returns false and nothing changes. An IOException is ignored.
     */
    private void scheduleRestartSnmp()
    {
        try
        {
            final File file = new File(RESTART_SNMP_FILE);

            file.createNewFile();
        }
        catch (IOException e)
        {
        }
    }
}
