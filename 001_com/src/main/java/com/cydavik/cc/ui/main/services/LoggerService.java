/*
 * Turns eventer events into timestamped lines in the user log, and gives the rest of the UI direct
 * logEvent, logExec and debug calls. Each user-log line is a prefix (current time, divider, type
 * label, divider) followed by a text looked up in the resource bundle. The prefix pieces are read
 * once in the constructor. Events only arrive between initLogService, which registers this object
 * with the access layer, and clearLogService, which removes it. eventReceived chooses a message
 * from the event's type, resolving appliance and port names through the devices-ports cache. For
 * controller switch events it drives the main pane's progress display and the UI lock instead of
 * writing to the log.
 */
package com.cydavik.cc.ui.main.services;

import com.cydavik.cc.bl.event.objects.CCEvent;
import com.cydavik.cc.bl.event.objects.appliance.AddApplianceEvent;
import com.cydavik.cc.bl.event.objects.appliance.ApplianceEvent;
import com.cydavik.cc.bl.event.objects.appliance.BrutalUpgradeEvent;
import com.cydavik.cc.bl.event.objects.appliance.DeleteApplianceEvent;
import com.cydavik.cc.bl.event.objects.appliance.PauseApplianceManagementEvent;
import com.cydavik.cc.bl.event.objects.appliance.PowerstripMismatchedNumberOfOutletsEvent;
import com.cydavik.cc.bl.event.objects.appliance.ResumeApplianceManagementEvent;
import com.cydavik.cc.bl.event.objects.appliance.UpdateApplianceElementsEvent;
import com.cydavik.cc.bl.event.objects.appliance.UpdateApplianceEvent;
import com.cydavik.cc.bl.event.objects.appliancegroup.ApplianceGroupEvent;
import com.cydavik.cc.bl.event.objects.appliancepolicy.AppliancePolicyEvent;
import com.cydavik.cc.bl.event.objects.application.ApplicationEvent;
import com.cydavik.cc.bl.event.objects.connection.CCConnectionEvent;
import com.cydavik.cc.bl.event.objects.inactivity.InactivityTimeoutChangedEvent;
import com.cydavik.cc.bl.event.objects.inactivity.MobileInactivityTimeoutChangedEvent;
import com.cydavik.cc.bl.event.objects.monitor.ApplianceAvailableEvent;
import com.cydavik.cc.bl.event.objects.monitor.ApplianceUnavailableEvent;
import com.cydavik.cc.bl.event.objects.nodegroup.NodeGroupEvent;
import com.cydavik.cc.bl.event.objects.port.AddPortEvent;
import com.cydavik.cc.bl.event.objects.port.AddPortsEvent;
import com.cydavik.cc.bl.event.objects.port.DeletePortEvent;
import com.cydavik.cc.bl.event.objects.port.DeletePortsEvent;
import com.cydavik.cc.bl.event.objects.port.PortEvent;
import com.cydavik.cc.bl.event.objects.port.PortsEvent;
import com.cydavik.cc.bl.event.objects.port.UpdatePortElementsEvent;
import com.cydavik.cc.bl.event.objects.port.UpdatePortEvent;
import com.cydavik.cc.bl.event.objects.system.CCSwitchCompletedEvent;
import com.cydavik.cc.bl.event.objects.system.CCSwitchStartedEvent;
import com.cydavik.cc.bl.event.objects.user.AddUserEvent;
import com.cydavik.cc.bl.event.objects.user.DeleteUserEvent;
import com.cydavik.cc.bl.event.objects.user.LoginEvent;
import com.cydavik.cc.bl.event.objects.user.LoginFailedEvent;
import com.cydavik.cc.bl.event.objects.user.LogoutEvent;
import com.cydavik.cc.bl.event.objects.user.SuperuserPasswordChangedEvent;
import com.cydavik.cc.bl.event.objects.user.UpdateUserEvent;
import com.cydavik.cc.bl.event.objects.user.UserEvent;
import com.cydavik.cc.bl.event.objects.usergroup.AddUserGroupEvent;
import com.cydavik.cc.bl.event.objects.usergroup.AddUserToGroupEvent;
import com.cydavik.cc.bl.event.objects.usergroup.DeleteUserFromGroupEvent;
import com.cydavik.cc.bl.event.objects.usergroup.DeleteUserGroupEvent;
import com.cydavik.cc.bl.event.objects.usergroup.SetCommandGroupsToUserGroupEvent;
import com.cydavik.cc.bl.event.objects.usergroup.SetEventGroupsToUserGroupEvent;
import com.cydavik.cc.bl.event.objects.usergroup.UpdateUserGroupEvent;
import com.cydavik.cc.bl.event.objects.usergroup.UserGroupEvent;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.port.PortPK;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserGroupPK;
import com.cydavik.cc.bl.util.FuncUtils;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.connection.eventer.EventerListener;
import com.cydavik.cc.ui.main.RefreshController;
import com.cydavik.cc.ui.resources.CCResourceBundle;
import com.cydavik.cc.ui.utils.GUIUtils;
import com.cydavik.cc.ui.utils.formatters.CollectionToStringFormatter;
import com.cydavik.cc.ui.utils.logger.Logger;

