/*
 * Builds a snapshot of the time settings. The NTP addresses and enabled flag come from
 * ConfigManager, and the current zone is the JVM default. The current local date and time are read
 * from Calendar. A pending time zone is also included. The pending zone is the first line of the
 * file ChangeNTPConfigurationCommandExecutor writes for a deferred zone change; a missing file
 * leaves it null. Everything is wrapped in a GetNTPConfigurationCommandResult and nothing is
 * changed.
 */
package com.cydavik.cc.bl.command.executor.impl.config.ntp;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.config.ntp.result.GetNTPConfigurationCommandResult;
import com.cydavik.cc.bl.configuration.ConfigManager;
import com.cydavik.cc.bl.objects.dto.configuration.NTPConfiguration;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Calendar;
import java.util.TimeZone;

import org.apache.log4j.Level;

public class GetNTPConfigurationCommandExecutor extends AbstractCommandExecutor
{
    @Override
    public CommandResult executeImpl(final Command command) throws Exception
    {
        if (logger.isEnabledFor(Level.DEBUG))
        {
            logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.config.ntp.GetNTPConfigurationCommandExecutor.LOG_EXECUTE_IMPL_BEGIN"));
        }

        final ConfigManager configManager = BeanHelper.getConfigManager();
        String address1 = configManager.getProperty("ntp.primary.server");
        String address2 = configManager.getProperty("ntp.secondary.server");
        // Boolean.valueOf is true only for "true" in any letter case, so a missing or other value
        // reads as false.
        Boolean isNTP = Boolean.valueOf(configManager.getProperty("ntp.enabled"));
        // This is the zone in effect now; a deferred zone is reported separately as the pending
        // zone.
        String timeZone = TimeZone.getDefault().getID();
        String pendingTimeZone = null;

        File pendingTimeZoneFile = new File("/sg/jboss/ccscripts/timeZone.dat");
        boolean hasPendingTimeZone = false;

        // If the file exists but is empty, readLine returns null, so the pending zone stays null.
        // A read IOException is ignored and also leaves it null.
        if (pendingTimeZoneFile.exists())
        {
            hasPendingTimeZone = true;

            try
            {
                BufferedReader in = new BufferedReader(new FileReader(pendingTimeZoneFile));

                pendingTimeZone = in.readLine();
                in.close();
            }
            catch (IOException e)
            {
            }
        }

        Calendar calendar = Calendar.getInstance();
        // Month is zero based as in Calendar, and Calendar.DATE is the day of month, the same
        // field the change executor reports as DAY_OF_MONTH.
        NTPConfiguration ntpConfiguration = new NTPConfiguration(
                isNTP, address1, address2, timeZone,
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DATE),
                calendar.get(Calendar.HOUR_OF_DAY),
                calendar.get(Calendar.MINUTE),
                calendar.get(Calendar.SECOND));

        // A null pending zone is set as is, telling the caller that no deferred change is waiting.
        ntpConfiguration.setPendingTimeZone(pendingTimeZone);

        GetNTPConfigurationCommandResult result = new GetNTPConfigurationCommandResult(ntpConfiguration);

        if (logger.isEnabledFor(Level.DEBUG))
        {
            logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.config.ntp.GetNTPConfigurationCommandExecutor.LOG_EXECUTE_IMPL_END"));
        }

        return result;
    }
}
