/*
 * Gives the UI typed calls for notification work: listing events and notification plugins, linking
 * a plugin to an event, managing email recipients, and changing or testing SMTP settings. Each
 * call builds a command object and hands it to the shared Access through invokeCommand. It then
 * turns the returned result into a plain value by checking its runtime type. Separately, a name
 * table built in the constructor maps UI method names to fully qualified command class names.
 * hasPermissionOverMethod uses that table to ask Access whether the user may run the command
 * behind a method. The two paths share only the Access instance passed to the constructor.
 */
package com.cydavik.cc.ui.connection;

import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.command.objects.impl.config.notification.ChangeSMTPConfigurationCommand;
import com.cydavik.cc.bl.command.objects.impl.config.notification.TestSMTPConfigurationCommand;
import com.cydavik.cc.bl.command.objects.impl.event.GetAllEventsCommand;
import com.cydavik.cc.bl.command.objects.impl.event.result.GetAllEventsCommandResult;
import com.cydavik.cc.bl.command.objects.impl.notification.AddNotificationPluginEventCommand;
import com.cydavik.cc.bl.command.objects.impl.notification.GetAllNotificationPluginsCommand;
import com.cydavik.cc.bl.command.objects.impl.notification.GetAllNotificationPluginsToEventsCommand;
import com.cydavik.cc.bl.command.objects.impl.notification.email.AddEmailNotificationRecepientCommand;
import com.cydavik.cc.bl.command.objects.impl.notification.email.GetAllEmailNotificationRecepientsCommand;
import com.cydavik.cc.bl.command.objects.impl.notification.email.RemoveEmailNotificationRecepientCommand;
import com.cydavik.cc.bl.command.objects.impl.notification.email.result.GetAllEmailNotificationRecepientsCommandResult;
import com.cydavik.cc.bl.command.objects.impl.notification.result.AddEmailNotificationRecepientCommandResult;
import com.cydavik.cc.bl.command.objects.impl.notification.result.GetAllNotificationPluginsCommandResult;
import com.cydavik.cc.bl.command.objects.impl.notification.result.GetAllNotificationPluginsToEventsCommandResult;
import com.cydavik.cc.bl.objects.dto.event.EventTypeData;
import com.cydavik.cc.bl.objects.dto.notification.EmailNotificationRecepient;
import com.cydavik.cc.bl.objects.dto.notification.SMTPConfiguration;
import com.cydavik.cc.bl.objects.persistable.notification.NotificationPlugin;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class NotificationAccess implements SecurityAccess {

    /**
     * Package prefixes are joined with simple class names to form the fully qualified names stored
     * in the permission table. They must match the real command packages, or permission checks for
     * the affected methods look up a name Access does not know.
     */
    private static final String PREFIX_NOTIFICATION = "com.cydavik.cc.bl.command.objects.impl.notification.";

    /**
     * Built from the notification prefix, so it resolves to the email subpackage of the
     * notification commands.
     */
    private static final String PREFIX_NOTIFICATION_EMAIL = PREFIX_NOTIFICATION
            + "email.";

    private static final String PREFIX_EVENT = "com.cydavik.cc.bl.command.objects.impl.event.";

    /**
     * SMTP commands sit under the config package, not under the notification prefix above.
     */
    private static final String PREFIX_NOTIFICATION_SMTP = "com.cydavik.cc.bl.command.objects.impl.config.notification.";
    /**
     * Shared gateway that runs every command built here and answers the permission lookups.
     */
    private Access access;
    /**
     * Raw map from UI method name to command class name. Keys must match the names callers pass to
     * hasPermissionOverMethod, because an absent key means no permission.
     */
    private Map methodToCommand;

    public NotificationAccess(Access access) {
        this.access = access;
        // The table has an entry for each command-running public method of this class, plus
        // getSMTPConfig, whose command appears here only as a string.
        this.methodToCommand = new HashMap();
        this.methodToCommand.put("getAllEvents", PREFIX_EVENT
                + "GetAllEventsCommand");
        this.methodToCommand.put("getAllNotificationPlugins",
                PREFIX_NOTIFICATION + "GetAllNotificationPluginsCommand");
        this.methodToCommand.put("addNotificationPluginEvent",
                PREFIX_NOTIFICATION + "AddNotificationPluginEventCommand");
        // The key drops "To" while the command class name keeps it, so the key follows the method
        // name rather than the class name.
        this.methodToCommand.put("getAllNotificationPluginsEvents",
                PREFIX_NOTIFICATION + "GetAllNotificationPluginsToEventsCommand");

        this.methodToCommand.put("getAllEmailNotificationRecepients",
                PREFIX_NOTIFICATION_EMAIL
                        + "GetAllEmailNotificationRecepientsCommand");
        this.methodToCommand.put("addEmailNotificationRecepient",
                PREFIX_NOTIFICATION_EMAIL
                        + "AddEmailNotificationRecepientCommand");

        this.methodToCommand.put("removeEmailNotificationRecepient",
                PREFIX_NOTIFICATION_EMAIL
                        + "RemoveEmailNotificationRecepientCommand");
        this.methodToCommand
                .put("updateSMTPNotificationDetails", PREFIX_NOTIFICATION_SMTP
                        + "ChangeSMTPConfigurationCommand");
        this.methodToCommand.put("testSMTPNotificationDetails", PREFIX_NOTIFICATION_SMTP
                + "TestSMTPConfigurationCommand");
        this.methodToCommand.put("getSMTPConfig", PREFIX_NOTIFICATION_SMTP
                + "GetSMTPConfigurationCommand");

    }

    /**
     * Links the plugin to the event type. It returns TRUE only for a SuccessCommandResult. Any
     * other result gives FALSE, and so does null, since instanceof is false for null.
     */
    public Boolean addNotificationPluginEvent(EventTypeData eventData,
                                              NotificationPlugin plugin) {

        AddNotificationPluginEventCommand cmd = new AddNotificationPluginEventCommand(
                plugin, eventData);
        CommandResult cmdRes = this.access.invokeCommand(cmd);
        if (cmdRes instanceof SuccessCommandResult) {
            return Boolean.TRUE;
        } else {
            return Boolean.FALSE;
        }
    }

    /**
     * Returns the events carried by the result, or null when the command yields any other result
     * type, so null signals failure rather than an empty collection.
     */
    public Collection getAllEvents() {
        GetAllEventsCommand cmd = new GetAllEventsCommand();
        CommandResult cmdRes = this.access.invokeCommand(cmd);

        if (cmdRes instanceof GetAllEventsCommandResult) {
            return ((GetAllEventsCommandResult) cmdRes).getEvents();
        } else {
            return null;
        }

    }

    /**
     * Same pattern as getAllEvents: the plugin collection on a matching result, null otherwise.
     */
    public Collection getAllNotificationPlugins() {
        GetAllNotificationPluginsCommand cmd = new GetAllNotificationPluginsCommand();
        CommandResult cmdRes = this.access.invokeCommand(cmd);

        if (cmdRes instanceof GetAllNotificationPluginsCommandResult) {
            return ((GetAllNotificationPluginsCommandResult) cmdRes)
                    .getNotificationPlugins();
        } else {
            return null;
        }
    }

    /**
     * Returns the plugin-to-event links from a matching result, or null for any other result.
     */
    public Collection getAllNotificationPluginsEvents() {
        GetAllNotificationPluginsToEventsCommand cmd = new GetAllNotificationPluginsToEventsCommand();
        CommandResult cmdRes = this.access.invokeCommand(cmd);

        if (cmdRes instanceof GetAllNotificationPluginsToEventsCommandResult) {
            return ((GetAllNotificationPluginsToEventsCommandResult) cmdRes)
                    .getNotificationPluginsEvents();
        } else {
            return null;
        }
    }

    /**
     * Returns the stored email recipients, or null when the result type does not match.
     */
    public Collection getAllEmailNotificationRecepients() {
        GetAllEmailNotificationRecepientsCommand cmd = new GetAllEmailNotificationRecepientsCommand();
        CommandResult cmdRes = this.access.invokeCommand(cmd);

        if (cmdRes instanceof GetAllEmailNotificationRecepientsCommandResult) {
            return ((GetAllEmailNotificationRecepientsCommandResult) cmdRes)
                    .getRecepients();
        } else {
            return null;
        }

    }

    /**
     * Passes the untyped value straight into the command and returns the recipient carried by the
     * result, or null if the result is of any other type.
     */
    public EmailNotificationRecepient addEmailNotificationRecepient(Object value) {
        AddEmailNotificationRecepientCommand cmd = new AddEmailNotificationRecepientCommand(
                value);
        CommandResult cmdRes = this.access.invokeCommand(cmd);

        if (cmdRes instanceof AddEmailNotificationRecepientCommandResult) {
            return ((AddEmailNotificationRecepientCommandResult) cmdRes)
                    .getRecepient();
        } else {
            return null;
        }
    }

    /**
     * Unlike the other Boolean methods here, this returns null instead of FALSE when the result is
     * not a success, so unboxing the answer without a null check throws NullPointerException.
     */
    public Boolean removeEmailNotificationRecepient(
            EmailNotificationRecepient recepientToRemove) {
        RemoveEmailNotificationRecepientCommand cmd = new RemoveEmailNotificationRecepientCommand(
                recepientToRemove);
        CommandResult cmdRes = this.access.invokeCommand(cmd);

        if (cmdRes instanceof SuccessCommandResult) {
            return Boolean.TRUE;
        } else {
            return null;
        }
    }
    
    /**
     * Sends the status flag together with the configuration in one change command. A
     * SuccessCommandResult maps to TRUE and any other result to FALSE.
     */
    public Boolean updateSMTPNotificationDetails(Boolean status ,SMTPConfiguration configuration){
        ChangeSMTPConfigurationCommand cmd = new ChangeSMTPConfigurationCommand(status, configuration);
        CommandResult cmdRes = this.access.invokeCommand(cmd);
        if (cmdRes instanceof SuccessCommandResult) {
            return Boolean.TRUE;
        } else {
            return Boolean.FALSE;
        }        
    }

    @Override
    public boolean hasPermissionOverMethod(String method) {
        // For example, "getAllEvents" yields
        // com.cydavik.cc.bl.command.objects.impl.event.GetAllEventsCommand, which Access then
        // checks. An unknown or misspelled method name returns false without asking Access.
        String claz = (String) this.methodToCommand.get(method);
        if (claz == null) {
            return false;
        } else {
            return this.access.hasPermission(claz);
        }
    }

    /**
     * Runs a test of the given SMTP settings. Success maps to TRUE and every other result to
     * FALSE.
     */
    public Boolean testSMTPNotificationDetails(SMTPConfiguration configuration) {
        TestSMTPConfigurationCommand cmd = new TestSMTPConfigurationCommand(
                configuration);
        CommandResult cmdRes = this.access.invokeCommand(cmd);
        
        if (cmdRes instanceof SuccessCommandResult) {
            return Boolean.TRUE;
        } else {
            return Boolean.FALSE;
        }

    }
}