import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;

/**
 * To broadcast an information to the application user via the logging system.
 */
public class LoggerService implements EventerListener {

    /**
     * Single Logger used both for user-log lines through printLog and for debug output through
     * printDebug; getDebug hands out this same instance.
     */
    private Logger logger;
    private CCContext ctx;
    private CCResourceBundle resource;
    private SimpleDateFormat dateFormatter;
    private String dilimiter;
    private String eventText;
    private String execText;

    /**
     * The context must already hold its resource bundle, because the date pattern, divider and
     * both type labels are read from it here and kept for the life of the service.
     */
    public LoggerService(CCContext ctx) {
        this.ctx = ctx;
        resource = ctx.getResourceBundle();
        logger = new Logger();
        dateFormatter = new SimpleDateFormat(resource.getString("log_formatter"));
        dilimiter = resource.getString("log_divider");
        eventText = resource.getString("log_event");
        execText = resource.getString("log_exec");
    }

    /**
     * After this call the access layer delivers events to eventReceived; clearLogService undoes
     * it, so the two should be called as a pair around the session.
     */
    public void initLogService() {
        ctx.getAccess().addEventerListener(this);
    }

    public void clearLogService() {
        ctx.getAccess().removeEventerListener(this);
    }

    public Logger getDebug() {
        return logger;
    }

    /**
     * Debug output goes through printDebug and, unlike logEvent and logExec, gets no timestamp
     * prefix from prepare.
     */
    public void debug(String message) {
        logger.printDebug(message);
    }

    public void debug(Throwable th) {
        logger.printDebug(th);
    }

    /**
     * resourceMessage is a bundle key, not the text itself; for example
     * logEvent("loge_unknown_port") writes the event prefix followed by the text stored under that
     * key.
     */
    public void logEvent(String resourceMessage) {
        logger.printLog(prepareEvent() + resource.getString(resourceMessage));
    }
    
    /**
     * The bundle fills the message's placeholders from format in array order; for example
     * loge_add_device receives the appliance name as its only argument.
     */
    public void logEvent(String resourceMessage, Object[] format) {
        logger.printLog(prepareEvent() + resource.getMessage(resourceMessage, format));
    }

    /**
     * Exec lines differ from event lines only in the label, which comes from log_exec instead of
     * log_event.
     */
    public void logExec(String resourceMessage) {
        logger.printLog(prepareExec() + resource.getString(resourceMessage));
    }
    
    public void logExec(String resourceMessage, Object[] format) {
        logger.printLog(prepareExec() + resource.getMessage(resourceMessage, format));
    }

    private String prepareEvent() {
        return prepare(eventText);
    }
    
    private String prepareExec() {
        return prepare(execText);
    }
    
    /**
     * The type label is wrapped by the divider on both sides. With a pattern of HH:mm:ss, a
     * divider of " | " and a label of EVENT, a call at 14:05:09 yields "14:05:09 | EVENT | ", and
     * the message text is appended after it.
     */
    private String prepare(String type) {
        return dateFormatter.format(new Date()) + dilimiter + type + dilimiter;
    }

