/*
 * Updates SMTP notification settings in two independent parts, each applied only when the command
 * supplies it. A non-null status writes mail.smtp.enabled and loads or unloads the email
 * notification plugin to match. A non-null parameter object writes the mail.smtp.* properties
 * inside one user transaction. An audit entry and a success result follow whenever neither part
 * throws, even when both parts were null.
 */
package com.cydavik.cc.bl.command.executor.impl.config.notification;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.command.objects.impl.config.notification.ChangeSMTPConfigurationCommand;
import com.cydavik.cc.bl.configuration.ConfigManager;
import com.cydavik.cc.bl.notification.NotificationManager;
import com.cydavik.cc.bl.notification.plugins.EmailNotificationPlugin;
import com.cydavik.cc.bl.objects.dto.notification.SMTPConfiguration;
import com.cydavik.cc.bl.reports.messagecodes.MessageCode;
import com.cydavik.cc.bl.util.BeanHelper;

import javax.ejb.EJBException;

public class ChangeSMTPConfigurationCommandExecutor extends AbstractCommandExecutor
{
    private static final long serialVersionUID = 3761129353408690226L;

    private static final String SMTP_CONFIG_FILE = "/sg/etc/systemmonitor.xml";
    private static final String SNMP_RESTART = "/sg/monitorsnmp.restart";

    @Override
    public CommandResult executeImpl(Command command) throws Exception
    {
        final ChangeSMTPConfigurationCommand cmd = (ChangeSMTPConfigurationCommand)command;
        ConfigManager configManager = BeanHelper.getConfigManager();
        NotificationManager notificationManager = BeanHelper.getNotificationManager();

        // Status is a Boolean, so null means leave the enabled flag and plugin state as they are.
        Boolean status = cmd.getStatus();
        SMTPConfiguration config = cmd.getParameters();

        if (status != null)
        {
            configManager.setProperty("mail.smtp.enabled", Boolean.toString(status));

            // Status is known to be non-null here, so unboxing cannot throw; true loads the plugin
            // by class name, false unloads it.
            if (status == true)
            {
                notificationManager.loadNotificationPlugin(EmailNotificationPlugin.class.getName());
            }
            else
            {
                notificationManager.unloadNotificationPlugin(EmailNotificationPlugin.class.getName());
            }
        }

        // The status step ran before this transaction begins, so it is not covered by the rollback
        // below.
        if (config != null)
        {
            try
            {
                ctx.getEJBSessionContext().getUserTransaction().begin();

                //Get Super user email
                BeanHelper.getUserManager().getSuperUserEmail();

                configManager.setProperty("mail.smtp.host", config.getHost());
                configManager.setProperty("mail.smtp.user", config.getUser());
                configManager.setProperty("mail.smtp.password", config.getPassword());
                configManager.setProperty("mail.smtp.from", config.getFrom());
                // A null SSL flag throws here, which sends control to the catch block and rolls
                // the transaction back.
                configManager.setProperty("mail.smtp.use.ssl", config.getUseSSL().toString());

                // Port, retries and interval are optional: null is stored as an empty string
                // rather than skipped. The same port, for example 465, is written as "465" to both
                // the socket factory key and the plain port key.
                configManager.setProperty("mail.smtp.socketFactory.port", config.getPort() == null ? "" : config.getPort().toString());
                configManager.setProperty("mail.smtp.port", config.getPort() == null ? "" : config.getPort().toString());
                configManager.setProperty("mail.smtp.number.retries", config.getNumberRetries() == null ? "" : config.getNumberRetries().toString());
                configManager.setProperty("mail.smtp.retry.interval", config.getRetryInterval() == null ? "" : config.getRetryInterval().toString());

                ctx.getEJBSessionContext().getUserTransaction().commit();
            }
            catch (Exception e)
            {
                // Any failure after begin is rolled back and rethrown wrapped in EJBException, so
                // the audit entry and success result are not reached.
                ctx.getEJBSessionContext().getUserTransaction().rollback();
                throw new EJBException(e);
            }
        }
        
        //Record message in Audit Trail Log
        auditTrailLogger.info(MessageCode.NOTIFICATION_MANAGER_CONFIGURATION_UPDATED, null);
        
        return new SuccessCommandResult();
    }
}