    /**
     * Branches are tested in order and most matches return at once, so within a family a subtype
     * must be tested before any type it extends. A branch that ends without returning reaches the
     * debug line at the end.
     */
    public void eventReceived(CCEvent event) {
        /*Appliance*/
        if (event instanceof ApplianceEvent) {
            // The name is resolved before the subtype is checked. If the cache has no name for
            // this key, every appliance event, even an add or delete, logs only the generic
            // unknown-device message with no name.
            AppliancePK devicePk = ((ApplianceEvent) event).getAppliancePK();
            String deviceName = ctx.getDevicesPortsCache().getApplianceName(devicePk);
            if (deviceName == null) {
                logEvent("loge_unknown_device");
                return;
            }
            if (event instanceof AddApplianceEvent) {
                logEvent("loge_add_device", new Object[]{deviceName});
                return;
            }
            if (event instanceof DeleteApplianceEvent) {
                logEvent("loge_delete_device", new Object[]{deviceName});
                return;
            }
            if (event instanceof PauseApplianceManagementEvent) {
                logEvent("loge_pause_device", new Object[]{deviceName});
                return;
            }
            if (event instanceof ResumeApplianceManagementEvent) {
                logEvent("loge_resume_device", new Object[]{deviceName});
                return;
            }
            if (event instanceof UpdateApplianceElementsEvent) {
                logEvent("loge_update_device_elements", new Object[]{deviceName});
                return;
            }
            if (event instanceof UpdateApplianceEvent) {
                logEvent("loge_update_device", new Object[]{deviceName});
                return;
            }
            if (event instanceof ApplianceAvailableEvent) {
                logEvent("loge_available_device", new Object[]{deviceName});
                return;
            }
            if (event instanceof ApplianceUnavailableEvent) {
                logEvent("loge_unavailable_device", new Object[]{deviceName});
                return;
            }
            // Reuses the loge_update_device key, so in the log this event reads exactly like an
            // UpdateApplianceEvent.
            if (event instanceof BrutalUpgradeEvent) {
                logEvent("loge_update_device", new Object[]{deviceName});
                return;
            }
            if (event instanceof PowerstripMismatchedNumberOfOutletsEvent) {
            	logEvent("loge_powerstrip_mismatched_outlets", new Object[]{deviceName});
                return;
            }
            
            /*Notification*/
        } else if ((event instanceof ApplianceGroupEvent) ||
                (event instanceof AppliancePolicyEvent) ||
                (event instanceof ApplicationEvent) ||
                (event instanceof CCConnectionEvent) ||
                (event instanceof InactivityTimeoutChangedEvent) ||
                (event instanceof MobileInactivityTimeoutChangedEvent)){
            // Do nothing...
            
            /*Port*/
        } else if (event instanceof PortEvent) {
            // Same pattern as appliances: if the port key has no cached name, only
            // loge_unknown_port is logged, whatever the port subtype.
            PortPK portPk = ((PortEvent) event).getPortPK();
            String portName = ctx.getDevicesPortsCache().getPortName(portPk);
            if (portName == null) {
                logEvent("loge_unknown_port");
                return;
            }
            if (event instanceof AddPortEvent) {
                logEvent("loge_add_port", new Object[]{portName});
                return;
            }
            if (event instanceof DeletePortEvent) {
                logEvent("loge_delete_port", new Object[]{portName});
                return;
            }
            if (event instanceof UpdatePortElementsEvent) {
                logEvent("loge_update_port_elements", new Object[]{portName});
                return;
            }
            if (event instanceof UpdatePortEvent) {
                logEvent("loge_update_port", new Object[]{portName});
                return;
            }
        } else if (event instanceof PortsEvent) {
            // Multi-port events carry their own data rather than a single key, so no cache lookup
            // or unknown-name check is done here.
            PortsEvent portsEvent = ((PortsEvent) event);
            Collection ports = portsEvent.getPorts();
            if (event instanceof AddPortsEvent) {
                // The port collection is mapped with FuncUtils.PORT_NAME_MAPPER and joined by
                // CollectionToStringFormatter into one string, so adding several ports produces a
                // single log line.
                Collection lstPortNames = FuncUtils.map(ports, FuncUtils.PORT_NAME_MAPPER);
                CollectionToStringFormatter formatter = new CollectionToStringFormatter();
                String portNames = formatter.format(lstPortNames);
                logEvent("loge_add_ports", new Object[]{portNames});
                return;
            }
            if (event instanceof DeletePortsEvent) {
                // Names from the event are appended, each followed by ", ", so "a" and "b" give
                // "a, b, ". The flag chooses loge_delete_ports_none when the event lists no names.
                StringBuffer portNames = new StringBuffer();
                boolean atLeastOneDeleted = false;
                Iterator it = ((DeletePortsEvent) event).getPortNames().iterator(); 
                while (it.hasNext()) {
                	portNames.append(it.next()).append(", ");
                    atLeastOneDeleted = true;
                }
                if (atLeastOneDeleted) {
                	logEvent("loge_delete_ports", new Object[]{portNames});
                } else {
                	logEvent("loge_delete_ports_none");
                }
                return;
            }
            
            /*NodeGroup*/
        } else if (event instanceof NodeGroupEvent) {
            // Do nothing...
            
            /*User*/
        } else if (event instanceof UserEvent) {
            // The username is read once and used as the only argument for every user subtype
            // below.
            String user = ((UserEvent) event).getUsername();
            if (event instanceof AddUserEvent) {
                logEvent("loge_add_user", new Object[]{user});
                return;
            }
            if (event instanceof DeleteUserEvent) {
                logEvent("loge_delete_user", new Object[]{user});
                return;
            }
            if (event instanceof LoginEvent) {
                logEvent("loge_login_user", new Object[]{user});
                return;
            }
            if (event instanceof LoginFailedEvent) {
                logEvent("loge_login_fail_user", new Object[]{user});
                return;
            }
            if (event instanceof LogoutEvent) {
                logEvent("loge_logout_user", new Object[]{user});
                return;
            }
            if (event instanceof SuperuserPasswordChangedEvent) {
                logEvent("loge_super_pass_changed_user", new Object[]{user});
                return;
            }
            if (event instanceof UpdateUserEvent) {
                logEvent("loge_update_user", new Object[]{user});
                return;
            }
            /*UserGroup*/
        } else if (event instanceof UserGroupEvent) {
            UserGroupPK groupPk = ((UserGroupEvent) event).getGroupPK();
            // Most group messages show this numeric id rather than a name; only
            // AddUserToGroupEvent passes the group name carried by the event.
            Integer groupId = groupPk.getId();
            if (event instanceof AddUserGroupEvent) {
                logEvent("loge_add_user_group", new Object[]{groupId});
                return;
            }
            if (event instanceof AddUserToGroupEvent) {
                // The user shown is the uid from the event's user key, placed before the group
                // name in the message arguments.
                String user = ((AddUserToGroupEvent) event).getUserPK().getUid();
                String userGroupName = ((AddUserToGroupEvent) event).getUserGroupName();
                logEvent("loge_add_user_user_group", new Object[]{user, userGroupName});
                return;
            }
            if (event instanceof DeleteUserGroupEvent) {
                logEvent("loge_delete_user_group", new Object[]{groupId});
                return;
            }
            if (event instanceof DeleteUserFromGroupEvent) {
                String user = ((DeleteUserFromGroupEvent) event).getUserPK().getUid();
                // Arguments are the user's uid followed by the group id, in that order.
                logEvent("loge_delete_user_user_group", new Object[]{user, groupId});
                return;
            }
            if (event instanceof SetCommandGroupsToUserGroupEvent) {
                logEvent("loge_set_user_group_commands", new Object[]{groupId});
                return;
            }
            if (event instanceof SetEventGroupsToUserGroupEvent) {
                logEvent("loge_set_user_group_events", new Object[]{groupId});
                return;
            }
            if (event instanceof UpdateUserGroupEvent) {
                logEvent("loge_update_user_group", new Object[]{groupId});
                return;
            }
            
            /*System*/
        } else if (event instanceof CCSwitchStartedEvent) {
            // On switch start the main pane shows progress with the connection-lost text and the
            // UI is locked; both stay until CCSwitchCompletedEvent arrives.
            ctx.getMainPane().startSwitchProgressing(resource.getString("log_connection_lost"));
            GUIUtils.lockUI(ctx);
            return;
        } else if (event instanceof CCSwitchCompletedEvent) {
            ctx.getMainPane().stopSwitchProgressing();
            // The refresh is requested while the UI is still locked, and unlocking is the last
            // step after the progress display is stopped.
            RefreshController.getInstance(ctx).refresh(false);
            GUIUtils.unlockUI();
            return;
        } else {
            // Event types outside every branch above never reach the user log; they are written to
            // debug output with the loge_unknown text and the event's string form.
            debug("[LoggerService][eventReceived]: " + resource.getString("loge_unknown") + " " + event);
            return;
        }
        
        // Reached when a branch matched but logged nothing. This covers the notification-type and
        // NodeGroupEvent branches, which only fall through here. It also covers appliance, port,
        // ports, user or group events whose subtype none of the checks matched.
        debug("[LoggerService][eventReceived]: not process " + event);
    }
}
